/*
 * Reads the stored user through a UserRepository that is built on first use.
 */
package com.dortavel.community.presenter;

import android.content.Context;

import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.utils.UserRepository;

public class LocalDaoPresenter implements LocalDaoContract {
    UserRepository helper;
    private LocalDaoCallback callback;

    public LocalDaoPresenter(LocalDaoCallback callback) {
        this.callback = callback;
    }

    @Override
    public UserInfo2 getUser(Context context) {
        // The repository is created with the first call's context and reused afterwards, so
        // contexts passed later are not used.
        if (helper == null) {
            helper = new UserRepository(context);
        }
        return helper.readUser();
    }
}
