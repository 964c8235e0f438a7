package com.dortavel.api;

public class FeedbackApi {
}
