/*
 * Describes a home-page button by icon, title, link and a show flag.
 */
package com.dortavel.entity;

public class HomeBusinessBtnInfoEntity {
    public String icon;
    public String title;
    public String link;
    public boolean isShow;

}
