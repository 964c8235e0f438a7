/*
 * Shares a JSON payload, taken from the launching intent together with a share type, with friends
 * or groups picked on screen. Friend selections reach refresh(999), which copies them from the
 * list adapter and posts REFRESH_SELECT_DATA so the handler redraws the strip of picked avatars. A
 * share tap in multShare builds the recipient id list and opens ShareDialog; its onShared callback
 * shows a confirmation dialog, and two seconds later handler message 3 may open a chat with a
 * single recipient before exitShareActivity closes the share screens. State crosses instances
 * through the static ShareStageActivity list and EventBus ShareOver events, and openClickSwitch
 * blocks taps while a share is under way.
 */
package com.dortavel.im.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.FreeExpertTFGListEntity;
import com.dortavel.entity.FriendEntity;
import com.dortavel.entity.ShareOver;
import com.dortavel.entity.group.GroupEntity;
import com.dortavel.im.customNotificationEntity.UserNimInfoEntity;
import com.dortavel.im.module.SelectMemberAdapter;
import com.dortavel.im.module.ShareFriendAdapter;
import com.dortavel.im.widget.ShareDialog;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CircleShareActivity extends BaseActivity {
    /**
     * Each instance adds itself in onCreate and removes itself in onDestroy, so exitShareActivity
     * can finish every open share screen in one call.
     */
    public static ArrayList<Activity> ShareStageActivity = new ArrayList<>();
    public CircleShareActivity mContext = this;
    protected HorizontalScrollView hsv_image;
    protected HeightBasedGridView gv_imgs;
    protected FontTextView tv_action;
    protected TextView tv_cancel;
    protected RelativeLayout rlyt_sel_chat;

    public static final String SHARE_JSON_DATA = "JSON_DATA";
    public static final String SHARE_TYPE = "SHARE_TYPE";
    /**
     * Both values are set in initData from the intent extras and passed unchanged to ShareDialog
     * and to the chooser screens; shareType falls back to 0 when the extra is absent.
     */
    protected String shareJsonData = "";
    protected int shareType = 0;
    protected ListView lv_share_contacts;
    /**
     * Set in multShare only when exactly one friend was chosen, and read by handler message 3 to
     * open that chat.
     */
    public FriendEntity mShareFriendEntity;
    protected Button btn_share;
    protected Button btn_share_group;
    protected Button btn_share_freeexpert;
    public GroupEntity mShareGroupEntity;
    public FreeExpertTFGListEntity mShareTFGEntity;
    public ShareFriendAdapter mShareFriendAdapter;
    public List<FriendEntity> list;
    protected EditText edt_keyword;//搜索框
    protected LoadingView view_no_msg_data;
    protected LinearLayout llyt_search_click;//搜索点击
    /**
     * Rebuilt from scratch by each keyword search and then handed to the list adapter.
     */
    protected LinkedList<FriendEntity> searchData = new LinkedList<>();//模糊搜索的data
    public SelectMemberAdapter mGroupShareFriendAdapter;
    /**
     * Replaced with the adapter's selection in refresh and multShare; REFRESH_SELECT_DATA sizes
     * the avatar strip from its length.
     */
    private LinkedList<FriendEntity> selects = new LinkedList<>();

    /**
     * This class only reads and clears these lists: the group list drives the group share and
     * REFRESH_SELECT_GROUP_DATA, the expert list REFRESH_SELECT_TFG_DATA.
     */
    protected LinkedList<GroupEntity> selectGroupList = new LinkedList<>();
    protected LinkedList<FreeExpertTFGListEntity> selectTFGList = new LinkedList<>();
    /**
     * Number of selected friends, copied from the adapter in refresh(999) and shown on tv_action
     * by handler message 4.
     */
    public int count = 0;

    public static final int REFRESH_SELECT_DATA = 0X05; //刷新选择列表
    public static final int REFRESH_SELECT_GROUP_DATA = 0X06; //刷新列表
    public static final int REFRESH_SELECT_TFG_DATA = 0X07; //刷新列表

    /**
     * One listener dispatches on view id; initView attaches it only to tv_cancel, so the other
     * cases run only for views that are also given this listener.
     */
    public View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_share:
                    multShare(R.id.btn_share);
                    break;
                case R.id.btn_share_group:
                    multShare(R.id.btn_share_group);
                    break;
                case R.id.tv_cancel:
                    // The keyboard is hidden through tv_cancel's window token before the screen
                    // finishes.
                    hideSystemKeyBoard(CircleShareActivity.this, tv_cancel);
                    finish();
                    break;
                case R.id.llyt_group:
                    // The chooser screens receive the same payload and type so they can carry out
                    // the share themselves.
                    IntentNavigator.startChooseGroup(CircleShareActivity.this, shareJsonData, shareType);
                    break;
                case R.id.llyt_experts:
                    IntentNavigator.startChooseFreeExpert(CircleShareActivity.this, shareJsonData, shareType);
                    break;
                case R.id.rlly_creating_new_chat:
                    IntentNavigator.startCircleShareChooseFriends(CircleShareActivity.this, shareJsonData, shareType);
                    break;
                case R.id.llyt_search_click:
                    // The tap target is swapped for the edit field, which is made focusable, given
                    // focus and then paired with the soft keyboard.
                    llyt_search_click.setVisibility(View.GONE);
                    edt_keyword.setVisibility(View.VISIBLE);
                    edt_keyword.setFocusable(true);
                    edt_keyword.setFocusableInTouchMode(true);
                    edt_keyword.requestFocus();
                    showKeyboard(CircleShareActivity.this);
                    break;
            }
        }
    };

    // 分享弹框的回调：重新允许点击，分享完成后显示已分享弹框
    public ShareDialog.ShareCallback mOnSelectListener = new ShareDialog.ShareCallback() {
        @Override
        public void onCancel() {
            openClickSwitch = true;
        }

        @Override
        public void onShared() {
            openClickSwitch = true;
            showAlreadyShareDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The static list entry and the EventBus registration made here are both undone in
        // onDestroy; registration needs the @Subscribe method finishShare.
        super.onCreate(savedInstanceState);
        ShareStageActivity.add(this);
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only afterTextChanged does work; it reads edt_keyword directly rather than the Editable it
     * receives.
     */
    protected TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text that trims to empty, such as only spaces, restores the full list; anything else
            // filters by the trimmed keyword.
            if (edt_keyword.getText().toString().trim().equals(""))
                setDataToRefresh();
            else
                setDataToRefresh(edt_keyword.getText().toString().trim());
        }
    };

    protected void initHeader() {

    }

    /**
     * Must run before initData, which sets adapters on lv_share_contacts and gv_imgs found here;
     * the confirmation dialog is built now so showAlreadyShareDialog can show it later.
     */
    protected void initView() {
        Logger2.d("ZZP", "父类 initView");
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        lv_share_contacts = (ListView) findViewById(R.id.lv_share_contacts);
        rlyt_sel_chat = (RelativeLayout) findViewById(R.id.rlyt_sel_chat);
        hsv_image = (HorizontalScrollView) findViewById(R.id.hsv_image);
        gv_imgs = (HeightBasedGridView) findViewById(R.id.gv_imgs);

        tv_cancel.setOnClickListener(mClickListener);
        createAlreadyShareDialog();
    }

    protected void initData() {
        Logger2.d("ZZP", "父类 initData");
        Intent intent = getIntent();
        // getStringExtra gives null when the extra is missing, and that null is what ShareDialog
        // then receives.
        shareJsonData = intent.getStringExtra(SHARE_JSON_DATA);
        shareType = intent.getIntExtra(SHARE_TYPE, 0);
        mShareFriendAdapter = new ShareFriendAdapter(mContext);
        lv_share_contacts.setAdapter(mShareFriendAdapter);

        // The strip adapter starts on the current selects list; the handler's refresh messages
        // swap its items through setItems.
        mGroupShareFriendAdapter = new SelectMemberAdapter<>(mContext, selects);
        gv_imgs.setAdapter(mGroupShareFriendAdapter);
    }

    /**
     * Reads the current selection for the tapped button, builds recipient ids and opens the share
     * dialog. Without a network it returns silently while openClickSwitch is still true, so the
     * user can tap again.
     */
    private void multShare(int id) {
        if (!openClickSwitch) return;
        if (!NetworkUtils.isNetworkAvailable(CircleShareActivity.this))
            return;

        // Further taps are blocked from here on. The ShareDialog callbacks onCancel and onShared
        // set the switch back to true, as do the returns after a toast for an empty pick.
        openClickSwitch = false;
        ArrayList<UserNimInfoEntity> nimInfoEntities;
        ArrayList<String> shareDatas;
        switch (id) {
            case R.id.btn_share:
                // The selection is read from the adapter at tap time, not from the copy kept by
                // refresh.
                selects = mShareFriendAdapter.getSelectedFriends();
                if (selects.size() <= 0) {
                    IntentNavigator.showToast((Context) mContext, (Object) "请选择至少一个分享对象！");
                    openClickSwitch = true;
                    return;
                }
                shareDatas = new ArrayList<>();
                nimInfoEntities = new ArrayList<>();
                // Every friend's NeteaseId is sent, but a UserNimInfoEntity is added only when UID
                // has no "T". Friends with UIDs "12", "T5" and "7" give 3 ids and 2 info entries.
                for (FriendEntity friendEntity : selects) {
                    shareDatas.add(friendEntity.NeteaseId);
                    if (friendEntity.UID.contains("T"))
                        continue;
                    UserNimInfoEntity infoEntity = new UserNimInfoEntity();
                    infoEntity.UserId = friendEntity.FriendId;
                    nimInfoEntities.add(infoEntity);
                }
                showShareContentDialog(shareDatas, SessionTypeEnum.P2P.getValue(), nimInfoEntities);
                // The recipient is remembered only when exactly one was chosen. Message 3 uses it
                // to open that chat after sharing; with several recipients it is cleared here.
                mShareFriendEntity = selects.size() == 1 ? selects.getLast() : null;
                mShareGroupEntity = null;
                // The selection is emptied and the list redrawn so a later share starts with
                // nothing picked.
                selects.clear();
                mShareFriendAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_share_group:
                if (selectGroupList.size() <= 0) {
                    IntentNavigator.showToast((Context) mContext, (Object) "请选择至少一个群组！");
                    openClickSwitch = true;
                    return;
                }
                shareDatas = new ArrayList<>();
                nimInfoEntities = new ArrayList<>();
                for (GroupEntity groupEntity : selectGroupList) {
                    // Group ids carry a "T" prefix, so TribeId 88 becomes "T88"; message 3 treats
                    // an id containing "T" as a group in the same way.
                    shareDatas.add("T" + groupEntity.TribeId);
                }
                // No per-user info is built for groups, so the dialog gets an empty list.
                showShareContentDialog(shareDatas, SessionTypeEnum.Team.getValue(), nimInfoEntities);
                mShareFriendEntity = null;
                mShareGroupEntity = selectGroupList.size() == 1 ? selectGroupList.getLast() : null;
                selectGroupList.clear();
                break;
        }
    }

    private void showShareContentDialog(ArrayList<String> shareDatas, int sessionTypeEnum, ArrayList<UserNimInfoEntity> nimInfoEntities) {
        // The dialog width is the screen width less 82dp; on a 1080 px screen at density 3.0 that
        // is 1080 - 246 = 834 px, and the height wraps its content.
        ShareDialog shareDialog = new ShareDialog(mContext, shareJsonData, shareType, shareDatas, sessionTypeEnum, mOnSelectListener, nimInfoEntities);
        shareDialog.show();
        WindowManager.LayoutParams layoutParams = shareDialog.getWindow().getAttributes();
        layoutParams.width = screenWidth - DensityUtils.dp2px(mContext, 82);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        shareDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Filters the loaded friends by a case-insensitive match on FriendName. A rejected keyword
     * shows a toast and leaves the displayed list as it was.
     */
    public void setDataToRefresh(String keyWord) {
        if (mShareFriendAdapter != null) {
            Pattern pattern = Pattern.compile(regEx);
            Matcher m = pattern.matcher(keyWord);
            if (m.find()) {
                IntentNavigator.showToast((Context) mContext, (Object) "关键字不能有特殊字符");
                return;
            }

            searchData.clear();
            mShareFriendAdapter.clearFriends();

            // With no friends loaded the search stops here, after the adapter has been emptied.
            if (list == null || list.size() <= 0) return;

            // A keyword that passed the check holds no regex metacharacters, so this pattern
            // matches it as plain text: "an" finds "Dan" and "ANNA".
            Pattern compile = Pattern.compile(keyWord, Pattern.CASE_INSENSITIVE);
            for (int i = 0; i < list.size(); i++) {
                try {
                    // A null FriendName makes matcher throw NullPointerException; catching it
                    // skips that friend and the loop goes on.
                    boolean result = compile.matcher(list.get(i).FriendName).find();
                    if (result) {
                        searchData.add(list.get(i));
                    }
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }

            }
            mShareFriendAdapter.setKeyword(keyWord);
            mShareFriendAdapter.addFriends(searchData);

            // Message 0 also makes the list view visible; message 1 only redraws.
            if (searchData.size() > 0) {
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }


    //正则表达式过滤包含特殊字符
    private String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";


    /**
     * Puts the whole friend list back with an empty keyword; list must not be null here since its
     * size is read.
     */
    public void setDataToRefresh() {
        if (mShareFriendAdapter != null) {
            searchData.clear();
            mShareFriendAdapter.clearFriends();
            mShareFriendAdapter.setKeyword("");
            mShareFriendAdapter.addFriends(list);

            if (list.size() > 0)
                handler.sendEmptyMessage(0);
            else
                handler.sendEmptyMessage(1);
        }
    }

    /**
     * toggleSoftInput flips the keyboard's state, so calling this while it is already showing
     * hides it.
     */
    public void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Static so any screen can use it; the view only supplies the window token.
     */
    public static void hideSystemKeyBoard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    /**
     * Built once without a title and kept hidden until showAlreadyShareDialog.
     */
    private void createAlreadyShareDialog() {
        mLayoutInflater = getLayoutInflater();
        vPopunwind = mLayoutInflater.inflate(R.layout.view_already_share_dialog, null, false);
        mAlreadyDialog = new AlertDialog.Builder(this).setTitle(null).setView(vPopunwind).create();
    }

    private LayoutInflater mLayoutInflater;
    private View vPopunwind = null;
    private AlertDialog mAlreadyDialog;

    /**
     * Message 3 is queued for 2000 ms later even when the dialog is null, so the chat navigation
     * and exit still happen.
     */
    private void showAlreadyShareDialog() {
        if (mAlreadyDialog != null) {
            mAlreadyDialog.show();
            WindowManager.LayoutParams layoutParams = mAlreadyDialog.getWindow().getAttributes();
            layoutParams.width = screenWidth - DensityUtils.dp2px(mContext, 82);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mAlreadyDialog.getWindow().setAttributes(layoutParams);
        }
        handler.sendEmptyMessageDelayed(3, 2000);
    }

    /**
     * Created on the main thread with no looper argument, so every message below runs on the UI
     * thread and may touch views.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    lv_share_contacts.setVisibility(View.VISIBLE);
                    mShareFriendAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    mShareFriendAdapter.notifyDataSetChanged();
                    break;
                // With count 3 the label reads "确定(3)"; with 0 it is plain "确定".
                case 4://多选

                    if (count > 0) {
                        tv_action.setText("确定(" + count + ")");
                    } else {
                        tv_action.setText("确定");
                    }
                    break;

                case REFRESH_SELECT_DATA://刷新选择列表
                    if (selects.size() > 0) {
                        rlyt_sel_chat.setVisibility(View.VISIBLE);
                        btn_share.setText(getText(R.string.sure) + "(" + selects.size() + ")");
                    } else {
                        rlyt_sel_chat.setVisibility(View.GONE);
                    }
                    // The strip is 50dp per selected item, e.g. 3 items at density 2.0 give 300
                    // px. The height is 50dp as well. Scrolling right keeps the newest pick
                    // visible.
                    int width = DensityUtils.dp2px(mContext, 50) * selects.size();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, DensityUtils.dp2px(mContext, 50));
                    gv_imgs.setLayoutParams(params);
                    hsv_image.fullScroll(View.FOCUS_RIGHT);
                    mGroupShareFriendAdapter.setItems(selects);
                    break;
                // The single friend is checked first, then the single group, then the expert
                // entry; the first non-null one decides which chat opens.
                case 3://关闭已分享弹框并进入会话
                    if (mAlreadyDialog != null && mAlreadyDialog.isShowing()) {
                        mAlreadyDialog.dismiss();
                    }
                    if (mShareFriendEntity != null) {
                        int userType = mShareFriendEntity.FriendUserType;
                        // Types 9 and 12 both open a customer service chat and differ only in the
                        // last argument, 1 or 2; UID must parse as an int or parseInt throws
                        // NumberFormatException.
                        if (userType == 9) {
                            IntentNavigator.startCustomerServiceChat(CircleShareActivity.this, mShareFriendEntity.NeteaseId, Integer.parseInt(mShareFriendEntity.UID), 1);
                        } else if (userType == 12) {
                            IntentNavigator.startCustomerServiceChat(CircleShareActivity.this, mShareFriendEntity.NeteaseId, Integer.parseInt(mShareFriendEntity.UID), 2);
                        } else if (userType == 4 || userType == 6) {
                            IntentNavigator.startPublicP2PChat(CircleShareActivity.this, mShareFriendEntity.NeteaseId, mShareFriendEntity.FriendName);

                        } else {
                            String neteaseId = mShareFriendEntity.NeteaseId;//网易云id
                            // Every "T" is removed to get the group id, so "T88" opens group "88".
                            if (neteaseId.contains("T")) {//群聊
                                String peerId = neteaseId.replace("T", "");
                                IntentNavigator.startGroupChat(mContext, peerId,
                                        mShareFriendEntity.FriendName, mShareFriendEntity.FriendId);
                            } else {
                                IntentNavigator.startP2PChat(CircleShareActivity.this.mContext, neteaseId,
                                        mShareFriendEntity.FriendName);
                            }
                        }
                    } else if (mShareGroupEntity != null) {
                        IntentNavigator.startGroupChat(CircleShareActivity.this.mContext, mShareGroupEntity.TribeId,
                                mShareGroupEntity.GroupName, mShareGroupEntity.GroupId);
                    } else if (mShareTFGEntity != null) {
                        IntentNavigator.startP2PChat(CircleShareActivity.this.mContext, mShareTFGEntity.NeteaseId,
                                mShareTFGEntity.UserName);
                    }
                    // The chat is started before the share screens close, so it is left in front
                    // of whatever screen launched the share.
                    exitShareActivity();
                    break;
                case REFRESH_SELECT_GROUP_DATA:
                    if (selectGroupList.size() > 0) {
                        rlyt_sel_chat.setVisibility(View.VISIBLE);
                        btn_share_group.setText(getText(R.string.sure) + "(" + selectGroupList.size() + ")");
                    } else {
                        rlyt_sel_chat.setVisibility(View.GONE);
                    }
                    // Same sizing as for friends: 2 groups at density 3.0 give a strip 300 px
                    // wide.
                    int width2 = DensityUtils.dp2px(mContext, 50) * selectGroupList.size();
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width2, DensityUtils.dp2px(mContext, 50));
                    gv_imgs.setLayoutParams(params2);
                    hsv_image.fullScroll(View.FOCUS_RIGHT);
                    mGroupShareFriendAdapter.setItems(selectGroupList);
                    break;
                case REFRESH_SELECT_TFG_DATA:
                    if (selectTFGList.size() > 0) {
                        rlyt_sel_chat.setVisibility(View.VISIBLE);
                        btn_share_freeexpert.setText(getText(R.string.sure) + "(" + selectTFGList.size() + ")");
                    } else {
                        rlyt_sel_chat.setVisibility(View.GONE);
                    }
                    int width3 = DensityUtils.dp2px(mContext, 50) * selectTFGList.size();
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(width3, DensityUtils.dp2px(mContext, 50));
                    gv_imgs.setLayoutParams(params3);
                    hsv_image.fullScroll(View.FOCUS_RIGHT);
                    mGroupShareFriendAdapter.setItems(selectTFGList);
                    break;
            }
        }

    };

    /**
     * params[0] must be non-empty and read as an integer, otherwise this throws; only 999 is
     * handled, copying the adapter's count and selection before the strip refresh.
     */
    @Override
    public void refresh(Object... params) {
        super.refresh(params);
        int what = Integer.parseInt(params[0].toString());

        if (what == 999) {
            count = mShareFriendAdapter.getSelectedCount();
            selects = mShareFriendAdapter.getSelectedFriends();
            handler.sendEmptyMessage(REFRESH_SELECT_DATA);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mContext != null)
            Glide.get((Context) mContext).clearMemory();
        EventBus.getDefault().unregister(this);
        ShareStageActivity.remove(this);
        // A pending message 3 is dropped so it cannot open a chat and call exitShareActivity after
        // this screen is gone.
        handler.removeMessages(3);
        if (mAlreadyDialog != null)
            mAlreadyDialog.dismiss();
    }

    /**
     * 退出分享界面
     */
    public static void exitShareActivity() {
        // ShareOver is posted first so every subscribed instance finishes itself; the list is then
        // walked to finish each entry directly and emptied.
        EventBus.getDefault().post(new ShareOver());
        if (ShareStageActivity.size() > 0) {
            for (Activity a : ShareStageActivity) {
                a.finish();
            }
            ShareStageActivity.clear();
        }

    }

    /**
     * Any instance still registered closes when any share screen posts ShareOver.
     */
    @Subscribe
    public void finishShare(ShareOver shareOver) {
        finish();
    }

}
