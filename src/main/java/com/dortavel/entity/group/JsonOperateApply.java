/*
 * Holds only the Status int from the server.
 */
package com.dortavel.entity.group;

/**
 * 处理入群申请的结果，Status 为服务器给出的申请状态
 */
public class JsonOperateApply {
    public int Status;
}
