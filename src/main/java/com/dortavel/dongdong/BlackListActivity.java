/*
 * Shows the current user's blacklist and lets a listed user be taken off it. Opening the screen
 * sends request 1504 through ApiRequest. BlackListRequestListener parses the reply, stores the raw
 * JSON as a one-day message cache row of type 3, and hands the entries to BlackListAdapter. A call
 * to refresh with code 999 and a row index sends request 1511 for that row. A successful reply
 * decrements AppContext.BlackCount, removes the user from the local BlackListDbHelper table and
 * fetches the list again, using the user id kept in selBrokerId between the request and its reply.
 */
package com.dortavel.dongdong;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.net.ApiRequest;
import com.dortavel.base.BaseActivity;
import com.dortavel.db.BlackListDbHelper;
import com.dortavel.dao.MessageDao;
import com.dortavel.entity.BlackEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.bean.MessageRecord;
import com.dortavel.module.BlackListAdapter;
import com.dortavel.service.AppContext;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;
import java.util.HashMap;

public class BlackListActivity extends BaseActivity{
    private final static String TAG="BlackListActivity";
    private ImageButton imgbtn_back;
    /**
     * Entries shown by the adapter; replaced wholesale by the parsed Data of each successful list
     * reply, and indexed by row position in BlackListOperate.
     */
    ArrayList<BlackEntity>mData=new ArrayList<BlackEntity>();
    PullToRefreshListView lv_black_list;
    BlackListAdapter mAdapter;
    private FontTextView tv_title,tv_action,tv_delete;
    /**
     * User id of the row last sent for removal, kept so the 1511 reply handler, which reads no id
     * from the response, can delete the same user from the local table.
     */
    int selBrokerId=0;
    View llyt_empty;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        initUI();
    }

    void initUI(){
        imgbtn_back=(ImageButton) findViewById(R.id.imgbtn_back);
        tv_title=(FontTextView) findViewById(R.id.tv_title);
        tv_action=(FontTextView) findViewById(R.id.tv_action);
        tv_delete=(FontTextView)findViewById(R.id.tv_delete);
        lv_black_list=(PullToRefreshListView)findViewById(R.id.lv_black_list);
        llyt_empty=findViewById(R.id.llyt_empty);
        initData();
        imgbtn_back.setOnClickListener(clickListener);
        tv_action.setOnClickListener(clickListener);
        tv_delete.setOnClickListener(clickListener);
        // Both pull gestures are switched off, so the list is only reloaded by GetBlackList calls
        // from initData and after a successful removal.
        lv_black_list.setPullLoadEnable(false);
        lv_black_list.setPullRefreshEnable(false);
    }

    void initData(){
        tv_title.setText("黑名单");
        mAdapter=new BlackListAdapter(this);
        lv_black_list.setAdapter(mAdapter);
        GetBlackList();
    }

    /**
     * Sends request 1504 with no parameters; the reply arrives in
     * BlackListRequestListener.onComplete under that action id.
     */
    final void GetBlackList(){
        HashMap<String,Object> params = new HashMap<String,Object>();
        ApiRequest.request(getApplicationContext(), 1504,params, listener, true);
    }

    private RequestListener listener = new BlackListRequestListener(this);

    /**
     * Expects params[0] to be a method code and params[1] a row index, both parsed from their
     * toString form; only code 999 sends a request, and other codes do nothing here.
     */
    @Override
    public void refresh(Object... params) {
        super.refresh(params);
        int method = Integer.parseInt(params[0].toString());
        int index = Integer.parseInt(params[1].toString());
        switch (method) {
            case 999://操作拉黑
                BlackListOperate(index);
                break;
        }
    }

    //拉黑/取消拉黑操作
    private void BlackListOperate(int index){
        // The index must be valid for mData or get throws; the id is saved before the request so
        // the reply handler can use it.
        selBrokerId=mData.get(index).BlackUserId;
        HashMap<String,Object> params = new HashMap<String,Object>();
        LogUtil.debug("dongdong",mData.get(index).BlackUserId);
        params.put("BlackUserId", mData.get(index).BlackUserId);
        params.put("BlackUserType", mData.get(index).BlackUserType);
        // BlackType is sent as 0 from this screen.
        params.put("BlackType", 0);
        ApiRequest.request(getApplicationContext(), 1511,params, listener, true);
    }

    private View.OnClickListener clickListener=new BackClickListener(this);

    /**
     * Static nested class that holds the activity explicitly, receives the replies to both request
     * types and branches on actionId.
     */
    static class BlackListRequestListener implements RequestListener{
        final BlackListActivity activity;

        BlackListRequestListener(final BlackListActivity blackListActivity){
            activity = blackListActivity;
        }

        @Override
        public void onException(final BaseException e,int actionId){
            LogUtil.error("BlackListActivity_onException", e.getMessage());
            /** 检查网络**/
            NetworkUtil.checkNetwork(activity);
            // Stops the list's loading indicator so a failed request does not leave it showing.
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
                    // The TypeToken subclass carries the full generic type, so Gson builds Data as
                    // an ArrayList of BlackEntity rather than raw maps.
                    stResponse = gson.fromJson(content, new BlackListReplyType(this).getType());
                    if (stResponse.StatsCode == 200){
                        MessageDao messageDao =new MessageDao(activity.getApplicationContext());
                        MessageRecord    mRecord = new MessageRecord();
                        // 3: 黑名单缓存类型
                        mRecord = messageDao.query(3, activity.user.getUserId());
                        // The cache row is looked up by type 3 and the user id; if one exists,
                        // delete(3) runs before the fresh reply is inserted.
                        if (mRecord != null){
                            messageDao.delete(3);
                        }

                        mRecord = new MessageRecord();
                        mRecord.setType(3);
                        mRecord.setUserId(activity.user.getUserId());
                        mRecord.setKey("黑名单缓存");
                        mRecord.setContent(content);
                        // The expire time is the cache time plus 86400000 ms (24 × 60 × 60 × 1000,
                        // one day); for example, a cache time of 1000 gives an expire time of
                        // 86401000.
                        mRecord.setCacheTime(String.valueOf(System.currentTimeMillis()));
                        //缓存一天
                        mRecord.setExpire(86400000);
                        mRecord.setExpireTime(String.valueOf(System.currentTimeMillis() + 86400000L));
                        messageDao.insert(mRecord);
                        messageDao.close();
                        // On a non-200 status mData keeps its previous entries, and the code below
                        // still binds them to the adapter.
                        activity.mData = (ArrayList<BlackEntity>) stResponse.Data;
                    }
                    // With fewer than 20 entries load-more stays off; pull loading was already
                    // disabled in initUI.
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
                    stResponse = gson.fromJson(content, new RemovalReplyType(this).getType());
                    if (stResponse.StatsCode == 200){
                        //取消拉黑成功
                        AppContext.BlackCount--;
                        // The list is fetched again from the server, while the local table is
                        // updated with the id saved in BlackListOperate.
                        activity.GetBlackList();
                        BlackListDbHelper    blackListDbHelper = new BlackListDbHelper(activity);
                        blackListDbHelper.remove(activity.selBrokerId);
                        blackListDbHelper.close();
                        ToastUtil.show((Context) activity, "取消拉黑成功");
                    }
                    else {
                        // On failure the server's Message text is shown and nothing local changes.
                        ToastUtil.show((Context) activity, stResponse.Message);
                    }
                    break;
            }
        }

        @Override
        public void onCache(final String content,int actionId){
        }

        /**
         * Subclass of Gson's TypeToken so that getType returns the parameterized JsonResponse type
         * with an ArrayList of BlackEntity as Data.
         */
        static class BlackListReplyType extends TypeToken<JsonResponse<ArrayList<BlackEntity>, String>>{
            final BlackListRequestListener outer;

            BlackListReplyType(final BlackListRequestListener listener){
                outer = listener;
            }
        }

        static class RemovalReplyType extends TypeToken<JsonResponse<String, String>>{
            final BlackListRequestListener outer;

            RemovalReplyType(final BlackListRequestListener listener){
                outer = listener;
            }
        }
    }

    static class BackClickListener implements View.OnClickListener{
        final BlackListActivity activity;

        BackClickListener(final BlackListActivity blackListActivity){
            activity = blackListActivity;
        }

        @Override
        public void onClick(final View view){
            // Only the back button is handled; clicks from tv_action and tv_delete, which share
            // this listener, fall through with no effect.
            switch (view.getId()){
                case (R.id.imgbtn_back):
                    activity.finish();
                    break;
            }
        }

    }
}
