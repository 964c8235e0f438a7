/*
 * Shows the user's followed contacts so they can pick people to invite into a group, then sends
 * the picks to the server in one request. getData fetches the list through
 * GroupApi3.getAttentionList, and OperateData parses the reply into mData. The search box filters
 * mData into tempData by name. A tap on a row toggles it in selData, the list shared with the
 * avatar strip adapter. Changes to the selection and the end of each load are posted to the
 * Handler, which redraws the strip and the confirm button and stops the list's refresh spinner.
 * The Handler is built in InitUI, before InitData starts the first load, so it exists before any
 * callback posts to it.
 */
package com.dortavel.dongdong.group;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.GroupApi3;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.AllAtentionEntity;
import com.dortavel.entity.group.AttentionList;
import com.dortavel.module.group.GroupMemberGridAdapter;
import com.dortavel.module.group.InviteMembersAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;

public class GroupInviteMembersActivity extends BaseActivity {

    /**
     * Handler message code that redraws the strip of selected members and the count on the invite
     * button.
     */
    public final static int REFRESH_SELECT_DATA = 5;

    private final static String TAG = GroupInviteMembersActivity.class.getSimpleName();

    private View llyt_empty;

    private ImageButton imgbtn_back;
    private FontTextView tv_title;

    private LinearLayout llyt_search;
    private LinearLayout llyt_input;
    private FontTextView tv_cancel;
    private EditText et_text;

    private PullToRefreshListView lv_user_list;

    private InviteMembersAdapter mAdapter;
    /**
     * Full contact list from the latest non-empty server reply; filtering never changes it.
     */
    private ArrayList<AllAtentionEntity> mData = new ArrayList<AllAtentionEntity>();
    /**
     * Contacts currently picked for inviting. The same list object is handed to picAdapter, so
     * additions and removals here are what the strip shows.
     */
    private ArrayList<AllAtentionEntity> selData = new ArrayList<AllAtentionEntity>();
    /**
     * Reusable buffer holding the search matches; it is cleared before each filter pass.
     */
    private ArrayList<AllAtentionEntity> tempData = new ArrayList<AllAtentionEntity>();

    private RelativeLayout rlyt_sel_members;
    private Button btn_invite;

    private HorizontalScrollView hsv_image;
    private HeightBasedGridView gv_imgs;
    private GroupMemberGridAdapter picAdapter;

    private int GroupId;

    protected InputMethodManager imm;
    private final int SEARCH_USER = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_members);
        InitUI();
        InitData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The soft keyboard is hidden here as well as in onPause, so it does not stay up after the
        // screen goes away.
        imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
    }

    private void InitUI(){
        llyt_empty = findViewById(R.id.llyt_empty);
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);

        llyt_search = (LinearLayout)findViewById(R.id.llyt_search);
        llyt_input = (LinearLayout)findViewById(R.id.llyt_input);
        tv_cancel = (FontTextView)findViewById(R.id.tv_cancel);
        et_text = (EditText)findViewById(R.id.et_text);
        lv_user_list = (PullToRefreshListView)findViewById(R.id.lv_user_list);
        rlyt_sel_members = (RelativeLayout)findViewById(R.id.rlyt_sel_members);
        btn_invite = (Button)findViewById(R.id.btn_invite);
        gv_imgs = (HeightBasedGridView)findViewById(R.id.gv_imgs);
        hsv_image = (HorizontalScrollView)findViewById(R.id.hsv_image);

        imgbtn_back.setOnClickListener(clickListener);
        llyt_search.setOnClickListener(clickListener);
        llyt_input.setOnClickListener(clickListener);
        tv_cancel.setOnClickListener(clickListener);

        btn_invite.setOnClickListener(clickListener);

        // Both pull gestures are off at first, apart from load-more; once any reply arrives,
        // getData turns refresh on and load-more off.
        lv_user_list.setPullRefreshEnable(false);
        lv_user_list.setPullLoadEnable(true);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        lv_user_list.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads the whole list, with isFirstLoad set to false.
                getData(false, false);
            }

            @Override
            public void onLoadMore() {

            }
        });
        et_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query shows mData again. Otherwise a name is kept when it contains the
                // query as a case-sensitive substring: with "Lina" and "Tom" and the query "in",
                // only "Lina" is shown.
                String str = et_text.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    mAdapter.setDisplayedList(mData);
                } else {
                    tempData.clear();
                    for(AllAtentionEntity e : mData){
                        if (e.FriendName.contains(str)) {
                            tempData.add(e);
                        }
                    }
                    mAdapter.setDisplayedList(tempData);
                }
            }
        });
        lv_user_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The adapter is read one slot below the list position, so list position 1 maps to
                // adapter item 0.
                AllAtentionEntity entity = (AllAtentionEntity) mAdapter
                        .getItem(position - 1);
                if (entity == null) {
                    return;
                }
                // Rows whose FriendId is 0 or negative cannot be selected.
                if (entity.FriendId <= 0) {
                    return;
                }

                //已经在群里就直接返回
                if (entity.IsJoinedGroup)
                    return;

                // The entity's isSelected flag and membership in selData are kept in step.
                // Deselecting removes the entity from the list, and selecting adds it unless
                // selData already contains an equal entity, in which case a toast is shown
                // instead.
                if(entity.isSelected){
                    entity.isSelected = false;
                    if(selData!=null){
                        selData.remove(entity);
                    }
                }else{
                    entity.isSelected = true;
                    if(!selData.contains(entity)) {
                        selData.add(entity);
                    }else{
                        IntentNavigator.showToast(GroupInviteMembersActivity.this,"已选中该用户");
                    }
                }

                // The list is redrawn so the row shows its new selected state.
                mAdapter.notifyDataSetChanged();

                // The selection strip is redrawn through the Handler instead of directly.
                handler.sendEmptyMessage(REFRESH_SELECT_DATA);
            }
        });

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Code 1 is sent after a reply is parsed successfully, and it only stops the
                    // refresh spinner.
                    case 1:
                        lv_user_list.stopRefresh();
                        break;
                    // Code 2 is sent on a failed request or a non-200 reply; it also re-enables
                    // pull-to-refresh so the user can retry.
                    case 2:
                        lv_user_list.setPullRefreshEnable(true);
                        lv_user_list.stopRefresh();
                        break;

                    case REFRESH_SELECT_DATA:

                        // The strip is shown only while something is picked; the button text is
                        // the "sure" string resource plus the count, for example "(3)" appended
                        // for three picks.
                        if(selData.size()>0){

                            rlyt_sel_members.setVisibility(View.VISIBLE);

                            btn_invite.setText(getText(R.string.sure)+"("+selData.size()+")" );

                        }else{
                            rlyt_sel_members.setVisibility(View.GONE);

                        }
                        // Each avatar cell is 50 dp, converted to pixels, so the grid is that wide
                        // times the pick count. At a factor of 2 pixels per dp, four picks give a
                        // 400 px by 100 px grid inside the horizontal scroller.
                        int grid_width =  DensityUtils.dip2px(GroupInviteMembersActivity.this, 50)*selData.size();

                        LinearLayout.LayoutParams linearParams =
                                new LinearLayout.LayoutParams(grid_width,DensityUtils.dip2px(GroupInviteMembersActivity.this, 50));
                        gv_imgs.setLayoutParams(linearParams);
                        // Scrolling to the right edge keeps the most recently added avatar in
                        // view.
                        hsv_image.fullScroll(View.FOCUS_RIGHT);
                        picAdapter.setMembers(selData);

                        break;
                    default:
                        break;
                }
            }
        };
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.imgbtn_back:
                    imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
                    finish();
                    break;
                // Switches the header into search mode: the placeholder bar is hidden, and the
                // input field and Cancel button are shown. The field is cleared and focused, and
                // the keyboard is raised.
                case R.id.llyt_search:
                    tempData.clear();
                    llyt_search.setVisibility(View.GONE);
                    llyt_input.setVisibility(View.VISIBLE);
                    tv_cancel.setVisibility(View.VISIBLE);
                    et_text.requestFocus();
                    et_text.setText("");
                    imm.showSoftInput(et_text, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                // Leaving search mode clears the filter and shows the full list again. The strip
                // is then redrawn through the Handler.
                case R.id.tv_cancel:
                    tempData.clear();
                    llyt_search.setVisibility(View.VISIBLE);
                    llyt_input.setVisibility(View.GONE);
                    tv_cancel.setVisibility(View.GONE);
                    et_text.setText("");
                    imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
                    mAdapter.setDisplayedList(mData);
                    handler.sendEmptyMessage(REFRESH_SELECT_DATA);
                    break;
                case R.id.btn_invite:
                    // Builds the invite payload as comma-separated "GroupUserId|GroupUserType"
                    // pairs in selection order; for example, ids 7 and 9 with types 1 and 2 give
                    // "7|1,9|2". With nothing selected, the tap does nothing.
                    String str = "";
                    if(selData == null||selData.size()==0){
                        return;
                    }
                    for(int i =0; i< selData.size(); i++){
                        if(i==0){
                            str = selData.get(i).GroupUserId+"|"+selData.get(i).GroupUserType;
                        }else{
                            str +=","+selData.get(i).GroupUserId+"|"+selData.get(i).GroupUserType;
                        }
                    }
                    InviteUser(str);
                    break;
            }
        }
    };

    /**
     * Returns true when a selected entity has the given FriendId. It matches by id, whereas the
     * row-tap code uses selData.contains.
     */
    private boolean isExistSelData(int memberId){
        if(selData!=null){
            for(int i = 0; i< selData.size(); i++){
                if(selData.get(i).FriendId == memberId){
                    return true;
                }
            }
        }
        return false;
    }

    private void InviteUser(String members){
        // The loading dialog stays up until a reply or an error arrives, unless the activity has
        // died by then.
        createLoadingDialog(this, "");
        // The inviting user's id comes from the session store and is sent as a string beside the
        // member list.
        String uid = UserSessionUtil.getDaoSession(this).getUserId() + "";
        GroupApi3.inviteMembers(GroupId, uid, members,
                new StringObserver() {
                    @Override
                    public void onNext(String str) {
                        if (LifecycleUtils.isActivityDead(GroupInviteMembersActivity.this))
                            return;
                        cancleLoadingDialog();
                        JsonResponse<Object, Object> jsonObj = new Gson()
                                .fromJson(str, new TypeToken<JsonResponse<Object, Object>>() {
                                }.getType());
                        // On success the screen closes without setting a result; otherwise the
                        // server's message is shown and the selection is kept for another try.
                        if (jsonObj.StatsCode == 200) {
                            IntentNavigator.showToast(GroupInviteMembersActivity.this, "");
                            finish();
                        } else {
                            IntentNavigator.showToast(GroupInviteMembersActivity.this, jsonObj.Message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (LifecycleUtils.isActivityDead(GroupInviteMembersActivity.this))
                            return;
                        cancleLoadingDialog();
                    }
                });

    }

    /**
     * Set once in InitUI; the click listeners, list callbacks and network callbacks all post their
     * UI updates to it.
     */
    private Handler handler;

    private void InitData(){

        // The group to invite into; it defaults to 0 when the intent has no such extra.
        GroupId = getIntent().getIntExtra("GroupId",0);

        tv_title.setText("");
        mAdapter = new InviteMembersAdapter(this);
        lv_user_list.setAdapter(mAdapter);

        // The grid adapter receives selData itself, so later changes to the selection go straight
        // into it.
        picAdapter = new GroupMemberGridAdapter(this, selData);
        gv_imgs.setAdapter(picAdapter);
        // The first load passes true for isFirstLoad to the API call.
        getData(true, true);
    }

    private void getData(final boolean needFreshOrLoadMore, boolean isFirstLoad) {

        GroupApi3.getAttentionList( GroupId, isFirstLoad, new StringObserver() {

            @Override
            public void onNext(String str) {
                if (LifecycleUtils.isActivityDead(GroupInviteMembersActivity.this))
                    return;
                // After any reply, pull-to-refresh is enabled and load-more is disabled, so paging
                // is never offered.
                lv_user_list.setPullRefreshEnable(true);
                lv_user_list.setPullLoadEnable(false);
                OperateData(str);
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(GroupInviteMembersActivity.this))
                    return;
                lv_user_list.setPullRefreshEnable(true);
                lv_user_list.setPullLoadEnable(false);
                // Code 2 stops the spinner and keeps refresh enabled after a failure.
                handler.sendEmptyMessage(2);
                NetworkUtils.showNetworkError(GroupInviteMembersActivity.this);
            }
        });

    }

    /**
     * Returns 1 when a non-empty list was loaded and 0 otherwise. A non-200 status shows the
     * server message and sends code 2.
     */
    private int OperateData(String jsonStr) {
        JsonResponse<AttentionList, String> jsonObj = new Gson()
                .fromJson(jsonStr, new TypeToken<JsonResponse<AttentionList, String>>() {
                }.getType());
        if (jsonObj.StatsCode != 200) {
            IntentNavigator.showToast(this, jsonObj.Message);
            handler.sendEmptyMessage(2);
            return 0;
        }

        int result = 0;
        // An empty or missing FriendList leaves mData and the screen unchanged, so earlier results
        // stay visible.
        if (jsonObj.Data.FriendList != null && jsonObj.Data.FriendList.size() != 0) {
            mData.clear();
            mData.addAll(jsonObj.Data.FriendList);
            // The current selection is passed along with the new list when it is handed to the
            // adapter.
            mAdapter.setDisplayedListAndSelection(mData, selData);
            result = 1;
        }
        // The empty-state view is attached after each successful reply, including one that changed
        // nothing.
        lv_user_list.setEmptyView(llyt_empty);
        handler.sendEmptyMessage(1);
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen leaves the foreground.
        imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
    }
}
