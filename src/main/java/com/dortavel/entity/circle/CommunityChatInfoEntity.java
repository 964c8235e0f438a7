/*
 * Pairs a Pagesize value with a list of GroupEntity records.
 */
package com.dortavel.entity.circle;

import java.util.ArrayList;

/**
 * 社区聊天列表Info
 */
public class CommunityChatInfoEntity {
	public int Pagesize;
	public ArrayList<GroupEntity> List;
}
