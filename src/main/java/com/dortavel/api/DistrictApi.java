package com.dortavel.api;

public class DistrictApi {
}
