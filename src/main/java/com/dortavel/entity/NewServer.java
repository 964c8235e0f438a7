/*
 * Adds four text fields to HomePageData; getType returns NEWSERVER's ordinal, which shifts if
 * ItemType is reordered.
 */
package com.dortavel.entity;

public class NewServer extends HomePageData {

    public String PhotoUrl;
    public String NickName;
    public String ServerText;
    public String AgentInfo;

    @Override
    public int getType() {
        return ItemType.NEWSERVER.ordinal();
    }
}
