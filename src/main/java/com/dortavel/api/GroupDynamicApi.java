package com.dortavel.api;

public class GroupDynamicApi {
}
