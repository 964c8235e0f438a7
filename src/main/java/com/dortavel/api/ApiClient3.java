package com.dortavel.api;

public class ApiClient3 {
}
