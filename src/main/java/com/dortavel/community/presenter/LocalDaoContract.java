/*
 * Declares a synchronous read of the stored user for a given context; its callback interface
 * declares no methods.
 */
package com.dortavel.community.presenter;

import android.content.Context;

import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.dao.helper.entity.UserInfo2;

public interface LocalDaoContract extends BaseModel {

    UserInfo2 getUser(Context context);

    interface LocalDaoCallback {

    }
}
