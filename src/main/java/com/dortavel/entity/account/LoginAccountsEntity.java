/*
 * Carries an error status together with a list of AccountEntity records.
 */
package com.dortavel.entity.account;

import java.util.ArrayList;

public class LoginAccountsEntity {
    public int ErrorStatus;
    public ArrayList<AccountEntity> Data;
}
