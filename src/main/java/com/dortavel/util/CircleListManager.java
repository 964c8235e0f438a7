/*
 * Holds the list shown by a circle page, sets a post's collect flag and count by position, and
 * fetches posts again by id through API request 832, handing the parsed list to the callback.
 * Photo results from UserPhotoUtil reach the page as CircleListLoadCallback states through the
 * default methods of CircleListCallback. setData has to be given the adapter's list before the
 * position-based updates change anything.
 */
package com.dortavel.util;

import android.content.Context;

import com.dortavel.entity.DongDongCircleEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.net.ApiRequest;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人咚圈、我的咚圈、收藏列表的数据帮手：在 UserPhotoUtil 之上持有页面的列表，
 * 改收藏状态和数量，按编号重新取评论数、收藏数。
 */
public class CircleListManager extends UserPhotoUtil {

	/** CircleListLoadCallback 的 loadState：没有数据 */
	public static final int LoadNoData = 0;
	/** 取到了一批头像 */
	public static final int LoadFinishOne = 1;

	private Context context;
	private CircleListCallback callback;
	/**
	 * Starts empty, so position updates made before setData do nothing.
	 */
	private List<DongDongCircleEntity> data = new ArrayList<>();

	public CircleListManager(Context context, CircleListCallback callback) {
		super(context, callback);
		this.context = context;
		this.callback = callback;
	}

	/**
	 * 页面当前的列表（按位置改收藏状态用），列表适配器换数据时一并交给这里
	 */
	public void setData(List<DongDongCircleEntity> data) {
		// Keeps the caller's list object itself, so the flag and count changes below show in that
		// same list.
		this.data = data == null ? new ArrayList<DongDongCircleEntity>() : data;
	}

	/**
	 * isAdd 1 收藏，其他为取消
	 */
	public void updateCollectState(int isAdd, int position) {
		if (position >= 0 && position < data.size()) {
			data.get(position).IsCollect = isAdd == 1;
		}
	}

	public void updateCollectCount(int isAdd, int position) {
		if (position >= 0 && position < data.size()) {
			DongDongCircleEntity entity = data.get(position);
			// The count never goes below 0: removing from 0 leaves 0, and adding to 4 gives 5.
			entity.CollectCount = isAdd == 1 ? entity.CollectCount + 1 : Math.max(0, entity.CollectCount - 1);
		}
	}

	/**
	 * 按编号重新取这些咚圈，取回后回调 refreshAdapterData
	 */
	public void loadCounts(List<DongDongCircleEntity> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		// Joins the ids with commas; for example, ids 7, 12 and 30 give "7,12,30".
		StringBuilder ids = new StringBuilder();
		for (DongDongCircleEntity entity : list) {
			if (ids.length() > 0) {
				ids.append(",");
			}
			ids.append(entity.CircleId);
		}
		HashMap<String, Object> params = new HashMap<>();
		params.put("CircleIdStr", ids.toString());
		ApiRequest.request(context, 832, params, new RequestListener() {
			@Override
			public void onComplete(String result, int id) {
				JsonResponse<List<DongDongCircleEntity>, Object> response = new Gson().fromJson(result,
						new TypeToken<JsonResponse<List<DongDongCircleEntity>, Object>>() {
						}.getType());
				// Only a status code of 200 with data reaches the callback; other responses end
				// without any callback.
				if (response != null && response.StatsCode == 200 && response.Data != null && callback != null) {
					callback.refreshAdapterData(response.Data);
				}
			}

			@Override
			public void onException(BaseException exception, int id) {
				LogUtil.e("CircleListManager", exception.getMessage());
			}

			@Override
			public void onCancel() {
			}
		}, true);
	}

	/**
	 * 列表的回调；头像取到后回调 CircleListLoadCallback
	 */
	public interface CircleListCallback extends UserPhotoListener {

		/**
		 * An empty default, so a page overrides only the callbacks it uses.
		 */
		default void CircleListLoadCallback(int loadState, String message) {
		}

		@Override
		default void OnGetUserPhoto(int count) {
			// Any number of photos reports LoadFinishOne; the count itself is not passed on.
			CircleListLoadCallback(LoadFinishOne, "");
		}

		@Override
		default void OnGetUserPhotoNoResult() {
			CircleListLoadCallback(LoadNoData, "");
		}

		default void shareSuccess() {
		}

		/** loadCounts 取回的最新数据 */
		default void refreshAdapterData(List<DongDongCircleEntity> list) {
		}

		/** 选中一条咚圈要收藏或取消（pendingFlag 1 收藏） */
		default void onSelected(int circleId, int pendingFlag, int position) {
		}
	}
}
