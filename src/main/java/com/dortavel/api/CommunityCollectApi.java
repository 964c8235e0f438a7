package com.dortavel.api;

public class CommunityCollectApi {
}
