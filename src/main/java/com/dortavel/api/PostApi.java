package com.dortavel.api;

public class PostApi {
}
