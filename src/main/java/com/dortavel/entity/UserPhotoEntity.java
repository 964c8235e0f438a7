package com.dortavel.entity;

/**聊天室-新走访Json信息*/
public class UserPhotoEntity {
	/** 用户ID */
	public int UserId;
	/** 用户类型 */
	public int UserType;
	/** 用户头像 */
	public String UserPhoto;
	/**备注名称*/
	public String RemarkName;
	/**备注描述*/
	public String RemarkDesc;
	/** 类型说明
	 类型1的时候 某楼盘官方*/
	public String VTypeStr;
	/** 类型
	 类型 1的时候 系统非用户 */
	public int VType;
	
}
