/*
 * Saves one cached content record per circle and current user, inserting it the first time and
 * updating it afterwards, with the current time stamped on each save.
 */
package com.dortavel.utils;

import android.content.Context;

import com.dortavel.common.util.DateUtils;
import com.dortavel.dao.helper.dao.CacheDao2;
import com.dortavel.dao.helper.entity.CacheEntry;

/**
 * 记录保存器
 *
 */
public final class RecordSaver {
    /**
     * The class-wide lock keeps two concurrent saves for the same circle from both finding no
     * record and both inserting. A null context returns without saving.
     */
    public static synchronized void saveRecord(Context context, String content,
                                               int circleId, String extraData) {
        if (null == context) {
            return;
        }
        String createTime = DateUtils.getCurrentTime();
        CacheDao2 cacheDao = new CacheDao2();
        int userId = UserSessionUtil.getDaoSession(context).getUserId();
        CacheEntry record = cacheDao.query(circleId, userId);// 查看该圈子的记录是否已经存在
        boolean isNewRecord = (null == record);
        if (isNewRecord) {
            record = new CacheEntry();
        }
        record.setCircleId(circleId);
        record.setUserId(userId);
        record.setContent(content);
        record.setExtraData(extraData);
        record.setCreateTime(createTime);

        if (isNewRecord) {
            cacheDao.insert(record);
        }
        else {
            cacheDao.update(record);
        }
    }
}
