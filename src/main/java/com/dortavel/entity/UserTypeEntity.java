package com.dortavel.entity;

/**
 * User/GetUserType 的返回：UserType 2 为经纪人
 */
public class UserTypeEntity {
    public int UserType;
}
