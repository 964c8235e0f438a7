/*
 * Drives the image step of PostDongCircleService one upload at a time. Each success appends to
 * service.imageStr, advances service.imageIndex and calls processNextImage, so the service's loop
 * continues only through this callback. Any failure or exception resets imageIndex to 0 before
 * marking the post failed.
 */
package com.dortavel.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonUploadImage;
import com.dortavel.util.ConsoleLog;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

/**
 * Result of uploading one image of a circle post (request 1401). The returned address is added to
 * the post's image string as "url|id," and the next image is processed.
 */
class ImageUploadCallback implements RequestListener {
	final PostDongCircleService service;
	final int newsId;

	ImageUploadCallback(PostDongCircleService service, int newsId) {
		this.service = service;
		this.newsId = newsId;
	}

	@Override
	public void onComplete(String result, int id) {
		JsonResponse<JsonUploadImage, Object> response = null;
		try {
			response = new Gson().fromJson(result, new TypeToken<JsonResponse<JsonUploadImage, Object>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (response != null && response.StatsCode == 200 && response.Data != null) {
			ConsoleLog.log("第：" + service.imageIndex + "张图片上传成功：" + response.Data.getUrl());
			// Example: with newsId 7, an empty start and two successful uploads, imageStr ends as
			// "u1|7,u2|7,", trailing comma included.
			service.imageStr += response.Data.getUrl() + "|" + newsId + ",";
			service.imageIndex++;
			service.processNextImage();
		} else {
			ConsoleLog.log("第：" + service.imageIndex + "张图片上传失败");
			// Only the index is reset; imageStr keeps what was appended so far.
			service.imageIndex = 0;
			service.markPostFailed();
		}
	}

	@Override
	public void onException(BaseException exception, int id) {
		ConsoleLog.log("第：" + service.imageIndex + "张图片上传异常：" + exception);
		service.imageIndex = 0;
		service.markPostFailed();
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onCache(String result, int id) {
	}
}
