/*
 * Empty type holding no data, so only its class can distinguish it.
 */
package com.dortavel.entity;

public class LoginSuccessEventBusEntity {

}
