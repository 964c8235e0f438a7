package com.dortavel.api;

public class HouseApi {
}
