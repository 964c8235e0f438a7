// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.msg.model.QueryDirectionEnum), written from the app's callers.
package com.netease.nimlib.sdk.msg.model;

/** Query messages older (QUERY_OLD) or newer (QUERY_NEW) than the anchor. */
public enum QueryDirectionEnum {
    QUERY_OLD,
    QUERY_NEW
}
