package com.dortavel.entity.account;

//服务器返回实体对象
public class Logout {
}
