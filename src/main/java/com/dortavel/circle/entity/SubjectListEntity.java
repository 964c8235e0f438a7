/*
 * Describes one entry in a subject list: user details, post and reply times, counters, tag,
 * community and display flags, all as public fields. The four TYPE_ constants number kinds from 0
 * to 3. No field in this class is tied to them.
 */
package com.dortavel.circle.entity;

import java.util.List;

public class SubjectListEntity {
	/**
	 * These are compile-time constants, so classes that read them get the values inlined. Changing
	 * a value means recompiling those classes.
	 */
	public final static int TYPE_COMMENT =  0;
	public final static int TYPE_WENWEN =  1;
	public final static int TYPE_WENWEN_ANSWER =  2;
	public final static int TYPE_ARTICAL =  3;

	public int Id;
	public boolean HasImage;
	public int BrowseCount;
	public int IconType;
	public String ImageUrl;
	/**用户名*/
	public String UserName;
	/**用户ID*/
	public int UserId;
	public String Subject;
	/**帖子发布时间*/
	public String PostTime;
	/**回复总数 */
	public int ReplyCount;
	public boolean IsLast;
	public String LinkUrl;

	/**头像*/
	public String UserFace;
	/**用户类型*/
	public int UserType;
	public boolean IsHot;
	public boolean IsVip;
	public boolean IsTalent;
	public String TalentName;
	public String Title;
	/**类型*/
	public int SubjectType;
	/**帖子签名*/
	public String UserDesc;
	/**贴子最后回复时间*/
	public String ReplyTime;
	public boolean isSHowTime;

	public int TagId;
	public String TagName;
	public int AttentionCount;

	public boolean IsChoice;

	/** 关注数量 */
	public int FansCount;

	public List<String> IconUrlList;

	public String LocationName;

	public String Description;

	public String NeteaseId;

	public int CommunityId;
	public String CommunityName;
	public int CommunityType;
	public int TopicCount;

	public String Prefix;

	public boolean closeLine;
}
