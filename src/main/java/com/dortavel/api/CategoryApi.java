package com.dortavel.api;

public class CategoryApi {
}
