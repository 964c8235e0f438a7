/*
 * Pairs a login flag with the LoginEntity data for that user.
 */
package com.dortavel.entity.account;

import com.dortavel.entity.LoginEntity;

//服务器返回实体对象
public class IsLogin {
	public boolean IsLogin;
	public LoginEntity UserInfo;
}
