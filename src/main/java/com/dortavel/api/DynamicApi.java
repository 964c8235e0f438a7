package com.dortavel.api;

public class DynamicApi {
}
