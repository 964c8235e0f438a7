package com.dortavel.api;

public class GroupMembersApi {
}
