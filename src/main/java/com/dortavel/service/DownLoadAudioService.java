/*
 * IntentService that takes a chat-audio id from the intent extras and loads that record from the
 * local database. When the record has no local path yet, it requests a download by the record's
 * voice id, with an AudioDownloadCallback bound to this service.
 */
package com.dortavel.service;

import android.app.IntentService;
import android.content.Intent;

import com.dortavel.database.ChatAudioDao;
import com.dortavel.model.ChatAudio;
import com.dortavel.net.ApiRequest;

import java.util.HashMap;
import java.util.Map;

public class DownLoadAudioService extends IntentService {
	
	private int chatAudioId;
	ChatAudio audio;
	
	public DownLoadAudioService() {
		super("com.dortavel.service.DownLoadAudioService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if(intent.getExtras()!=null){
			// -1 marks a missing extra, so the database is queried only for other ids.
			this.chatAudioId = intent.getIntExtra("ChatAudioId", -1);
			if (this.chatAudioId != -1) {
				ChatAudioDao dao = new ChatAudioDao(getApplicationContext());
				audio = dao.query(this.chatAudioId);
				dao.close();
				// 本地尚无音频时请求下载
				if (audio.getLocalPath().length() <= 0) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("VoiceId", audio.getVoiceId());
					ApiRequest.request(getApplicationContext(), 504, params, new AudioDownloadCallback(this), false);
				}
			}
		}
	}
}
