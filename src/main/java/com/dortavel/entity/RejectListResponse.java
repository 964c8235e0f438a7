package com.dortavel.entity;

import java.util.List;

/**
 * 拒收消息的用户列表的回复
 */
public class RejectListResponse extends JsonResponse<List<RejectListEntity>, Object> {
}
