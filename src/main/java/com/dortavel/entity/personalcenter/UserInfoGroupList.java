/*
 * Wraps the groups shown on a user's profile page.
 */
package com.dortavel.entity.personalcenter;

import java.util.ArrayList;

/**
 * 个人主页的群列表
 */
public class UserInfoGroupList {
    public ArrayList<UserInfoGroupEntity> List;
}
