/*
 * Pairs a status and message with the Url string of an image.
 */
package com.dortavel.entity.circle;

public class JsonUploadImg {
    public int Status;
    public String Message;
    public String Url;

}
