package com.dortavel.dongdong;

import android.content.Context;

import com.google.gson.Gson;
import com.dortavel.db.BlackListDbHelper;
import com.dortavel.dao.MessageDao;
import com.dortavel.entity.BlackEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.bean.MessageRecord;
import com.dortavel.service.AppContext;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;

/**
 * Handles both the list load (1504) and the removal (1511), switching on actionId.
 */
class BlackListActivity$1 implements RequestListener{
    final BlackListActivity activity;

	BlackListActivity$1(final BlackListActivity blackListActivity){
        activity = blackListActivity;
	}

	@Override
    public void onException(final BaseException e,int actionId){
		LogUtil.error("BlackListActivity_onException", e.getMessage());
		/** 检查网络**/
		NetworkUtil.checkNetwork(activity);
		// Ends the list's loading state on any request failure.
		activity.lv_black_list.stopLoading();
	}

	@Override
	public void onCancel(){
		LogUtil.error("BlackListActivity_onCancel", "onCancel");
	}

	@Override
	public void onComplete(final String content,int actionId){
		LogUtil.error("BlackListActivity_onComplete", content);
		Gson gson;
		JsonResponse stResponse;
	    switch (actionId){
			case 1504:
				//拉黑列表
				gson = new Gson();
				stResponse = gson.fromJson(content, new BlackListActivity$1$1(this).getType());
				// On success the raw JSON replaces the cached copy. On any other code mData keeps
				// its previous contents and is shown again.
				if (stResponse.StatsCode == 200){
					MessageDao messageDao =new MessageDao(activity.getApplicationContext());
					MessageRecord    mRecord = new MessageRecord();
					// 3: 黑名单缓存类型
					mRecord = messageDao.query(3, activity.user.getUserId());
					if (mRecord != null){
						// The existing type 3 cache row is deleted before the new one is inserted.
						messageDao.delete(3);
					}

					mRecord = new MessageRecord();
					mRecord.setType(3);
					mRecord.setUserId(activity.user.getUserId());
					mRecord.setKey("黑名单缓存");
					mRecord.setContent(content);
					mRecord.setCacheTime(String.valueOf(System.currentTimeMillis()));
					//缓存一天
					mRecord.setExpire(86400000);
					// Expiry is now plus 86,400,000 ms, so a row cached at 1,000 ms expires at
					// 86,401,000 ms.
					mRecord.setExpireTime(String.valueOf(System.currentTimeMillis() + 86400000L));
					messageDao.insert(mRecord);
					messageDao.close();
					activity.mData = (ArrayList<BlackEntity>) stResponse.Data;
				}
				// Load-more is kept off when fewer than 20 entries came back.
				if (activity.mData.size() < 20){
					activity.lv_black_list.setPullLoadEnable(false);
				}
				activity.mAdapter.setData(activity.mData);
				activity.lv_black_list.setEmptyView(activity.llyt_empty);
				activity.mAdapter.notifyDataSetChanged();
				break;

            case 1511:
				//拉黑操作
				gson = new Gson();
				stResponse = gson.fromJson(content, new BlackListActivity$1$2(this).getType());
				if (stResponse.StatsCode == 200){
					//取消拉黑成功
					AppContext.BlackCount--;
					activity.GetBlackList();
					BlackListDbHelper    blackListDbHelper = new BlackListDbHelper(activity);
					blackListDbHelper.remove(activity.selBrokerId);
					blackListDbHelper.close();
					ToastUtil.show((Context) activity, "取消拉黑成功");
				}
				else {
					// On failure the server's own message is shown and nothing else changes.
					ToastUtil.show((Context) activity, stResponse.Message);
				}
				break;
		}
	}

	@Override
	public void onCache(final String content,int actionId){
	}
}
