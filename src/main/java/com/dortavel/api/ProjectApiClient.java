package com.dortavel.api;

public class ProjectApiClient {
}
