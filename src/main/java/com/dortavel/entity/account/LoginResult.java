/*
 * Carries an error status together with one LoginEntity payload.
 */
package com.dortavel.entity.account;

import com.dortavel.entity.LoginEntity;

//服务器返回实体对象
public class LoginResult {
	public int ErrorStatus;
	public LoginEntity Data;
}
