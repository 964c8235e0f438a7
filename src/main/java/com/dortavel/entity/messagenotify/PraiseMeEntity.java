/*
 * One page of like notifications. The size field is spelled Pagesize.
 */
package com.dortavel.entity.messagenotify;

import java.util.List;

/**
 * 赞我的消息的一页：List 为消息列表，Pagesize 为每页条数
 */
public class PraiseMeEntity {
    public List<PraiseEntity> List;
    public int Pagesize;
}
