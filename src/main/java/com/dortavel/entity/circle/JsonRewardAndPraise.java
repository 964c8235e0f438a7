/*
 * Generic page wrapper: a page size, and a list whose type T the caller chooses.
 */
package com.dortavel.entity.circle;

/**
 * 打赏/点赞用户列表的一页
 */
public class JsonRewardAndPraise<T> {
    public int PageSize;
    public T List;
}
