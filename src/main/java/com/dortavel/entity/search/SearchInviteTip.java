package com.dortavel.entity.search;

/**
 * 邀请回答列表的提示行
 */
public class SearchInviteTip extends SearchInviteUser {
}
