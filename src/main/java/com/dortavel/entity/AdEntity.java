/*
 * Plain data holder for one advertisement: image, link, display time and jump flag.
 */
package com.dortavel.entity;

public class AdEntity {
    public int AdId;
    public String ImagePath;
    public String Url;
    public int ShowTime;
    public boolean IsJump;
    public String EndDate;

    public long Uploadtime;
}
