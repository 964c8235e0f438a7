package com.dortavel.utils;

import android.content.Context;

import com.dortavel.dao.UserStore;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dao.helper.manager.GreenDaoManager;

/**
 * The signed-in user kept in the local database (UserStore). With nobody signed in, readUser
 * gives an empty user rather than null.
 */
public class UserRepository {
    /**
     * The store is the app's database, opened here on first use (the app reads the user before
     * AppContext.init runs).
     */
    public UserRepository(Context context) {
        GreenDaoManager.init(context);
    }

    public UserInfo2 readUser() {
        UserInfo2 user = new UserStore().getCurrentUser();
        return user != null ? user : new UserInfo2();
    }

    public UserInfo2 getUser() {
        return readUser();
    }

    /**
     * Stores the user as the signed-in one.
     */
    public boolean saveUser(UserInfo2 user) {
        return new UserStore().saveCurrentUser(user);
    }

    public boolean saveUserPhoto(String photoUrl) {
        UserInfo2 user = new UserStore().getCurrentUser();
        if (user == null) {
            return false;
        }
        user.setUserPhoto(photoUrl);
        return new UserStore().updateUser(user);
    }

    /**
     * Nobody is signed in afterwards; the user's row stays for the next sign-in.
     */
    public void clearUser() {
        UserStore store = new UserStore();
        store.logoutUser(store.getCurrentUser());
    }

    public void logout() {
        clearUser();
    }
}
