package com.dortavel.entity.account;

//服务器返回实体对象
public class OperateType {
	/**
	 * Integer codes for account operations, compared by value, not by name.
	 */
	public final static int	REGIST=1;//注册
	public final static int	FINDPWD=2;//找密码
	public final static int	OTHERREGIST=3;//第三方登陆
	public final static int LOGIN = 4;//登陆
	public final static int TOCHANGEPHONENUMBER = 5;//换绑手机号
	public final static int	CURRENTPHONENUMBER=5;//是当前手机号
}
