/*
 * Runs a two-stage second-hand house search. Typing in the search box sends keyword request 1203
 * and fills a suggestion list. Picking a suggestion swaps the box for a result bar and loads paged
 * house listings with request 1202. One RequestListener receives every response and routes it by
 * request code, including favorite add (1002) and remove (1003). Listing pages accumulate in
 * mData, and PageIndex and PageSize decide, through a Handler message, whether pull-to-load-more
 * stays enabled. Favorite toggles come in through refresh, which records the row in the position
 * field that the response handler reads later.
 */
package com.dortavel.dongdong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.ApiRequest;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonToken;
import com.dortavel.entity.SecondHandHouseEntity;
import com.dortavel.entity.SecondHandHouseSearchEntity;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtil;
import com.dortavel.module.SecondHandHouseAdapter;
import com.dortavel.module.SecondHandHouseSearchAdapter;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索列表
 */
public class SecondHandHouseAutoSearchActivity extends BaseActivity
{
    private static final String TAG = "NewHouseSearchActivity";
    private ImageView imgbtn_back;
    private FontTextView tv_title;
    private FontTextView tv_action;
    EditText et_secondhand_house_search;
    LinearLayout llyt_empty;
    ListView lv_secondhand_house_search;
    SecondHandHouseSearchAdapter secondHandHouseAdapter;
    /**
     * Suggestions from the latest successful keyword request; cleared and refilled on each 1203
     * response, and emptied when a suggestion is chosen.
     */
    ArrayList<SecondHandHouseSearchEntity> searchData = new ArrayList<SecondHandHouseSearchEntity>();

    PullToRefreshListView lv_secondhand_house;
    SecondHandHouseAdapter adapter;
    public FontTextView tv_secondhand_house_search_result;
    public LinearLayout llyt_secondhand_house_search_result;
    public ImageView imgv_secondhand_house_search_result_del;

    /**
     * True while a keyword request is outstanding, so searchData cancels it before sending the
     * next one; only onComplete resets it, so after a failure the next search still calls cancel
     * first.
     */
    boolean isLoadData = false;
    /**
     * Page size sent with every listing request and used to judge whether a page came back full.
     */
    int PageSize = 15;
    /**
     * Zero-based page number: reset to 0 when a new project is chosen and raised by one on each
     * load-more.
     */
    int PageIndex = 0;
    /**
     * All listing rows loaded so far for the chosen project, shared with adapter; page 0 replaces
     * the contents and later pages append.
     */
    ArrayList<SecondHandHouseEntity> mData = new ArrayList<SecondHandHouseEntity>();

    /**
     * Adapter index of the row whose favorite state is being changed, set by refresh and read when
     * the 1002 or 1003 response arrives; a second refresh before that response moves it.
     */
    int position;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondhandhosue_outosearch);
        InitUI();
    }

    private void InitUI()
    {
        imgbtn_back = (ImageView) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_action = (FontTextView) findViewById(R.id.tv_action);
        et_secondhand_house_search = (EditText) findViewById(R.id.et_secondhand_house_search);
        llyt_empty = (LinearLayout) findViewById(R.id.llyt_empty);

        lv_secondhand_house_search = (ListView) findViewById(R.id.lv_secondhand_house_search);
        lv_secondhand_house = (PullToRefreshListView) findViewById(R.id.lv_secondhand_house);

        llyt_secondhand_house_search_result = (LinearLayout) findViewById(R.id.llyt_secondhand_house_search_result);

        tv_secondhand_house_search_result = (FontTextView) findViewById(R.id.tv_secondhand_house_search_result);
        imgv_secondhand_house_search_result_del = (ImageView) findViewById(R.id.imgv_secondhand_house_search_result_del);

        imgbtn_back.setOnClickListener(clickListener);
        imgv_secondhand_house_search_result_del.setOnClickListener(clickListener);
        lv_secondhand_house_search.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                SecondHandHouseSearchEntity secondHandHouseSearchEntity = searchData.get(position);
                // A blank WYMC cannot be searched, so only a toast is shown and the screen stays
                // as it is.
                if (StringUtils.isEmpty(secondHandHouseSearchEntity.WYMC))
                {
                    ToastUtil.show(SecondHandHouseAutoSearchActivity.this, "你所选楼盘的名称不能为空，请重试");
                }
                else
                {
                    // Choosing a suggestion starts a fresh listing search from page 0 by its WYMC
                    // and switches the screen from the text box and suggestions to the result bar
                    // and listing. Hiding the text box also makes the 1203 handler drop any
                    // keyword response that arrives late.
                    PageIndex = 0;
                    getHouseSearchList(secondHandHouseSearchEntity.WYMC);
                    tv_secondhand_house_search_result.setText(secondHandHouseSearchEntity.WYMC);
                    llyt_secondhand_house_search_result.setVisibility(View.VISIBLE);
                    et_secondhand_house_search.setVisibility(View.GONE);
                    searchData.clear();
                    secondHandHouseAdapter.notifyDataSetChanged();
                    lv_secondhand_house_search.setVisibility(View.GONE);
                    lv_secondhand_house.setVisibility(View.VISIBLE);

                }
            }
        });
        et_secondhand_house_search.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // 控制几个相关控件的显示隐藏
                llyt_empty.setVisibility(View.GONE);
                lv_secondhand_house_search.setVisibility(View.VISIBLE);
                // Empty text sends nothing; every other edit sends a new keyword request,
                // cancelling any that is still pending.
                if (!et_secondhand_house_search.getText().toString().equals(""))
                    searchData(et_secondhand_house_search.getText().toString());
            }
        });
        lv_secondhand_house.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Position 0 is skipped and later positions shift down by one into the adapter, so
                // list position 1 opens the first loaded house; nothing happens before any rows
                // are loaded.
                if (mData.size() > 0 && position >= 1)
                {
                    SecondHandHouseEntity item = (SecondHandHouseEntity) adapter.getItem(position - 1);
                    ToastUtil.openHouseDetail(SecondHandHouseAutoSearchActivity.this, item.WYMC, item.TopicId);
                }
            }
        });
        // Created during onCreate, so its messages run on the main thread; message 1 is posted
        // after each listing page is stored.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case 1:
                        // A short page means no more data. With PageSize 15, page 0 returning 10
                        // rows gives 10 < 15 and disables load-more, while 15 rows keeps it on.
                        // Page 1 bringing the total to 27 gives 27 < 30 and turns it off.
                        if (mData.size() < PageSize * (PageIndex + 1))
                        {
                            lv_secondhand_house.setPullLoadEnable(false);
                        }
                        else
                        {
                            lv_secondhand_house.setPullLoadEnable(true);
                        }
                        // Ends the footer's loading state whichever branch ran.
                        lv_secondhand_house.stopLoading();
                        break;
                }
            }
        };
        InitData();
    }

    private void InitData()
    {
        tv_title.setText(R.string.secondhand_house_search);
        tv_action.setVisibility(View.GONE);
        llyt_empty.setVisibility(View.GONE);
        secondHandHouseAdapter = new SecondHandHouseSearchAdapter(SecondHandHouseAutoSearchActivity.this, searchData);
        lv_secondhand_house_search.setAdapter(secondHandHouseAdapter);

        // Pull-to-refresh is never enabled here, and load-more stays off until a full first page
        // arrives, so onRefresh is left empty.
        lv_secondhand_house.setPullRefreshEnable(false);
        lv_secondhand_house.setPullLoadEnable(false);
        lv_secondhand_house.setmListViewListener(new PullToRefreshListView.RefreshLoadListener()
        {
            @Override
            public void onLoadMore()
            {
                // Load-more requests the next page for the project name shown in the result bar,
                // which holds the chosen WYMC.
                PageIndex++;
                getHouseSearchList(tv_secondhand_house_search_result.getText().toString());
            }

            @Override
            public void onRefresh()
            {
            }
        });
        adapter = new SecondHandHouseAdapter(SecondHandHouseAutoSearchActivity.this, mData);
        lv_secondhand_house.setAdapter(adapter);
    }

    /**
     * 搜索楼盘请求
     */
    final void searchData(String s)
    {
        // Only the keyword request (1203) is cancelled; listing and favorite requests are left
        // alone.
        if (isLoadData)
        {
            ApiRequest.cancel(1203);
        }
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("KeyWord", s);
        isLoadData = true;
        ApiRequest.request(SecondHandHouseAutoSearchActivity.this, 1203, hashMap, listener, false);
    }

    public void showKeyboard(Context context)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the soft keyboard's current state rather than only opening it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 按楼盘名称请求二手房列表，结果由 parseHouseSearchList 解析
     *
     * @param ProjectName
     */
    public void getHouseSearchList(String ProjectName)
    {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // AreaId and Price are always sent as 0, so the request varies only by ProjectName and the
        // current PageIndex; callers set PageIndex before calling.
        hashMap.put("AreaId", 0);
        hashMap.put("Price", 0);
        hashMap.put("ProjectName", ProjectName);
        hashMap.put("PageIndex", PageIndex);
        hashMap.put("PageSize", PageSize);
        ApiRequest.request(SecondHandHouseAutoSearchActivity.this, 1202, hashMap, listener, false);
    }

    /**
     * 返回按钮与清除搜索结果按钮的点击监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {

            switch (v.getId())
            {

                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.imgv_secondhand_house_search_result_del:
                    // Clearing the result returns to keyword entry. setText("") fires
                    // afterTextChanged, which shows the suggestion list but sends no request
                    // because the text is empty, and the loaded listing is discarded.
                    llyt_secondhand_house_search_result.setVisibility(View.GONE);
                    et_secondhand_house_search.setText("");
                    et_secondhand_house_search.setVisibility(View.VISIBLE);
                    mData.clear();
                    adapter.notifyDataSetChanged();
                    lv_secondhand_house.setVisibility(View.GONE);
                    lv_secondhand_house_search.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };

    private void CollectionTopic(int TopicId)
    {
        // The loading dialog opened here is closed on every outcome for 1002: complete, exception,
        // cache or cancel.
        createLoadingDialog(SecondHandHouseAutoSearchActivity.this, "加载中...");
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("TopicId", TopicId);
        ApiRequest.request(SecondHandHouseAutoSearchActivity.this, 1002, hashMap, listener, false);
    }

    private void CancelTopic(int TopicId)
    {
        // Same dialog handling as CollectionTopic, but closed through the 1003 branches.
        createLoadingDialog(SecondHandHouseAutoSearchActivity.this, "加载中...");
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("TopicId", TopicId);
        ApiRequest.request(SecondHandHouseAutoSearchActivity.this, 1003, hashMap, listener, false);
    }

    /**
     * 解析搜索到的楼盘信息
     *
     * @param response
     */
    public void parseHouseSearchList(String response)
    {
        JsonResponse<ArrayList<SecondHandHouseEntity>, String> jsonResponse;
        // Parsed with a TypeToken so that Gson keeps the generic list type of
        // SecondHandHouseEntity rows in Data.
        jsonResponse = new Gson().fromJson(response, new TypeToken<JsonResponse<ArrayList<SecondHandHouseEntity>, String>>()
        {
        }.getType());
        // Closes any loading dialog; on a non-200 status the method then changes nothing else,
        // leaving the footer state as it was.
        cancleLoadingDialog();
        if (jsonResponse.StatsCode == 200)
        {
            if (jsonResponse.Data != null)
            {
                // Page 0 replaces the list and shows the empty view when the project has no rows;
                // later pages append without touching the empty view.
                if (PageIndex == 0)
                {
                    mData.clear();
                    mData.addAll(jsonResponse.Data);
                    adapter.notifyDataSetChanged();
                    if (mData.size() == 0)
                    {
                        llyt_empty.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        llyt_empty.setVisibility(View.GONE);
                    }
                }
                else
                {
                    mData.addAll(jsonResponse.Data);
                    adapter.notifyDataSetChanged();
                }
                // Load-more state is decided in the handler from the new total in mData.
                handler.sendEmptyMessage(1);
            }
            else
            {
                // A 200 reply without Data ends loading and switches load-more off.
                lv_secondhand_house.stopLoading();
                lv_secondhand_house.setPullLoadEnable(false);
            }
        }
    }

    private RequestListener listener = new RequestListener()
    {
        @Override
        public void onException(BaseException e, int type)
        {
            // Exceptions for any request code are logged and passed to NetworkUtil; only the
            // favorite requests own a loading dialog to close.
            LogUtil.error("NewHouseSearchActivity_onException", e.getMessage());
            switch (type)
            {
                case 1003:
                    cancleLoadingDialog();
                    break;
                case 1002:
                    cancleLoadingDialog();
                    break;
            }
            NetworkUtil.handleException(SecondHandHouseAutoSearchActivity.this);
        }

        @Override
        public void onComplete(String response, int type)
        {
            // Cleared for every response type, not only keyword ones.
            isLoadData = false;
            LogUtil.error("NewHouseSearchActivity_onComplete", response);
            JsonToken jToken;
            switch (type)
            {
                case 1202:
                    parseHouseSearchList(response);
                    break;
                case 1002:
                    cancleLoadingDialog();
                    jToken = new Gson().fromJson(response, new TypeToken<JsonToken>() {}.getType());
                    if (jToken.StatsCode == 200)
                    {
                        if (mData != null)
                        {
                            // Updates the row at the saved position locally instead of reloading.
                            // It then broadcasts action_refrush_topic carrying the row's new
                            // IsFavorite and its TopicId.
                            mData.get(position).IsFavorite = true;
                            mData.get(position).FavoriteCount++;
                            adapter.notifyDataSetChanged();
                            Intent intent = new Intent();
                            intent.putExtra("IsFavorite", mData.get(position).IsFavorite);
                            intent.putExtra("TopicId", mData.get(position).TopicId);
                            intent.setAction("action_refrush_topic");
                            sendBroadcast(intent);
                        }
                    }
                    else
                    {
                        ToastUtil.show(SecondHandHouseAutoSearchActivity.this, jToken.Message);
                    }
                    break;
                case 1003:
                    cancleLoadingDialog();
                    jToken = new Gson().fromJson(response, new TypeToken<JsonToken>() {}.getType());
                    if (jToken.StatsCode == 200)
                    {
                        if (mData != null)
                        {
                            // Reverse of the 1002 case: clears IsFavorite and lowers FavoriteCount
                            // by one before the same broadcast.
                            mData.get(position).IsFavorite = false;
                            mData.get(position).FavoriteCount--;
                            adapter.notifyDataSetChanged();
                            Intent intent = new Intent();
                            intent.putExtra("IsFavorite", mData.get(position).IsFavorite);
                            intent.putExtra("TopicId", mData.get(position).TopicId);
                            intent.setAction("action_refrush_topic");
                            sendBroadcast(intent);
                        }
                    }
                    else
                    {
                        ToastUtil.show(SecondHandHouseAutoSearchActivity.this, jToken.Message);
                    }
                    break;
                case 1203:
                    // Keyword responses that arrive after a suggestion has been picked, while the
                    // text box is hidden, are dropped so they cannot refill the cleared suggestion
                    // list.
                    if (et_secondhand_house_search.getVisibility() != View.VISIBLE)
                    {
                        break;
                    }
                    JsonResponse<ArrayList<SecondHandHouseSearchEntity>, String> jsonResponse;
                    jsonResponse = new Gson().fromJson(response, new TypeToken<JsonResponse<ArrayList<SecondHandHouseSearchEntity>, String>>()
                    {
                    }.getType());
                    if (jsonResponse.StatsCode == 200)
                    {
                        searchData.clear();
                        searchData.addAll(jsonResponse.Data);
                        if (jsonResponse.Data.isEmpty())
                        {
                            // No matches shows the empty view in place of the suggestion list.
                            llyt_empty.setVisibility(View.VISIBLE);
                            lv_secondhand_house_search.setVisibility(View.GONE);
                        }
                        else
                        {
                            lv_secondhand_house_search.setVisibility(View.VISIBLE);
                            llyt_empty.setVisibility(View.GONE);
                            // A new adapter is bound over the same searchData list on each
                            // non-empty reply; the suggestion click's notifyDataSetChanged goes to
                            // this latest one.
                            secondHandHouseAdapter = new SecondHandHouseSearchAdapter(SecondHandHouseAutoSearchActivity.this, searchData);
                            lv_secondhand_house_search.setAdapter(secondHandHouseAdapter);
                        }
                    }
                    else
                    {
                        // A non-200 reply leaves the previous suggestions in place and only shows
                        // the server's Message.
                        ToastUtil.show(SecondHandHouseAutoSearchActivity.this, jsonResponse.Message);
                    }
                    break;

            }
        }

        @Override
        public void onCache(String response, int type)
        {
            // Cached replies are only logged; for the favorite requests the dialog is closed, but
            // no row is updated.
            LogUtil.error("NewHouseSearchActivityonCache", response);
            switch (type)
            {
                case 1003:
                    cancleLoadingDialog();
                    break;
                case 1002:
                    cancleLoadingDialog();
                    break;
            }
        }

        @Override
        public void onCancel()
        {
            // Closes the dialog whatever request was cancelled.
            cancleLoadingDialog();
        }
    };

    @Override
    public void refresh(Object... params)
    {
        // params[0] is the action code, parsed from its string form; codes other than 997 are
        // ignored.
        switch (Integer.parseInt(params[0].toString()))
        {
            case 997:
                // 点击二手房列表收藏按钮

                position = Integer.parseInt(params[1].toString());
                // Here position is used as an adapter index as passed, without the one-row shift
                // applied to listing clicks. An unset favorite is added with 1002, and a set one
                // is removed with 1003.
                SecondHandHouseEntity entity = (SecondHandHouseEntity) adapter.getItem(position);
                if (!entity.IsFavorite)
                {
                    CollectionTopic(entity.TopicId);
                }
                else
                {
                    CancelTopic(entity.TopicId);
                }

                break;

        }
    }
}
