/*
 * Stores user rows with the account, password and token encrypted, and marks one current user with
 * an isDefault value of 1. saveCurrentUser clears the old default, replaces any row with the same
 * user id and inserts the new one encrypted. getCurrentUser reloads the default row and decrypts
 * it in place. Changes to shared rows and their writes run under a lock on the UserStore class.
 */
package com.dortavel.dao;

import com.dortavel.common.util.Logger2;
import com.dortavel.dao.gen.UsersDao;
import com.dortavel.dao.helper.base.BaseDao;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.utils.CodecUtils;
import com.dortavel.utils.DesCodec;

import java.util.List;

public class UserStore extends BaseDao<UserInfo2, Long> {
    /**
     * Key for the DES calls in encrypt and decrypt, set once per instance by the constructor.
     */
    private String secretKey = "";

    public UserStore() {
        super();
        secretKey = DesCodec.encodeText("10000000000");
    }

    public boolean logoutUser(UserInfo2 user) {
        if (user == null)
            return false;
        // Only the first row with this user id is unmarked; the result is false when user is null
        // or no row matches, otherwise the result of update.
        List<UserInfo2> list = queryBuilder().where(UsersDao.Properties.userId.eq(user.getUserId())).list();
        if (list == null || list.isEmpty())
            return false;
        UserInfo2 u = list.get(0);
        synchronized (UserStore.class) {
            u.setIsDefault(0);
            return update(u);
        }
    }

    public boolean saveCurrentUser(UserInfo2 user) {
        List<UserInfo2> list = queryBuilder().where(UsersDao.Properties.isDefault.eq("1")).list();

        // Clear the current default: rows without a user id are deleted, the others are unmarked
        if (list != null) {
            for (UserInfo2 u : list) {
                // A default row with user id 0 is deleted outright instead of being kept as a
                // non-default row.
                if (u.getUserId() == 0)
                    delete(u);
                else {
                    synchronized (UserStore.class) {
                        u.setIsDefault(0);
                        update(u);
                    }
                }
            }

        }

        // Deleting earlier rows for the same user id keeps one row per user, so the insert below
        // adds no duplicate.
        List<UserInfo2> findList = queryBuilder().where(UsersDao.Properties.userId.eq(user.getUserId())).list();
        if (findList != null && !findList.isEmpty())
            deleteList(findList);

        List<UserInfo2> alllist = loadAll();

        long nextId = 0;
        if (alllist != null && !alllist.isEmpty()) {
            nextId = alllist.get(alllist.size() - 1).getId() + 1;
        }

        user.setId(nextId);
        // These setters change the caller's object, so after the insert it holds the encoded
        // values, not the plain ones.
        user.setAccount(encrypt(user.getAccount()));
        user.setPassword(encrypt(user.getPassword()));
        user.setToken(encrypt(user.getToken()));
        user.setIsDefault(1);
        return insert(user);
    }

    public UserInfo2 getCurrentUser() {
        List<UserInfo2> list = queryBuilder().where(UsersDao.Properties.isDefault.eq("1")).list();
        if (list == null || list.isEmpty())
            return null;
        UserInfo2 u = list.get(0);
        if (u != null) {
            // The session caches the loaded row (already decrypted by an earlier read): reload its stored
            // columns first. Requests read the user on other threads, so no reload may fall between a
            // change to the cached row and its write (the writes here hold the same lock).
            synchronized (UserStore.class) {
                getDao().refresh(u);
                u.setAccount(decrypt(u.getAccount()));
                u.setPassword(decrypt(u.getPassword()));
                u.setToken(decrypt(u.getToken()));
            }
        }

        return u;
    }

    public boolean updateUser(UserInfo2 user) {
        synchronized (UserStore.class) {
            // Expects plain values; they are encrypted in place, and the same object keeps the
            // encoded values after the write.
            user.setAccount(encrypt(user.getAccount()));
            user.setPassword(encrypt(user.getPassword()));
            user.setToken(encrypt(user.getToken()));
            return update(user);
        }
    }

    private String encrypt(String str) {
        byte[] data = str.getBytes();
        String value = "";
        try {
            // A failure in this step is logged and leaves the empty string, which is then what
            // gets stored.
            value = CodecUtils.encodeBase64(DesCodec.encryptDes(data, secretKey));
        } catch (Exception e) {
            Logger2.error("xmpp", "加密出错：" + e.toString());
        }
        return value;
    }

    private String decrypt(String str) {
        String value = "";
        try {
            // Reverses encrypt, Base64 decode then DES; a failure is logged and yields an empty
            // string instead of throwing.
            byte[] data = DesCodec.decryptDes(CodecUtils.decodeBase64(str), secretKey);
            value = new String(data);
        } catch (Exception e) {
            Logger2.error("xmpp", "解密出错：" + e.toString());
        }
        return value;
    }

    @Override
    protected org.greenrobot.greendao.AbstractDao<UserInfo2, Long> getDao() {
        return daoSession.getUsersDao();
    }
}
