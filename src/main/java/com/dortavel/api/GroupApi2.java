package com.dortavel.api;

public class GroupApi2 {
}
