package com.dortavel.entity.group;

/**
 * 群动态、活动、报名成员等分页列表的数据：List 为本页数据，PageSize 为每页条数；
 * ShowJoin 为真时需先加入社区（IsDelete 表示社区已删除），MaxActivityId 为最大活动Id
 */
public class GroupJsonResponse<T> {
    public T List;
    public int PageSize;
    public int MaxActivityId;
    public boolean ShowJoin;
    public boolean IsDelete;
}
