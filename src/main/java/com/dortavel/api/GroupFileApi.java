package com.dortavel.api;

public class GroupFileApi {
}
