package com.dortavel.entity.search;

/**
 * 邀请回答列表中的一行：用户、分组标题或提示
 */
public class SearchInviteUser {
}
