/*
 * Created and joined group lists, each starting empty instead of null.
 */
package com.dortavel.entity.group;

import java.util.ArrayList;

/**
 * 我创建的群和我加入的群
 */
public class JsonMyGroupListEntity {
    public ArrayList<GroupEntity> CreatedList = new ArrayList<>();
    public ArrayList<GroupEntity> JoinedList = new ArrayList<>();
}
