/*
 * Groups the DongShiHui string with ad and user message lists.
 */
package com.dortavel.entity;

import java.util.List;

public class LocalAccidEntity {

    public String DongShiHui;
    public List<ChatAdvEntity> AdList;
    public List<LocalAccidListEntity> UserMsgList;

}
