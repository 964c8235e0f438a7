/*
 * Holds a status code, a URL and a message as public fields.
 */
package com.dortavel.entity;

public class JsonImage {

	public int StatsCode;
	public String Url;
	public String Message;
}
