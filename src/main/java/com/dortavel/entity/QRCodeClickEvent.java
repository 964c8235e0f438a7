/*
 * Declares no members, so an instance carries only its type.
 */
package com.dortavel.entity;

public class QRCodeClickEvent {
}
