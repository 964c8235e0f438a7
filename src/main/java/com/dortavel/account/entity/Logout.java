/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.dortavel.account.entity;

public class Logout {
}
