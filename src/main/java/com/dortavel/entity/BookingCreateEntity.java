/*
 * Data holder carrying only the ID of a created booking order.
 */
package com.dortavel.entity;

public class BookingCreateEntity {
    public int OrderId;//预约的ID
}
