package com.dortavel.api;

public class BusinessBtnApi {
}
