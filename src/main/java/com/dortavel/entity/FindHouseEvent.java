/*
 * Empty type with no fields or methods, so only its class can distinguish it.
 */
package com.dortavel.entity;

public class FindHouseEvent {
}
