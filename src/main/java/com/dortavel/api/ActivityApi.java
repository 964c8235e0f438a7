package com.dortavel.api;

public class ActivityApi {
}
