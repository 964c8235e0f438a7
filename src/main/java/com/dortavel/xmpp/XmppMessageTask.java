/*
 * Sends one queued chat message, found by its database id. The row is loaded in the background,
 * and an image message first has its local picture uploaded. The message then goes out through
 * request 10 or 38, depending on kind. The success and failure paths all end in finish, which
 * stores the state, broadcasts it and hands it to the handler.
 */
package com.dortavel.xmpp;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.dortavel.db.ChatDbHelper;
import com.dortavel.model.ChatMessage;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.Chat_Img;
import com.dortavel.net.ApiRequest;
import com.dortavel.util.LogUtil;
import com.dortavel.util.UserManager;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 发送聊天队列里的一条消息（PostService 按消息 id 交来）：kind 0 发给用户（接口 10），1 发给客服（接口 38）。
 * 图片先上传（接口 36），内容里的本地图片换成返回的地址。结果写回消息状态（1 成功，4 被对方拉黑，3 失败），
 * 以 action_chat_send（ChatID、Status）广播给聊天窗口（被拉黑时另发 action_black），并把状态交给 handler。
 */
public class XmppMessageTask extends AsyncTask<Void, Void, ChatMessage> {
    private final String tag = "XmppMessageTask";
    private Context context;
    /**
     * Row id in ChatDbHelper; it is also the ChatID of the broadcast and the obj of the handler
     * message, even when the row is not found.
     */
    private int messageId;
    private Handler handler;
    /**
     * 0 sends to a user through request 10 with the receiver's type and photo; any other value
     * uses request 38 without those two fields.
     */
    private int kind;

    public XmppMessageTask(Context context, int messageId, Handler handler, int kind) {
        this.context = context.getApplicationContext();
        this.messageId = messageId;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    protected ChatMessage doInBackground(Void... params) {
        // Runs off the main thread; the helper is closed right after the single read.
        ChatDbHelper dbHelper = new ChatDbHelper(context);
        ChatMessage message = dbHelper.getMessage((long) messageId);
        dbHelper.close();
        return message;
    }

    @Override
    protected void onPostExecute(ChatMessage message) {
        // A missing row still reports failure (3), so the chat window and the handler get an
        // answer; nothing is written back.
        if (message == null) {
            LogUtil.e(tag, "消息不存在：" + messageId);
            finish(null, 3);
            return;
        }
        // Type 1 is an image whose content is Chat_Img JSON; other types are sent with their
        // content as stored.
        if (message.getType() == 1) {
            uploadImage(message);
        } else {
            send(message);
        }
    }

    private void uploadImage(final ChatMessage message) {
        final Gson gson = new Gson();
        final Chat_Img img = gson.fromJson(message.getContent(), Chat_Img.class);
        String path;
        // The stored path may be URL-encoded; if decoding throws, the raw value is used.
        try {
            path = URLDecoder.decode(img.original, "utf-8");
        } catch (Exception e) {
            path = img.original;
        }
        // 已经是网络地址的图片（例如重发）不再上传
        if (path == null || path.startsWith("http")) {
            send(message);
            return;
        }
        // The file content goes under encodeData as produced by FileUtils.encodeFile, with type 2.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", 2);
        params.put("encodeData", FileUtils.encodeFile(path));
        ApiRequest.request(context, 36, params, new RequestListener() {
            @Override
            public void onComplete(String result, int id) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Status 1 means uploaded. Data, the remote address, replaces original in the
                    // content, so the sent message and the row that finish updates both carry it.
                    if (json.optInt("Status") == 1) {
                        img.original = json.optString("Data");
                        message.setContent(gson.toJson(img));
                        send(message);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any other Status, or a reply that cannot be parsed, counts as a failed send.
                finish(message, 3);
            }

            @Override
            public void onException(BaseException exception, int id) {
                finish(message, 3);
            }

            @Override
            public void onCancel() {
                finish(message, 3);
            }
        }, true);
    }

    private void send(final ChatMessage message) {
        // With no stored user the sender photo is sent as an empty string.
        UserInfo2 user = new UserManager(context).getUser();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("FromUserPhoto", user == null ? "" : user.getUserPhoto());
        params.put("ToUserPhone", message.getToPhone());
        params.put("Message", message.getContent());
        params.put("MessageType", message.getType());
        params.put("ToUserId", message.getToUserId());
        params.put("ToUserName", message.getToName());
        if (kind == 0) {
            params.put("ToUserType", message.getToUserType());
            params.put("ToUserPhoto", message.getToHead());
        }
        ApiRequest.request(context, kind == 0 ? 10 : 38, params, new RequestListener() {
            @Override
            public void onComplete(String result, int id) {
                int status = 3;
                try {
                    // Status 1 发送成功，0 是对方把自己拉黑，没有 Status 是失败
                    int sent = new JSONObject(result).optInt("Status", -1);
                    // For example {"Status":1} gives 1, {"Status":0} gives 4 (blocked), and a
                    // reply without Status reads as -1 and gives 3.
                    status = sent == 1 ? 1 : sent == 0 ? 4 : 3;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish(message, status);
            }

            @Override
            public void onException(BaseException exception, int id) {
                finish(message, 3);
            }

            @Override
            public void onCancel() {
                finish(message, 3);
            }
        }, true);
    }

    /**
     * Stores the status in state and sets sended only for 1, then updates the row. It broadcasts
     * action_chat_send with ChatID and Status, and status 4 also broadcasts action_black with the
     * blacklist tip. The handler receives a message whose what is the status and whose obj is the
     * message id.
     */
    private void finish(ChatMessage message, int status) {
        if (message != null) {
            message.setState(status);
            message.setSended(status == 1);
            ChatDbHelper dbHelper = new ChatDbHelper(context);
            dbHelper.updateMessage(message);
            dbHelper.close();
        }
        Intent intent = new Intent();
        intent.setAction("action_chat_send");
        intent.putExtra("ChatID", messageId);
        intent.putExtra("Status", status);
        context.sendBroadcast(intent);
        if (status == 4) {
            Intent black = new Intent("action_black");
            black.putExtra("ERROR_MSG", context.getString(R.string.black_tip3));
            context.sendBroadcast(black);
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(status, messageId);
            handler.sendMessage(msg);
        }
    }
}
