package com.dortavel.api;

public class DemandMatchApi {
}
