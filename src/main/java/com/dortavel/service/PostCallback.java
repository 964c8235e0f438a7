/*
 * Finishes one send attempt of PostDongCircleService for service.circlePost. On status 200 the row
 * is deleted by user id and post id, a success broadcast goes out, and message 0 on
 * service.handler asks for the next pending post. Any other outcome calls markPostFailed.
 */
package com.dortavel.service;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.db.CircleDao;
import com.dortavel.entity.JsonResponse;
import com.dortavel.util.ConsoleLog;
import com.dortavel.util.ToastUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

/**
 * Result of sending a circle post (request 839). A sent post leaves the local table and the next
 * pending one is sent; a refused one is marked as failed.
 */
class PostCallback implements RequestListener {
	final PostDongCircleService service;

	PostCallback(PostDongCircleService service) {
		this.service = service;
	}

	@Override
	public void onComplete(String result, int id) {
		JsonResponse<Object, Object> response = null;
		try {
			response = new Gson().fromJson(result, new TypeToken<JsonResponse<Object, Object>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (response != null && response.StatsCode == 200) {
			ConsoleLog.log("发送咚圈成功：删除本地记录");
			CircleDao dao = new CircleDao(service.getApplicationContext());
			// The row is deleted before message 0 is posted, so the next lookup no longer finds
			// this post in the table.
			dao.deleteById(service.circlePost.getUserId(), service.circlePost.getId());
			dao.close();
			Intent intent = new Intent();
			intent.setAction("action_post_dong_cicle_success");
			service.sendBroadcast(intent);
			service.handler.sendEmptyMessage(0);
		} else {
			if (response != null) {
				// The server's message is shown only when the reply parsed; an unparseable reply
				// or an exception only reaches the log.
				ToastUtil.show(service.getApplicationContext(), response.Message);
			}
			service.markPostFailed();
		}
	}

	@Override
	public void onException(BaseException exception, int id) {
		ConsoleLog.log("发送咚圈异常：" + exception);
		service.markPostFailed();
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onCache(String result, int id) {
	}
}
