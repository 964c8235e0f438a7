/*
 * Pairs an ErrorStatus code with a list of AccountEntity records.
 */
package com.dortavel.account.entity;

import java.util.ArrayList;

public class LoginAccountsEntity {

    public int ErrorStatus;
    public ArrayList<AccountEntity> Data;
}
