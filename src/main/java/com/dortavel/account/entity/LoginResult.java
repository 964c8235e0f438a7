/*
 * Pairs an ErrorStatus code with a single LoginEntity payload.
 */
package com.dortavel.account.entity;

import com.dortavel.entity.LoginEntity;

public class LoginResult {

    public int ErrorStatus;
    public LoginEntity Data;
}
