package com.dortavel.api;

public class NewHouseApi {
}
