/*
 * Handles the clicks of the join-verification screen by view id. Back closes it, the tip button
 * dismisses the tip popup if it is showing, and send hides the keyboard, disables the send button
 * and posts the trimmed message with the group and apply ids. Every reply re-enables the button
 * and shows its message as a toast. A 200 also sets RESULT_OK and closes the screen.
 */
package com.dortavel.dongdong.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.GroupApi;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;

/**
 * Back, the tip's "我知道了" and sending the request to join the group. A sent request closes the
 * screen with RESULT_OK, which also closes the group details behind it.
 */
class ValidateClickListener implements View.OnClickListener {
    final GroupVaildateActivity activity;

    ValidateClickListener(GroupVaildateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                activity.finish();
                break;
            case R.id.btn_i_know:
                // The null check covers a popup that was never created, and isShowing skips one
                // already closed.
                if (activity.tipPopup != null && activity.tipPopup.isShowing()) {
                    activity.tipPopup.dismiss();
                }
                break;
            case R.id.btn_send_vaildate:
                activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Blocks a second tap while the request is pending.
                activity.sendButton.setClickable(false);
                // Trimmed, so a message of only spaces is sent as an empty string even though the
                // counter counted those spaces.
                String content = activity.verifyEdit.getText().toString().trim();
                GroupApi.applyJoinGroup(activity.groupId, activity.applyId, content, new StringObserver() {
                    @Override
                    public void onNext(String response) {
                        // The reply can arrive after the user has left, so no view is touched once
                        // the activity is dead.
                        if (LifecycleUtils.isActivityDead(activity)) {
                            return;
                        }
                        // Re-enabled on every reply, whatever its status, so the user can retry
                        // after a rejection.
                        activity.sendButton.setClickable(true);
                        JsonResponse<Object, Object> jsonResponse = new Gson().fromJson(response,
                                new TypeToken<JsonResponse<Object, Object>>() {
                                }.getType());
                        // The toast comes before the status check, so both success and failure
                        // messages reach the user.
                        IntentNavigator.showToast(activity, jsonResponse.Message);
                        if (jsonResponse.StatsCode == 200) {
                            // The Intent is empty; the caller learns only that the request was
                            // accepted.
                            activity.setResult(Activity.RESULT_OK, new Intent());
                            activity.finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (LifecycleUtils.isActivityDead(activity)) {
                            return;
                        }
                        activity.sendButton.setClickable(true);
                        NetworkUtils.showNetworkError(activity);
                    }
                });
                break;
        }
    }
}
