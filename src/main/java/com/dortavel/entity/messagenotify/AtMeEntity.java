/*
 * Its page-size field is spelled Pagesize, unlike the PageSize used elsewhere.
 */
package com.dortavel.entity.messagenotify;

import java.util.List;

/**
 * @我的消息的一页：List 为消息列表，Pagesize 为每页条数
 */
public class AtMeEntity {
    public List<AtEntity> List;
    public int Pagesize;
}
