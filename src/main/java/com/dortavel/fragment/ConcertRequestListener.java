/*
 * Handles follow (814) and unfollow (813) answers for NewHouseTrendsFragment, dismissing the
 * loading dialog on completion, error and cancel.
 */
package com.dortavel.fragment;

import com.dortavel.util.NetworkUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

/**
 * 关注（814）与取消关注（813）的回调：成功后更新当前条目的关注状态
 */
class ConcertRequestListener implements RequestListener {
    private final NewHouseTrendsFragment fragment;

    ConcertRequestListener(NewHouseTrendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(String result, int id) {
        // The dialog is dismissed before the isAdded check, so it closes even when the fragment is
        // no longer attached.
        fragment.dismissLoadingDialog();
        if (!fragment.isAdded()) {
            return;
        }
        // The flag is true only for 814; any other id, such as 813, is handled as an unfollow.
        fragment.handleConcertResult(result, id == 814);
    }

    @Override
    public void onException(BaseException exception, int id) {
        fragment.dismissLoadingDialog();
        if (fragment.isAdded()) {
            NetworkUtil.showError(fragment.getActivity());
        }
    }

    @Override
    public void onCancel() {
        fragment.dismissLoadingDialog();
    }

    @Override
    public void onCache(String result, int id) {
    }
}
