package com.dortavel.api;

public class BookingApi {
}
