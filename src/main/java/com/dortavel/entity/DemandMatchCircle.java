/*
 * Data holder for one circle: ID, name and image link.
 */
package com.dortavel.entity;

public class DemandMatchCircle {
    public int Id;
    public String Name;
    public String ImageUrl;
}
