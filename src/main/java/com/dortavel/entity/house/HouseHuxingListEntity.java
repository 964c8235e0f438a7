/*
 * Describes one layout list item: image path, detail link, title and comment text.
 */
package com.dortavel.entity.house;

public class HouseHuxingListEntity {
    /*
        "ImgPath":"123.jpg",
		"Title":"aaausdh",
		"Comment":"shishishi"*/

    public String ImgPath;
    public String DetailUrl;
    public String Title;
    public String Comment;
}
