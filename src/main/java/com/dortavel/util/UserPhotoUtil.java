/*
 * Caches user avatar URLs taken from list items, sends like and favourite requests for a circle
 * post, and reports both through UserPhotoListener. The photo cache is one static map shared by
 * every instance, so photos loaded on one page are seen by getUserInfo, getPhotoUrl and
 * loadUserPhoto on any other. loadPhotos walks a list, stores each entry's photo through put, then
 * tells the listener how many entries had one. operateCircle posts to the API and reports success
 * or failure for the item's position.
 */
package com.dortavel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.dortavel.bean.UserInfo;
import com.dortavel.entity.CircleRecommendEntity;
import com.dortavel.entity.DongCircleCommentEntity;
import com.dortavel.entity.DongCircleNewMsgEntity;
import com.dortavel.entity.DongDongCircleEntity;
import com.dortavel.entity.FriendEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.net.ApiRequest;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 咚圈列表的用户头像：从列表条目里取出每个用户（编号+类型）的头像缓存起来，供列表和详情显示；
 * 列表里的点赞、收藏也经这里请求。结果通过 UserPhotoListener 通知页面。
 */
public class UserPhotoUtil {

    /** onUserPhotoListener 的 requestCode：点赞 */
    public static final int REQUEST_PRAISE = 18;
    /** onUserPhotoListener 的 requestCode：收藏 */
    public static final int REQUEST_COLLECT = 19;

    // 所有页面共用的头像缓存，键为 "用户类型|用户编号"
    private static final Map<String, UserInfo> photos = new HashMap<>();

    private Context context;
    /**
     * May be null; every callback below is checked for null first, so the cache still fills
     * without a listener.
     */
    private UserPhotoListener listener;

    public UserPhotoUtil(Context context, UserPhotoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadUserPhotos(List<?> items) {
        loadPhotos(items);
    }

    public void loadCircleUserPhotos(List<DongDongCircleEntity> items) {
        loadPhotos(items);
    }

    public void loadCommentUserPhotos(List<DongCircleCommentEntity> items) {
        loadPhotos(items);
    }

    /**
     * 记下条目中各用户的头像，有头像时回调 OnGetUserPhoto(个数)，没有时回调 OnGetUserPhotoNoResult
     */
    public void loadPhotos(List<?> items) {
        int count = 0;
        if (items != null) {
            for (Object item : items) {
                if (item instanceof DongDongCircleEntity) {
                    DongDongCircleEntity e = (DongDongCircleEntity) item;
                    // Each supported item type keeps its user id, user type and photo in different
                    // fields; items of any other type are skipped.
                    count += put(e.UserId, e.UserType, e.userPhoto);
                } else if (item instanceof DongCircleCommentEntity) {
                    DongCircleCommentEntity e = (DongCircleCommentEntity) item;
                    count += put(e.ReplyUserId, e.ReplyUserType, e.PhotoUrl);
                } else if (item instanceof DongCircleNewMsgEntity) {
                    DongCircleNewMsgEntity e = (DongCircleNewMsgEntity) item;
                    count += put(e.ReplyUserId, e.ReplyUserType, e.PhotoUrl);
                } else if (item instanceof CircleRecommendEntity) {
                    CircleRecommendEntity e = (CircleRecommendEntity) item;
                    count += put(e.UserId, e.UserType, e.PhotoUrl);
                } else if (item instanceof FriendEntity) {
                    FriendEntity e = (FriendEntity) item;
                    count += put(e.FriendId, e.FriendUserType, e.userFace);
                }
            }
        }
        // The cache is already filled at this point, so a null listener only loses the
        // notifications.
        if (listener == null) {
            return;
        }
        if (count > 0) {
            // count counts entries, not distinct users: two posts by the same user, each with a
            // photo, give 2.
            listener.OnGetUserPhoto(count);
            // OnGetUserPhoto is always followed by event code 0 with id "", index -1 and no
            // layout.
            listener.onEvent(0, "", -1, null);
        } else {
            // Also reached for a null or empty list.
            listener.OnGetUserPhotoNoResult();
        }
    }

    private int put(int userId, int userType, String photo) {
        // Entries without a positive user id or with an empty photo count as 0 and change nothing.
        if (userId <= 0 || TextUtils.isEmpty(photo)) {
            return 0;
        }
        UserInfo info = photos.get(key(userId, userType));
        if (info == null) {
            info = new UserInfo();
            info.setUserId(userId);
            info.setUserType(userType);
            photos.put(key(userId, userType), info);
        }
        // An existing entry gets its photo overwritten, so the latest list wins.
        info.setPhoto(photo);
        return 1;
    }

    private static String key(int userId, int userType) {
        // Type first, then id: user 42 of type 1 becomes "1|42", so the same id under two types is
        // kept apart.
        return userType + "|" + userId;
    }

    /**
     * 缓存中的用户，还没有取到时为 null
     */
    public UserInfo getUserInfo(int userId, int userType) {
        return photos.get(key(userId, userType));
    }

    public String getPhotoUrl(int userId, int userType) {
        UserInfo info = getUserInfo(userId, userType);
        // Returns an empty string instead of null when the user is not cached or has no photo.
        return info == null || info.getPhoto() == null ? "" : info.getPhoto();
    }

    /**
     * 该用户（不分类型）缓存的头像；没有时记下传入的头像并原样返回
     */
    public String loadUserPhoto(int userId, String photo) {
        if (listener != null) {
            listener.onSearchLocalPhoto(userId);
        }
        // Matches on id alone, so when the id is cached under several types, the one returned
        // follows HashMap iteration order.
        for (UserInfo info : photos.values()) {
            if (info.getUserId() == userId && !TextUtils.isEmpty(info.getPhoto())) {
                if (listener != null) {
                    listener.onLoadLocalPhoto(userId, info.getPhoto());
                }
                return info.getPhoto();
            }
        }
        if (!TextUtils.isEmpty(photo)) {
            // A photo not yet cached is stored under user type 0; put ignores it when userId is
            // not positive.
            put(userId, 0, photo);
            if (listener != null) {
                listener.onSaveLocalPhoto(userId, photo);
            }
        }
        return photo;
    }

    /**
     * 列表中对一条咚圈点赞（REQUEST_PRAISE）或收藏（REQUEST_COLLECT），cancel 为 true 时取消。
     * 结果回调 onUserPhotoListener(requestCode, requestType, position, 是否成功)。
     */
    public void operateCircle(final int requestCode, final int requestType, int circleId, final int position, int userId, boolean cancel) {
        // CircleId is sent for both requests; only the flag name and the API id differ.
        HashMap<String, Object> params = new HashMap<>();
        params.put("CircleId", circleId);
        int apiId;
        if (requestCode == REQUEST_PRAISE) {
            // The flag is 1 to add the like and 0 to remove it; the favourite request uses IsAdd
            // the same way.
            params.put("AddType", cancel ? 0 : 1);
            apiId = 827;
        } else if (requestCode == REQUEST_COLLECT) {
            params.put("IsAdd", cancel ? 0 : 1);
            apiId = 811;
        } else {
            // Any other request code is answered at once with false and sends nothing.
            if (listener != null) {
                listener.onUserPhotoListener(requestCode, requestType, position, false);
            }
            return;
        }
        ApiRequest.request(context, apiId, params, new RequestListener() {
            @Override
            public void onComplete(String result, int id) {
                boolean ok = false;
                try {
                    JsonResponse response = new Gson().fromJson(result, JsonResponse.class);
                    // Success needs a parsed body whose StatsCode is 200; a null body, as Gson
                    // gives for an empty result, counts as failure without a toast.
                    ok = response != null && response.StatsCode == 200;
                    if (!ok && response != null) {
                        ToastUtil.show(context, response.Message);
                    }
                } catch (RuntimeException e) {
                    // A body Gson cannot parse is only logged; ok stays false and the listener is
                    // still told.
                    LogUtil.e("UserPhotoUtil", e.getMessage());
                }
                if (listener != null) {
                    listener.onUserPhotoListener(requestCode, requestType, position, ok);
                }
            }

            @Override
            public void onException(BaseException exception, int id) {
                // A network failure shows the shared network error and reports false for the same
                // position.
                NetworkUtil.showNetworkError(context);
                if (listener != null) {
                    listener.onUserPhotoListener(requestCode, requestType, position, false);
                }
            }

            // A cancelled request calls no listener method, so the page gets no result for that
            // position.
            @Override
            public void onCancel() {
            }
        }, true);
    }

    /**
     * 头像加载、列表操作的回调；页面只实现自己关心的方法
     */
    public interface UserPhotoListener {
        /** 取到了头像，参数为个数 */
        default void OnGetUserPhoto(int count) {
        }

        /**
         * Called by loadPhotos when no entry had a usable photo.
         */
        default void OnGetUserPhotoNoResult() {
        }

        /** operateCircle 的结果 */
        default void onUserPhotoListener(int requestCode, int requestType, int requestItemPosition, boolean status) {
        }

        /**
         * Called when loadUserPhoto stores the caller's photo because none was cached.
         */
        default void onSaveLocalPhoto(int userId, String photoUrl) {
        }

        /**
         * Called by loadUserPhoto before it searches the cache.
         */
        default void onSearchLocalPhoto(int userId) {
        }

        /**
         * Receives the cached URL that loadUserPhoto then returns.
         */
        default void onLoadLocalPhoto(int userId, String photoPath) {
        }

        /** 列表头像图片加载完成，tag 为头像控件的 tag */
        default void onImgComplete(Bitmap bitmap) {
        }

        default void onImgComplete(Bitmap bitmap, String tag) {
        }

        /** code 0：头像已更新，列表需要刷新 */
        default void onEvent(int code, String id, int index, LinearLayout layout) {
        }

        default void onComplete(String listjson) {
        }

        default void onError(int code, String msg) {
        }

        default void onDialogDismiss() {
        }
    }
}
