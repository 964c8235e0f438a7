/*
 * Declares no members; an instance carries only its type.
 */
package com.dortavel.entity;

public class ToolButtonEvent {
}
