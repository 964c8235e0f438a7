/*
 * Stores the logged-in user when the fragment is created and offers loading-dialog helpers whose
 * alternate names all lead to one create routine and one cancel routine. refresh is an empty
 * default that subclasses override.
 */
package com.dortavel.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.LoadingDialog;

/**
 * Base for the app's support fragments: a shared loading dialog, the stored user, and the
 * Refreshable hook that adapters and hosting activities call.
 */
public abstract class BaseFragment extends Fragment implements Refreshable {
    public LoadingDialog loadingDialog;
    // 当前登录用户（旧页面直接读这个字段）
    public UserInfo2 user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user is read only once, here, so a later change to the stored session is not seen
        // through this field until the fragment is created again; getUser reads it fresh each
        // time.
        user = getUser();
    }

    //回调接口，通知页面回调刷新
    @Override
    public void refresh(Object... params) {

    }

    public UserInfo2 getUser() {
        // getActivity() returns null while the fragment is detached, so this must be called only
        // when attached, as it is in onCreate.
        return UserSessionUtil.getDaoSession(getActivity().getApplicationContext());
    }

    public void createLoadingDialog(Context mContext, String title) {
        try {
            loadingDialog = new LoadingDialog(mContext, title);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showLoadingDialog(Context mContext, String title) {
        createLoadingDialog(mContext, title);
    }

    public void showProgressDialog(Context mContext, String title) {
        createLoadingDialog(mContext, title);
    }

    public void cancleLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void dismissLoadingDialog() {
        cancleLoadingDialog();
    }
}
