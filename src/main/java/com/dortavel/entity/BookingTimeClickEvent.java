/*
 * Empty marker class: an instance carries no data beyond its type.
 */
package com.dortavel.entity;

public class BookingTimeClickEvent {
}
