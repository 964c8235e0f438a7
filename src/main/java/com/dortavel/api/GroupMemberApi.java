package com.dortavel.api;

public class GroupMemberApi {
}
