package com.dortavel.xmpp;

import com.dortavel.model.ChatMessage;
import com.dortavel.util.PrefsHelper;
import com.dortavel.utils.DateUtil;
import com.garnevex.http.exception.BaseException;
import com.garnevex.http.async.RequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Answer of Chat/GetOfflineMessage: each entry of Data ({"UserYou", "Body"}) is read and stored
 * like a message that arrives live, the time of this fetch is kept, and the service then goes
 * online. A failed request still goes online; a later start may fetch again.
 */
class OfflineRequestCallback implements RequestListener {
    final XmppService service;

    OfflineRequestCallback(XmppService service) {
        this.service = service;
    }

    @Override
    public void onComplete(String result, int id) {
        try {
            JSONObject json = new JSONObject(result);
            JSONArray data = json.optJSONArray("Data");
            if (json.optInt("StatsCode") == 200 && data != null) {
                ArrayList<ChatMessage> messages = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    ChatMessage message = service.dealMessage(item.optString("UserYou"), item.optString("Body"));
                    if (message != null) {
                        messages.add(message);
                    }
                }
                service.broadcastMessages(messages);
                new PrefsHelper(service.getApplicationContext(), "dk_LastGetOnlineMsg").putString("Time", DateUtil.now());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onException(BaseException exception, int id) {
        finish();
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onCache(String result, int id) {
    }

    private void finish() {
        service.offlineRequesting = true;
        service.setOnlineStatus();
    }
}
