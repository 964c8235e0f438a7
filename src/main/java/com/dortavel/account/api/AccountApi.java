package com.dortavel.account.api;

public class AccountApi {
}
