/*
 * Reports an upload outcome: Status, Message and the resulting Url string.
 */
package com.dortavel.circle.entity;

public class JsonUploadImg {
	public int Status;
	public String Message;
	public String Url;
}
