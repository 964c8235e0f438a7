/*
 * Data holder for one group: ID, name and image.
 */
package com.dortavel.entity;

public class DemandMatchGroup {
    public int GroupId;
    public String GroupName;
    public String GroupImage;
}
