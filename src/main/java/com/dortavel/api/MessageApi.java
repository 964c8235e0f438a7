package com.dortavel.api;

public class MessageApi {
}
