/*
 * Carries whether a user is logged in, together with that user's LoginEntity.
 */
package com.dortavel.account.entity;

import com.dortavel.entity.LoginEntity;

public class IsLogin {
    public boolean IsLogin;
    public LoginEntity UserInfo;
}
