/*
 * Stores API responses through CacheDao2, scoping each entry by the fixed type 9999 and the
 * current user's id, and judges success by Gson-parsing the body into JsonResponse.
 */
package com.dortavel.net;

import com.google.gson.Gson;
import com.dortavel.dao.helper.dao.CacheDao2;
import com.dortavel.dao.helper.entity.CacheEntry;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.entity.JsonResponse;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.utils.UserSessionUtil;

class CacheStore implements ApiRequest.Store {

    /**
     * 缓存：正常返回结果时，将返回结果写入缓存。
     * 在发起网络请求前，先从缓存读数据，读取成功再更新为网络获取的数据。
     */

    private CacheDao2 dao;

    CacheStore() {
        dao = new CacheDao2();
    }

    @Override
    public String read(String key) {
        // The user id is looked up on every read, so entries written under one user are not
        // returned for another.
        UserInfo2 userInfo = UserSessionUtil.getDaoSession(ImSessionManager.getInstance().getContext());
        CacheEntry entry = dao.query(9999, userInfo.getUserId(), key);
        // Returns "" on a miss, which the callers treat as no cache.
        return entry == null ? "" : entry.getContent();

    }

    @Override
    public void write(String key, String value) {
        Integer uid = UserSessionUtil.getDaoSession(ImSessionManager.getInstance().getContext()).getUserId();
        // Upsert: an existing entry with the same type, user and key is overwritten, otherwise a
        // new one is inserted.
        CacheEntry entry = dao.query(9999, uid, key);
        if (entry != null) {
            entry.setContent(value);
            dao.update(entry);
        } else {
            entry = new CacheEntry();
            entry.setUserId(uid);
            entry.setContent(value);
            entry.setType(9999);
            entry.setKey(key);
            dao.insert(entry);
        }

    }

    @Override
    public boolean isSuccess(String json) {
        // Only StatsCode 200 counts; text that is not valid JSON makes Gson throw.
        return new Gson().fromJson(json, JsonResponse.class).StatsCode == 200;
    }
}
