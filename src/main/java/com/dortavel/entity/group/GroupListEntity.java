/*
 * Holds one page of GroupEntity records together with the PageSize value.
 */
package com.dortavel.entity.group;

import java.util.List;

public class GroupListEntity {
    public int PageSize;
    public List<GroupEntity> List;
}
