/*
 * Fills gaps in local message history by pulling older messages from the NIM server for stored
 * MessageSync records of one account. createSyncRecord makes a record anchored at a message, with
 * the time of the next older local message as its end time. syncMessages loads the records and
 * processNextRecord walks them by recordIndex, deleting expired or capped ones. For each remaining
 * record, pullHistoryPage pulls pages of 100 backward from the anchor, moving the anchor to each
 * page's last message, until a page is short or 1000 messages are reached. Once the list is used
 * up it is reloaded, and the handler gets 1 when no records remain.
 */
package com.dortavel.im.chat;

import android.content.Context;
import android.os.Handler;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.dao.MessageSyncStore;
import com.dortavel.dao.helper.entity.MessageSync;
import com.dortavel.nimim.login.ImSessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步消息
 */
public class MessageSyncUtil {

    private Context context;

    private Handler handler;

    /**
     * The account is read once at construction, and every load uses it.
     */
    private String accountId = "";

    private List<MessageSync> records;

    private int recordIndex = 0;

    private MessageSync currentRecord;

    private ArrayList<String> anchorUuids = new ArrayList<String>();

    public MessageSyncUtil(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
        accountId = ImSessionManager.getInstance().getAccount();
    }


    /**
     * 同步消息
     */
    public void syncMessages() {
        loadRecords();
        if (records != null && !records.isEmpty()) {
            Logger2.e("SyncMessageUtil", "开始拉取数据");
            processNextRecord();
        } else if (handler != null) {
            // This is also reached after a full pass: records is cleared before the reload, and
            // loadRecords leaves it as it is when the store has no rows, so the empty list sends
            // 1.
            handler.sendEmptyMessage(1);
        }
    }

    private void processNextRecord() {
        if (records == null) return;
        if (recordIndex >= records.size()) {
            Logger2.e("SyncMessageUtil", "list遍历完成");
            // After every record has been visited the index and list are reset and the store is
            // read again, so records added during the pass are handled in a new pass.
            recordIndex = 0;
            records.clear();
            syncMessages();
            return;
        }

        MessageSync nextObject = records.get(recordIndex);
        if (nextObject == null) {
            Logger2.e("SyncMessageUtil", "对象不存在，进入下一个对象");
            recordIndex++;
            processNextRecord();
            return;
        }


        // createTime holds epoch milliseconds as a string, and daysBetween gives a day count as a
        // string. A record more than 3 days old is deleted, so 5 days gives 5 > 3, while a value
        // of 3 is still synced.
        if (Integer.parseInt(DateUtils.daysBetween(DateUtils.toDateString(Long.parseLong(nextObject.getCreateTime())), DateUtils.toDateString(System.currentTimeMillis()))) > 3) {
            Logger2.e("SyncMessageUtil", "过期，进入下个对象");
            skipRecord(nextObject.getId());
            return;
        }

        if (nextObject.getSyncCount() >= 1000) {
            Logger2.e("SyncMessageUtil", "同步数量超过伐值，进入下个对象");
            skipRecord(nextObject.getId());
            return;
        }
        currentRecord = nextObject;
        pullHistoryPage();

    }

    /**
     * 拉取历史记录
     */
    private void pullHistoryPage() {

        anchorUuids.clear();
        anchorUuids.add(currentRecord.getAnchorUuid());
        Logger2.e("SyncMessageUtil", "获取本次锚点:" + currentRecord.getAnchorUuid());

        // The anchor is looked up locally by uuid; without it there is nothing to pull from, so
        // the record is dropped.
        List<IMMessage> anchor = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(anchorUuids);

        if (anchor == null || anchor.isEmpty()) {
            Logger2.e("SyncMessageUtil", "拿不到锚点，则不处理本次同步");
            skipRecord(currentRecord.getId());
            return;
        }

        IMMessage anchorMessage = anchor.get(0);

        // An end time of 0, or one that fails to parse, selects the unbounded pull below.
        long time = 0L;
        try {
            time = Long.parseLong(currentRecord.getEndTime());
        } catch (NumberFormatException e) {
            // 解析失败时按 0 处理，即不限定截至时间
        }

        Logger2.e("SyncMessageUtil", "本次拉取截至时间" + time);
        RequestCallback<List<IMMessage>> callback = new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                handleRecords(param);
            }

            /**
             * handle record
             */
            public void handleRecords(List<IMMessage> param) {
                if (param != null && !param.isEmpty()) {
                    int currentItemCount = currentRecord.getSyncCount() + param.size();
                    currentRecord.setSyncCount(currentItemCount);
                    currentRecord.setAnchorUuid(param.get(param.size() - 1).getUuid());
                    Logger2.e("SyncMessageUtil", "锚点内容:" + param.get(param.size() - 1).getContent());
                    currentRecord.setAnchorTime(String.valueOf(param.get(param.size() - 1).getTime()));

                    // For example, a syncCount of 850 plus a full page of 100 gives 950, under
                    // 1000, so another page is pulled from the new anchor; the next full page
                    // gives 1050 and the record ends. A page under 100 means no older messages
                    // remain.
                    if (param.size() >= 100 && currentItemCount < 1000) {
                        Logger2.e("SyncMessageUtil", "需要继续拉取数据:" + param.size());

                        saveRecord(currentRecord);
                        pullHistoryPage();

                    } else {
                        Logger2.e("SyncMessageUtil", "不需要继续拉取数据:" + param.size());
                        skipRecord(currentRecord.getId());
                    }
                } else {
                    Logger2.e("SyncMessageUtil", "拿不到数据，继续下一个对象");
                    skipRecord(currentRecord.getId());
                }
            }


            @Override
            public void onFailed(int code) {
                // On failure the record is skipped and the pass continues with the next one.
                Logger2.e("SyncMessageUtil", "获取失败:" + code);
                skipRecord(currentRecord.getId());
            }

            @Override
            public void onException(Throwable exception) {
                Logger2.e("SyncMessageUtil", "获取异常:" + exception.toString());
                skipRecord(currentRecord.getId());
            }

        };

        // With no end time, only the 100-message page limits the pull; otherwise messages older
        // than the anchor are fetched back to that time. In both calls the final true asks the SDK
        // to keep pulled messages locally.
        if (time == 0L) {
            NIMClient.getService(MsgService.class).pullMessageHistory(anchorMessage, 100, true).setCallback(callback);
        } else {
            NIMClient.getService(MsgService.class).pullMessageHistoryEx(anchorMessage, time, 100, QueryDirectionEnum.QUERY_OLD, true).setCallback(callback);
        }
    }

    /**
     * 读取待同步记录
     */
    private void loadRecords() {
        MessageSyncStore store = new MessageSyncStore();
        int count = store.countByCode(accountId);
        if (count == 0L) {
            return;
        }
        this.records = store.findByCode(accountId);
    }

    private void deleteRecord(long _id) {
        new MessageSyncStore().removeById(_id);
    }

    private void saveRecord(MessageSync MessageSync2) {
        new MessageSyncStore().remove(MessageSync2);
    }

    /**
     * Every path that finishes a record comes through here: the row is deleted, the index moves on
     * and the next record starts.
     */
    private void skipRecord(long _id) {
        deleteRecord(_id);
        currentRecord = null;
        recordIndex++;
        processNextRecord();
    }

    /**
     * 创建同步对象
     */
    public static void createSyncRecord(final IMMessage message) {

        Logger2.e("SyncMessageUtil", "SaveData");
        // Looks up the one local message older than the given message; its time becomes the end
        // time, so a later pull stops where local history already exists.
        NIMClient.getService(MsgService.class).queryMessageListEx(message,
                QueryDirectionEnum.QUERY_OLD, 1, true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        handleRecords(param);
                    }

                    /**
                     * handle record
                     */
                    public void handleRecords(List<IMMessage> param) {
                        MessageSync oSam = new MessageSync();
                        oSam.setAccount(ImSessionManager.getInstance().getAccount());
                        oSam.setAnchorUuid(message.getUuid());
                        oSam.setAnchorTime(String.valueOf(message.getTime()));
                        oSam.setSyncCount(0);
                        oSam.setCreateTime(String.valueOf(System.currentTimeMillis()));
                        if (param != null && !param.isEmpty()) {
                            Logger2.e("SyncMessageUtil", "存在数据，时间为：" + param.get(0).getTime());
                            oSam.setEndTime(String.valueOf(param.get(0).getTime()));
                        } else {
                            Logger2.e("SyncMessageUtil", "不存在数据,时间设置为0");
                            // With no older local message the end time is 0, so the pull is
                            // bounded only by the page and count limits.
                            oSam.setEndTime(String.valueOf(0));
                        }
                        new MessageSyncStore().insertNew(oSam);
                    }

                    // On failure or exception no record is created.
                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
    }
}
