/*
 * Handles the HTTP result for one voice download of DownLoadAudioService, reading the service's
 * current audio record for its ids and writing the new path back into it. A parse error, a non-200
 * status, empty data or a failed decode each end with a log line and no broadcast, leaving the
 * record as it was.
 */
package com.dortavel.service;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.database.ChatAudioDao;
import com.dortavel.entity.JsonResponse;
import com.dortavel.util.LogUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.io.File;

/**
 * Result of downloading a chat voice (request 504): the Base64 audio is written to a local file,
 * the record gets the file's path, and open chats hear about it through "action_download_voice".
 */
class AudioDownloadCallback implements RequestListener {
	final DownLoadAudioService service;

	AudioDownloadCallback(DownLoadAudioService service) {
		this.service = service;
	}

	@Override
	public void onComplete(String result, int id) {
		JsonResponse<String, String> response = null;
		try {
			response = new Gson().fromJson(result, new TypeToken<JsonResponse<String, String>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (response == null || response.StatsCode != 200 || StringUtils.isEmpty(response.Data)) {
			LogUtil.e("DownLoadAudioService", "语音下载失败：" + result);
			return;
		}
		// Made on first use; the result of mkdirs is not checked.
		File dir = new File(FileUtils.getAppRootDir(service.getApplication()) + "/dongdong/voice/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The file is named after the voice id, so downloading the same voice again writes to the
		// same path.
		String path = dir.getAbsolutePath() + "/" + service.audio.getVoiceId() + ".amr";
		if (!FileUtils.decodeToFile(response.Data, path)) {
			LogUtil.e("DownLoadAudioService", "语音保存失败：" + path);
			return;
		}
		// The path is set and saved only after decodeToFile reported success.
		service.audio.setLocalPath(path);
		ChatAudioDao dao = new ChatAudioDao(service.getApplicationContext());
		dao.update(service.audio);
		dao.close();

		Intent intent = new Intent();
		intent.setAction("action_download_voice");
		// Receivers get the message id under "ChatID" to know which message's audio is now stored
		// locally.
		intent.putExtra("ChatID", service.audio.getMsgId());
		service.sendBroadcast(intent);
	}

	@Override
	public void onException(BaseException exception, int id) {
		// Network errors are only logged; the record keeps no local path.
		LogUtil.e("DownLoadAudioService", "语音下载异常：" + exception);
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onCache(String result, int id) {
	}
}
