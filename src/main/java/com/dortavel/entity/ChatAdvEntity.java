/*
 * Data holder for one chat advert: ID, image path and link.
 */
package com.dortavel.entity;

public class ChatAdvEntity {
    public int AdId;
    public String ImagePath;
    public String Url;
}
