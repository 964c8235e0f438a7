/*
 * One page of group notices, with its page size.
 */
package com.dortavel.entity.group;

import java.util.ArrayList;

/**
 * 群公告列表
 */
public class JsonGroupNoticeListEntity {
    public int PageSize;
    public ArrayList<JsonGroupNoticeEntity> List;
}
