package com.dortavel.api;

public class CommonApi {
}
