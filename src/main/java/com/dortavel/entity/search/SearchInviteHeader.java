/*
 * A group title row in the invite answer list, holding only its title text.
 */
package com.dortavel.entity.search;

/**
 * 邀请回答列表的分组标题
 */
public class SearchInviteHeader extends SearchInviteUser {
    public String title;

    public SearchInviteHeader(String title) {
        this.title = title;
    }
}
