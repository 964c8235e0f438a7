/*
 * Lets the user type a new-house project name, shows matching name suggestions while typing, and
 * after a suggestion is picked lists the matching projects with follow and unfollow toggles. Each
 * text change sends request 902 through the shared listener and first cancels a pending one
 * tracked by isLoadData; the replies fill searchData for the suggestion list. Picking a suggestion
 * hides the input, shows the chosen name in a result bar and calls getData, whose own listener
 * fills mData for the pull-to-refresh list. The refresh callback with key 997 stores a row index
 * in position and sends request 814 or 813, and parseConcert applies the reply to that same row.
 * The delete icon undoes the pick and clears the project list.
 */
package com.dortavel.dongdong;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.base.BaseActivity;
import com.dortavel.entity.JsonProjectNameEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonToken;
import com.dortavel.entity.NewHouseListEntity;
import com.dortavel.module.NewHouseListAdapter;
import com.dortavel.module.NewHouseSearchAdapter;
import com.dortavel.net.ApiRequest;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetErrorUtil;
import com.dortavel.util.StringUtil;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新房楼盘名称自动补全搜索
 */
public class NewHouseAutoSearchActivity extends BaseActivity {
    private static final String TAG = "NewHouseSearchActivity";

    EditText et_new_house_search;
    LinearLayout llyt_empty;
    ListView lv_new_house_search;
    PullToRefreshListView lv_new_house;
    NewHouseSearchAdapter newHouseSearchAdapter; //关键字搜索 adapter
    NewHouseListAdapter adapter;  //根据关键字搜索结果列表的adapter

    /**
     * Suggestion rows shared with newHouseSearchAdapter; refilled on each successful 902 reply and
     * cleared when a suggestion is picked.
     */
    ArrayList<JsonProjectNameEntity> searchData = new ArrayList<JsonProjectNameEntity>();
    /**
     * Set when a 902 request is sent and cleared by any reply reaching the shared listener's
     * onComplete, so searchData knows whether a suggestion request may still be pending.
     */
    boolean isLoadData = false;
    /**
     * Sent as PageSize with both the suggestion request and the project list request.
     */
    private int PageSize = 15;  //请求分页的数据条数
    /**
     * Only read, in getData; nothing in this class changes it, so each list request goes out with
     * page index 0.
     */
    private int PageIndex = 0; //请求分页的第几页(单页数据)
    ArrayList<NewHouseListEntity> mData=new ArrayList<NewHouseListEntity>();
    /**
     * Row index of the last project toggled through refresh; parseConcert updates mData at this
     * index when the 813 or 814 reply arrives.
     */
    private int position;
    private ImageView imgbtn_back;
    private FontTextView tv_title;
    private FontTextView tv_action;

    /**
     * These three views form the result bar that takes the input field's place once a suggestion
     * is picked.
     */
    public LinearLayout llyt_new_house_search_result;
    public FontTextView tv_new_house_search_result;
    public ImageView imgv_new_house_search_result_del;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_house_autosearch);
        // Views must be found before the listeners are attached and before InitData builds the
        // adapters, all of which InitUI does in that order.
        InitUI();
    }

    private void InitUI() {
        imgbtn_back = (ImageView) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_action = (FontTextView) findViewById(R.id.tv_action);
        et_new_house_search = (EditText) findViewById(R.id.et_new_house_search);
        llyt_empty = (LinearLayout) findViewById(R.id.llyt_empty);
        lv_new_house_search = (ListView) findViewById(R.id.lv_new_house_search);
        lv_new_house = (PullToRefreshListView) findViewById(R.id.lv_new_house);

        llyt_new_house_search_result = (LinearLayout) findViewById(R.id.llyt_new_house_search_result);
        tv_new_house_search_result = (FontTextView) findViewById(R.id.tv_new_house_search_result);
        imgv_new_house_search_result_del = (ImageView) findViewById(R.id.imgv_new_house_search_result_del);
        //设置监听
        imgbtn_back.setOnClickListener(clickListener);
        imgv_new_house_search_result_del.setOnClickListener(clickListener);
        // Picking a suggestion switches the screen from suggestion mode to result mode.
        lv_new_house_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The index goes straight into searchData because this plain ListView has no
                // header row to offset.
                JsonProjectNameEntity jpne = searchData.get(i);
                if (StringUtil.isEmpty(jpne.ProjectName)) {
                    IntentNavigator.showToast(NewHouseAutoSearchActivity.this, "你所选楼盘的名称不能为空，请重试");
                } else {
                    // loadType 1 makes the reply replace mData instead of appending to it.
                    getData(1,jpne.ProjectName);
                    tv_new_house_search_result.setText(jpne.ProjectName);

                    llyt_new_house_search_result.setVisibility(View.VISIBLE);
                    // Hiding the input also makes the 902 branch of the shared listener drop late
                    // suggestion replies, so they cannot refill the list after the pick.
                    et_new_house_search.setVisibility(View.GONE);
                    // Emptied here so the suggestion list starts blank when the delete icon shows
                    // it again.
                    searchData.clear();
                    newHouseSearchAdapter.notifyDataSetChanged();
                    lv_new_house_search.setVisibility(View.GONE);
                    lv_new_house.setVisibility(View.VISIBLE);
                }
            }
        });
        et_new_house_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit hides the empty view and shows the suggestion list again before the
                // new reply arrives.
                llyt_empty.setVisibility(View.GONE);
                lv_new_house_search.setVisibility(View.VISIBLE);

                // An empty field sends no request, so clearing the text leaves searchData as it
                // is.
                if (!et_new_house_search.getText().toString().equals("")) {
                    searchData(et_new_house_search.getText().toString());
                }
            }
        });

        lv_new_house.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one, as the code treats position 0 as the
                // pull-to-refresh list's header; position 0 or an empty mData opens nothing.
                if (mData.size() > 0 && position >= 1) {
                    NewHouseListEntity entity = (NewHouseListEntity) adapter.getItem(position - 1);
                    IntentNavigator.startHouseContainerForResult(NewHouseAutoSearchActivity.this, entity.ProjectId);
                }
            }
        });
        InitData();
    }

    /**
     * 初始化控件
     */
    private void InitData() {
        tv_title.setText(R.string.new_house_search);
        tv_action.setVisibility(View.GONE);
        llyt_empty.setVisibility(View.GONE);

        // Both adapters wrap the same list objects the request callbacks mutate, so
        // notifyDataSetChanged after a mutation is enough to redraw them.
        newHouseSearchAdapter=new NewHouseSearchAdapter(this,searchData);
        lv_new_house_search.setAdapter(newHouseSearchAdapter);

        //默认没有上拉加载更多
        lv_new_house.setPullRefreshEnable(false);
        // Both pull gestures start disabled; pull refresh is turned on after the first list reply
        // or error, and load-more is only switched off again when a reply has null Data.
        lv_new_house.setPullLoadEnable(false);
        adapter = new NewHouseListAdapter(this, mData);
        lv_new_house.setAdapter(adapter);
    }


    //楼盘名称自动补全搜索
    final void searchData(String keyword) {
        // Keeps one suggestion request in flight: a newer keystroke cancels the pending 902 call
        // by its request code before sending.
        if (isLoadData) {
            ApiRequest.cancel(902);
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("KeyWord", keyword);
        LogUtil.e("NewHouseSearchActivityKeyWord", keyword);
        params.put("PageSize", PageSize);
        isLoadData = true;
        // The reply goes to the shared listener, which dispatches on request code 902.
        ApiRequest.send(this, 902, params, listener, false);
    }


    /**
     * Handles the back icon and the result bar's delete icon.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgbtn_back:

                    NewHouseAutoSearchActivity.this.finish();
                    break;
                case R.id.imgv_new_house_search_result_del:
                    // Undoes the pick; setting empty text fires afterTextChanged, which shows the
                    // suggestion list but sends no request for an empty keyword.
                    llyt_new_house_search_result.setVisibility(View.GONE);
                    et_new_house_search.setText("");
                    et_new_house_search.setVisibility(View.VISIBLE);
                    //清空数据
                    mData.clear();
                    // Clearing mData leaves no stale projects in the hidden list before the next
                    // pick refills it.
                    adapter.notifyDataSetChanged();

                    lv_new_house.setVisibility(View.GONE);
                    lv_new_house_search.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    //显示软键盘
    public void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard when hidden and hides it when shown, so two calls
        // return to the starting state.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 按楼盘名称搜索新房列表
     */
    final void getData(final int loadType, String keyword) {
        //loadType,1,代表点刷新，2，代表点加载(获取下一页)
        createLoadingDialog(this, "加载中…");
        HashMap<String, Object> params = new HashMap<String, Object>();
        // AreaId, HouseType and SaleState go out as 0, and only ProjectName, the picked
        // suggestion's name, varies between calls.
        params.put("AreaId", 0);
        params.put("HouseType",0);
        params.put("ProjectName", keyword);
        params.put("PageIndex", PageIndex);
        params.put("PageSize", PageSize);
        params.put("SaleState", 0);
        LogUtil.log("params", params);
        // Uses its own listener on request 904 rather than the shared one, so loadType is captured
        // for the reply.
        ApiRequest.send(this, 904, params, new RequestListener() {
            @Override
            public void onException(BaseException e, int i) {
                NetErrorUtil.showError(NewHouseAutoSearchActivity.this);
                NewHouseAutoSearchActivity.this.cancleLoadingDialog();
                lv_new_house.setPullRefreshEnable(true);
            }

            @Override
            public void onComplete(String s, int i) {
                // Pull refresh is enabled on both success and failure, once any list reply has
                // come back.
                lv_new_house.setPullRefreshEnable(true);
                LogUtil.e("NewHouseSearchActivity", s);
                JsonResponse<ArrayList<NewHouseListEntity>, String> JResponse = new Gson().<JsonResponse<ArrayList<NewHouseListEntity>, String>>fromJson(s, new TypeToken<JsonResponse<ArrayList<NewHouseListEntity>, String>>() {
                }.getType());
                NewHouseAutoSearchActivity.this.cancleLoadingDialog();
                // A non-200 code only closes the dialog and leaves mData and the list unchanged.
                if (JResponse.StatsCode == 200) {
                    if (JResponse.Data != null) {
                        //如果是loadTyp==1,代表是刷新数据;loadType==2代表的是加载数据
                        if (loadType == 1) {
                            // Example: loadType 1 with 15 returned rows replaces mData with those
                            // 15 and hides the empty view; zero rows shows it instead.
                            mData.clear();
                            mData.addAll(JResponse.Data);
                            adapter.notifyDataSetChanged();
                            if (mData.size() == 0) {
                                llyt_empty.setVisibility(View.VISIBLE);
                            } else {
                                llyt_empty.setVisibility(View.GONE);
                            }
                        } else if (loadType == 2) {
                            // loadType 2 appends the returned rows after the existing ones.
                            mData.addAll(JResponse.Data);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        //没有分页的数据了
                        lv_new_house.stopLoadMore();
                        // Null Data is taken as the end of paging, so load-more is stopped and
                        // disabled.
                        lv_new_house.setPullLoadEnable(false);
                    }
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onCache(String s, int i) {

            }
        }, false);
    }

    @Override
    public void refresh(Object... param) {
        // param[0] selects the action; for key 997, param[1] is the row whose follow state to
        // flip.
        int key = Integer.parseInt(param[0].toString());
        switch (key) {
            case 997:
                position = Integer.parseInt(param[1].toString());
                // The index is used as given, both here and later on mData in parseConcert.
                NewHouseListEntity entity = (NewHouseListEntity) adapter.getItem(position);
                if (!entity.IsConcert) {
                    // The server gets CircleBolUserType and ProjectId joined by a bar, for example
                    // "2|105" for type 2 and project 105; an unfollowed row is followed via 814, a
                    // followed one unfollowed via 813.
                    addContert(entity.CircleBolUserType + "|" + entity.ProjectId);
                } else {
                    cancelConcert(entity.CircleBolUserType + "|" + entity.ProjectId);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Sends request 814 behind a loading dialog; the shared listener closes the dialog and calls
     * parseConcert with isAdd true.
     */
    private void addContert(String ConcertUserString) {
        createLoadingDialog(this, "加载中...");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ConcertUserString", ConcertUserString);
        ApiRequest.send(this, 814, params, listener, false);
    }

    /**
     * Sends request 813 behind a loading dialog; the shared listener closes the dialog and calls
     * parseConcert with isAdd false.
     */
    private void cancelConcert(String ConcertUserString) {
        createLoadingDialog(this, "加载中...");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ConcertUserString", ConcertUserString);
        ApiRequest.send(this, 813, params, listener, false);
    }

    /**
     * Parses the reply as JsonToken and on code 200 updates only the row at position: a follow
     * sets IsConcert and adds one to FocusCount, so 8 followers become 9, and an unfollow clears
     * it and subtracts one. Any other code changes nothing.
     */
    final void parseConcert(String jsonData, boolean isAdd) {
        LogUtil.log("NewHouseSearchActivity", "新房 jsonData : "+jsonData);
        JsonToken jsonToken = new Gson().fromJson(jsonData, new TypeToken<JsonToken>() {
        }.getType());

        if (jsonToken.StatsCode == 200) {
            if (isAdd) {
                if (mData != null) {
                    mData.get(position).IsConcert = true;
                    mData.get(position).FocusCount += 1;
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (mData != null) {
                    mData.get(position).IsConcert = false;
                    mData.get(position).FocusCount -= 1;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Shared by the suggestion, follow and unfollow requests, dispatched on the request code i.
     */
    private RequestListener listener = new RequestListener() {
        @Override
        public void onException(BaseException e, int i) {
            // Only the follow and unfollow requests open a loading dialog, so only they close one
            // here; every error shows the network error message.
            LogUtil.e("NewHouseSearchActivity_onException", e.getMessage());
            switch (i) {
                case 813:
                    NewHouseAutoSearchActivity.this.cancleLoadingDialog();
                    break;
                case 814:
                    NewHouseAutoSearchActivity.this.cancleLoadingDialog();
                    break;
            }
            NetErrorUtil.showError(NewHouseAutoSearchActivity.this);
        }

        @Override
        public void onComplete(String jsonData, int i) {
            // Cleared for every reply code, not only 902.
            isLoadData = false;
            LogUtil.e("NewHouseSearchActivity_onComplete", jsonData);
            // Every reply is parsed as a list of project names before the switch, including 813
            // and 814, which parseConcert parses again as JsonToken.
            JsonResponse<ArrayList<JsonProjectNameEntity>, String> Jresponse = new Gson().<JsonResponse<ArrayList<JsonProjectNameEntity>, String>>fromJson(jsonData, new TypeToken<JsonResponse<ArrayList<JsonProjectNameEntity>, String>>() {
            }.getType());

            switch (i) {
                case 813:  //取消关注
                    NewHouseAutoSearchActivity.this.cancleLoadingDialog();
                    parseConcert(jsonData, false);
                    break;
                case 814:
                    NewHouseAutoSearchActivity.this.cancleLoadingDialog();
                    parseConcert(jsonData, true);
                    break;
                case 902:
                    // With the input hidden, a suggestion was already picked, so the reply is
                    // dropped rather than refilling the list.
                    if (et_new_house_search.getVisibility() != View.VISIBLE) {
                        break;
                    }
                    if (Jresponse.StatsCode == 200) {
                        searchData.clear();
                        searchData.addAll(Jresponse.Data);

                        // An empty result shows the empty view in place of the suggestion list.
                        if (Jresponse.Data.isEmpty()) {
                            llyt_empty.setVisibility(View.VISIBLE);
                            lv_new_house_search.setVisibility(View.GONE);

                        } else {
                            lv_new_house_search.setVisibility(View.VISIBLE);
                            llyt_empty.setVisibility(View.GONE);

                            // Each non-empty result gets a fresh adapter over the same searchData
                            // list.
                            newHouseSearchAdapter = new NewHouseSearchAdapter(NewHouseAutoSearchActivity.this, searchData);
                            lv_new_house_search.setAdapter(newHouseSearchAdapter);
                        }
                    } else {
                        // On a non-200 code the server's Message is shown and the current
                        // suggestions stay.
                        IntentNavigator.showToast(NewHouseAutoSearchActivity.this, Jresponse.Message);
                    }
                    break;
            }
        }

        @Override
        public void onCancel() {
            // A cancelled request only closes the loading dialog.
            NewHouseAutoSearchActivity.this.cancleLoadingDialog();
        }

        @Override
        public void onCache(String s, int i) {

        }


    };


}
