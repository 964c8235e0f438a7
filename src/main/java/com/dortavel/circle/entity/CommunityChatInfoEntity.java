/*
 * Holds one page of group entries together with a page size value.
 */
package com.dortavel.circle.entity;

import java.util.ArrayList;

public class CommunityChatInfoEntity {
    public int Pagesize;
    public ArrayList<GroupEntity> List;
}
