package com.dortavel.api;

public class ApiClient5 {
}
