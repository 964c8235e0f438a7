/*
 * One page of group files, with its page size.
 */
package com.dortavel.entity.groupfile;

import java.util.List;

/**
 * 群文件列表的一页
 */
public class DownLoadInfoResponse {
    public int PageSize;
    public List<DownLoadInfoEntity> List;
}
