/*
 * Shows one group promotion, identified by the activityId passed in the intent, and lets the user
 * enroll in it, withdraw from it, or, as its creator, edit or delete it. loadDetails sends a
 * request whose callback parses the JSON into details, and fillDetails pushes it into the views,
 * the image list and the member grid. Enroll and withdraw requests change the local details
 * directly: the enrolled flag, the enroll count and the member list. They then broadcast the new
 * state instead of reloading. The loading, signing and cancelling flags block repeat taps while a
 * request is pending. A broadcast receiver reloads the screen when a refresh or login action
 * arrives, as long as the user is logged in.
 */
package com.dortavel.group.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.dortavel.api.ActivityApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.callback.RequestCallback;
import com.dortavel.utils.DateUtil;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.Logger;
import com.dortavel.dongdong.R;
import com.dortavel.group.entity.EncrollUser;
import com.dortavel.group.entity.GroupPromotionDetailsEntity;
import com.dortavel.group.entity.GroupPromotionEntity;
import com.dortavel.group.entity.PromotionPic;
import com.dortavel.nimim.common.util.ViewUtils;
import com.dortavel.service.AppContext;
import com.dortavel.util.ToastUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.util.UserManager;
import com.dortavel.widget.ConfirmDialog;
import com.dortavel.widget.FilletImageView;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * The activity is the click listener for every clickable view and dispatches on the view id in
 * onClick.
 */
public class GroupPromotionDetailsActivity extends BaseActivity implements View.OnClickListener
{
    private ScrollView scrollView;

    /**
     * Gives anonymous inner classes a direct reference to the activity, used as Context and for UI
     * calls.
     */
    GroupPromotionDetailsActivity self = this;

    private TextView nameView;
    private TextView timeView;
    private TextView endTimeView;
    private TextView locationView;
    private TextView memberView;
    private TextView fromView;
    private ImageView picView;
    private LinearLayout picsLayout;

    TextView infoView;

    TextView openButton;

    private TextView editView;

    TextView cancelView;

    private EditText phoneEdit;

    Button signButton;

    private GridView memberGrid;
    MemberAdapter memberAdapter;

    private ImageView statusView;

    ImageView hasSignView;

    TextView enrollCountView;

    private LinearLayout editLayout;

    private LinearLayout signLayout;

    private LinearLayout memberLayout;

    LinearLayout phoneLayout;

    /**
     * Filled in showPics with each picture's full image URL, in list order.
     */
    String[] imageUrls;
    /**
     * Comma-joined full image URLs, sent as one extra to the image viewer.
     */
    private String imageSrcList;

    /**
     * Set only by loadCallback, and passed on when opening the edit screen.
     */
    String groupName;

    int activityId;

    int count;

    /**
     * Holds the current user's id and face image from initData. Nickname and sex are added only at
     * enrollment time, and the same object is added to or removed from the member list.
     */
    EncrollUser currentUser;

    /**
     * True when the logged-in user id equals the promotion's GroupUserId. Only then does the
     * member list get the phone-visibility flag.
     */
    private boolean isAdmin;

    GroupPromotionDetailsEntity details;

    /**
     * loading is true from loadDetails until a load result, and blocks editing. signing and
     * cancelling keep the sign button and the delete dialog from sending a second request while
     * one is pending.
     */
    boolean loading;
    boolean cancelling;
    boolean signing;

    /**
     * Starts false, so the first tap on the expand toggle sets it to true.
     */
    private boolean expanded;

    /**
     * Set false when a broadcast triggers a reload and back to true in onResume. detailsCallback
     * shows the scroll view only while this is true.
     */
    private boolean resumed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_promotion_details);
        initViews();
        // Registered before the first load and unregistered in onDestroy, so both refresh actions
        // are caught for the whole life of the activity.
        registerRefreshReceiver();
        initData();
    }

    private void registerRefreshReceiver()
    {
        IntentFilter filter = new IntentFilter(
                "action_refresh_group_activity");
        filter.addAction("action_login");
        registerReceiver(refreshReceiver, filter);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A reload happens only when UserManager.checkLogin returns true and the broadcast
            // carries a non-zero "activityId" extra.
            if (UserManager.checkLogin(self))
            {
                activityId = intent.getIntExtra("activityId", 0);
                if (activityId != 0)
                {
                    resumed = false;
                    loadDetails();
                }
            }
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        resumed = true;
    }

    /**
     * Posted to infoView after its text is set, so getLineCount reflects the new layout. The
     * toggle appears only for more than 4 lines, so 5 lines show it and 4 do not.
     */
    private Runnable checkLinesTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (infoView.getLineCount() > 4)
            {
                openButton.setVisibility(View.VISIBLE);
            }
            else
            {
                openButton.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
        // Cancelling all three callbacks keeps a late response from touching views of a destroyed
        // activity.
        signUpCallback.cancel();
        detailsCallback.cancel();
        loadCallback.cancel();
    }

    private void initViews()
    {
        scrollView = (ScrollView) findViewById(R.id.sv_info);
        findViewById(R.id.imgbtn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("活动详情");
        TextView actionView = (TextView) findViewById(R.id.tv_action);
        actionView.setText(null);
        // setBounds is required because setCompoundDrawables draws with the drawable's current
        // bounds. The whole action view is then hidden anyway.
        Drawable shareIcon = getResources().getDrawable(
                R.drawable.ic_promotion_share);
        shareIcon.setBounds(0, 0, shareIcon.getIntrinsicWidth(),
                shareIcon.getIntrinsicHeight());
        actionView.setCompoundDrawables(shareIcon, null, null, null);
        
        actionView.setVisibility(View.GONE);//隐藏分享

        nameView = (TextView) findViewById(R.id.tv_promotionname);
        timeView = (TextView) findViewById(R.id.tv_promotiontime);
        endTimeView = (TextView) findViewById(R.id.tv_promotiontime_end);
        locationView = (TextView) findViewById(R.id.tv_promotionlocation);
        memberView = (TextView) findViewById(R.id.tv_promotionmem);
        infoView = (TextView) findViewById(R.id.tv_promotion_info);
        fromView = (TextView) findViewById(R.id.tv_from);
        picsLayout = (LinearLayout) findViewById(R.id.llyt_pics);
        openButton = (TextView) findViewById(R.id.tv_open);

        cancelView = (TextView) findViewById(R.id.tv_cancle_promotion);
        editView = (TextView) findViewById(R.id.tv_edit_promotion);
        enrollCountView = (TextView) findViewById(R.id.tv_enrollcount);

        phoneEdit = (EditText) findViewById(R.id.et_telnum);

        signButton = (Button) findViewById(R.id.btn_sign);
        memberGrid = (GridView) findViewById(R.id.bgv_members);
        picView = (ImageView) findViewById(R.id.iv_pic);
        statusView = (ImageView) findViewById(R.id.iv_state);
        hasSignView = (ImageView) findViewById(R.id.iv_hassign);
        phoneLayout = (LinearLayout) findViewById(R.id.llyt_telnum);
        memberLayout = (LinearLayout) findViewById(R.id.llyt_memberlist);
        memberAdapter = new MemberAdapter();
        memberGrid.setAdapter(memberAdapter);

        openButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        editView.setOnClickListener(this);
        signButton.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        actionView.setOnClickListener(this);
        fromView.setOnClickListener(this);

        editLayout = (LinearLayout) findViewById(R.id.llyt_edit);
        signLayout = (LinearLayout) findViewById(R.id.llyt_sign);
    }

    private void initData()
    {
        currentUser = new EncrollUser();
        // Integer.parseInt throws NumberFormatException if the stored user id is not a decimal
        // integer.
        currentUser.UserId = Integer.parseInt(UserManager.getInstance(self).getUserId());
        currentUser.UserFace = UserManager.getInstance(self).getUserFace();
        activityId = getIntent().getIntExtra("activityId", 0);
        // Replaces the shared AppContext.toCheckPromotion with a new entity that carries only this
        // activityId.
        AppContext.toCheckPromotion = new GroupPromotionEntity();
        AppContext.toCheckPromotion.ActivityId = activityId;
        Logger.e("PromotionDetailsActivity", "ActivityId:" + activityId);

        // Runs after activityId is read from the intent. A missing extra leaves it 0, and 0 is
        // still requested.
        loadDetails();
    }

    RequestCallback detailsCallback = new RequestCallback()
    {
        @Override
        public void onSuccess(int status, JSONObject data)
        {
            loading = false;
            details = JSON.parseObject(data.toString(),
                    GroupPromotionDetailsEntity.class);
            // details is parsed before the log call, so an empty response body would fail there.
            Logger.e("GitLoad",
                    JSON.toJSONString(details.EncrollUserList));
            fillDetails();
            if (resumed)
            {
                scrollView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onCache(int status, JSONObject data)
        {
            details = JSON.parseObject(data.toString(),
                    GroupPromotionDetailsEntity.class);
            fillDetails();
            // Cached data is shown at once, even before the network result arrives.
            scrollView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure(int status, String strMsg)
        {
            loading = false;
            Logger.logNetConnectFail("DDD", strMsg, status);
            Logger.e("DDDD", "loadDetailsFailure:" + status + ";strMsg:"
                    + strMsg);
            scrollView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(strMsg))
            {
                strMsg = "加载失败";
            }
            // Falls back to the generic "加载失败" text when the server message is empty or null.
            ToastUtils.showToast((Context) self, strMsg);
        }
    };

    final void loadDetails()
    {
        loading = true;
        // Results go to loadCallback, not detailsCallback.
        ActivityApi.getPromotionDetail(activityId, loadCallback);
    }

    private void showPics()
    {
        // Old picture views are removed first, so each reload rebuilds the list instead of
        // appending to it.
        picsLayout.removeAllViews();

        if (details.DetailImageList != null)
        {
            imageUrls = new String[details.DetailImageList.size()];
            imageSrcList = joinImageUrls();

            // Each picture is 320 dp wide, and its height keeps the thumbnail's aspect ratio. For
            // example, at 640 px wide a 300×150 thumbnail gets (640 / 300) × 150 = 320 px. Float
            // division keeps fractions before the cast to int.
            int targetWidth = DensityUtils.dip2px(self, 320.0F);
            Logger.e("PromotionDetailsActivity", "listImgSrc:"
                    + imageSrcList);

            for (int i = 0; i < details.DetailImageList.size(); i++)
            {
                final PromotionPic pic = details.DetailImageList.get(i);
                imageUrls[i] = pic.ImageUrl;
                ImageView picView = new ImageView(self);

                float originWidth = pic.ThumbWidth;
                float originHeight = pic.ThumbHeight;

                int targetHeight = (int) ((targetWidth / originWidth) * originHeight);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        targetWidth, targetHeight);
                params.setMargins(0, DensityUtils.dip2px(self, 10.0F), 0, 0);
                picView.setLayoutParams(params);

                // The index is copied into a final variable so each click listener opens the
                // viewer at its own picture.
                final int index = i;
                picView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Starts the viewer through an implicit intent with that action, passing
                        // the clicked index and the whole comma-joined URL list.
                        Intent intent = new Intent(
                                com.dortavel.nimim.data.Constants.BROADCAST_MULTI_IMAGE_ACTION);
                        intent.putExtra("currentImageView", index);
                        intent.putExtra("imageUrlList", imageSrcList);
                        self.startActivity(intent);
                    }
                });
                // The grid shows the thumbnail URL, while the viewer gets the full-size URLs from
                // imageSrcList.
                Glide.with(self)
                        .load(pic.ThumbImageUrl)
                        .placeholder(R.drawable.bg_default_img)
                        .into(picView);

                picsLayout.addView(picView);
            }
        }
    }

    private String joinImageUrls()
    {
        String urls = "";
        for (PromotionPic pic : details.DetailImageList)
        {
            // Each URL is followed by a comma and the last comma is cut off. For URLs a and b this
            // builds "a,b," and returns "a,b". An empty list returns "".
            urls += pic.ImageUrl + ",";
        }
        if (!TextUtils.isEmpty(urls))
        {
            urls = urls.substring(0, urls.length() - 1);
        }
        return urls;
    }

    final void fillDetails()
    {
        if (details != null)
        {
            nameView.setText(details.Title);
            // Begin time ends with " -", and the end time goes in its own view, so the two read as
            // one range.
            timeView.setText(DateUtil
                    .formatTime(DateUtil.parseTime(details.BeginTime))
                    + " -");
            endTimeView.setText(DateUtil.formatTime(DateUtil
                    .parseTime(details.EndTime)));
            locationView.setText(details.Address);
            memberView.setText(details.UserName);
            infoView.setText(details.Detail);
            infoView.post(checkLinesTask);
            fromView.setText("来自  " + details.GroupName);
            enrollCountView.setText(details.EnrollCount + "人");

            showPics();

            // Status 1 shows the enroll button according to IsEnrolled. Status 2 shows the "报名结束"
            // text. Any other value, including 0 and 3, shows the ended badge and the "活动结束" text.
            if (details.ActivityStatus == 1)
            {
                ViewUtils.setBackground(statusView, R.drawable.ic_sign_ing);
                statusView.setVisibility(View.VISIBLE);

                // 显示报名状态

                if (details.IsEnrolled)
                {
                    signButton.setText("取消报名");
                    ViewUtils.setBackground(signButton, R.drawable.bg_cancel_sign);
                    hasSignView.setVisibility(View.VISIBLE);
                    phoneLayout.setVisibility(View.GONE);
                }
                else
                {
                    signButton.setText("我要报名");
                    ViewUtils.setBackground(signButton, R.drawable.btn_sendmsg_selector);
                    hasSignView.setVisibility(View.GONE);

                    // 不需要手机号时隐藏输入框
                    if (details.IsNeedPhone == false)
                    {
                        // The phone box is only ever hidden here. When IsNeedPhone is true its
                        // visibility is left as it was.
                        phoneLayout.setVisibility(View.GONE);
                    }
                }
            }
            else if (details.ActivityStatus == 2)
            {
                statusView.setVisibility(View.GONE);
                signButton.setText("报名结束");
                ViewUtils.setBackground(signButton, R.drawable.bg_cancel_sign);
                phoneLayout.setVisibility(View.GONE);
            }
            else
            {
                ViewUtils.setBackground(statusView, R.drawable.is_sign_end);

                statusView.setVisibility(View.VISIBLE);
                signButton.setText("活动结束");
                ViewUtils.setBackground(signButton, R.drawable.bg_cancel_sign);
                phoneLayout.setVisibility(View.GONE);
            }

            Glide.with(this)
                    .load(details.ImageUrl)
                    .placeholder(R.drawable.bg_default_img)
                    .into(picView);

            // GroupAdminUserId decides which member gets the owner badge in the grid.
            memberAdapter.setMembers(details.EncrollUserList,
                    details.GroupAdminUserId);

            // Compares the stored user id string with GroupUserId turned into a string. The
            // creator gets the edit and delete bar instead of the sign bar, and also the signed
            // badge.
            if (UserManager.getInstance(self).getUserId()
                    .equals("" + details.GroupUserId))
            {
                signLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);

                isAdmin = true;

                hasSignView.setVisibility(View.VISIBLE);
            }
            else
            {
                signLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                isAdmin = false;
            }
        }
    }

    /**
     * Returns false and shows a "still loading" toast when details has not arrived yet. Click
     * handlers call this before reading details.
     */
    private boolean checkDetailsLoaded()
    {
        if (details == null)
        {
            ToastUtils.showToast((Context) self, (Object) "正在加载活动详情...");
            return false;
        }
        return true;
    }

    ConfirmDialog dialog;

    private void showCancelDialog()
    {
        dialog = new ConfirmDialog(this).setMessage("确定要取消活动吗?");
        dialog.setOnConfirmListener(new ConfirmDialog.ConfirmDialogListener()
        {
            @Override
            public void onClick(View v, boolean isOk)
            {
                if (isOk)
                {
                    // The flag is set before the request and cleared in cancelCallback. Deleting
                    // the activity reuses the callback meant for withdrawing enrollment.
                    cancelling = true;
                    ActivityApi.deleteActivity(activityId,
                            cancelCallback);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v)
    {
        // Back is handled before the details check, so it works even before the first load
        // finishes.
        if (v.getId() == R.id.imgbtn_back)
        {
            self.finish();
            return;
        }

        // All other clicks are ignored until details is loaded.
        if (details != null)
        {
            switch (v.getId())
            {
            case R.id.imgbtn_back:
                self.finish();
                break;
            case R.id.tv_from:
                IntentNavigator.startGroupDetail(self,
                        details.GroupId);
                break;
            case R.id.tv_open:
                if (checkDetailsLoaded())
                {
                    // Expanded means no line limit with the pictures shown. Collapsed means 4
                    // lines with the pictures hidden.
                    expanded = !expanded;
                    if (expanded)
                    {
                        infoView.setMaxLines(Integer.MAX_VALUE);
                        openButton.setText("收起");
                        picsLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        infoView.setMaxLines(4);
                        openButton.setText("展开");
                        picsLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.llyt_memberlist:
                if (checkDetailsLoaded())
                {
                    // The phone-visibility flag is true only when the viewer is the creator and
                    // the promotion requires a phone number.
                    ToastUtils.openMemberList(self, activityId, isAdmin
                            && details.IsNeedPhone, details.GroupId,
                            details.GroupUserId, details.GroupAdminUserId);
                }
                break;
            case R.id.btn_sign:
                if (UserManager.checkLogin(this)
                        && checkDetailsLoaded())
                {
                    // Only status 1 sends a request. Statuses 2, 3 and 0 show a toast, and any
                    // other value does nothing.
                    if (details.ActivityStatus == 1)
                    {
                        // The flag blocks repeat taps until a callback clears it. Every branch
                        // that does not send a request has to reset it.
                        if (!signing)
                        {
                            signing = true;

                            if (!details.IsEnrolled)
                            {
                                String phone = "";
                                if (details.IsNeedPhone)
                                {
                                    phone = phoneEdit.getText()
                                            .toString().trim();
                                    // The phone must be non-empty and at least 11 characters after
                                    // trimming, so a 10-character entry is rejected. A promotion
                                    // without IsNeedPhone sends "".
                                    if (TextUtils.isEmpty(phone)
                                            || phone.length() < 11)
                                    {
                                        ToastUtils.showToast(
                                                self,
                                                "请输入正确的手机号");
                                        // Reset before leaving the switch, or the button would
                                        // stay locked with no request pending.
                                        signing = false;
                                        break;
                                    }
                                }

                                ActivityApi.enrollActivity(
                                        activityId, phone,
                                        signUpCallback);
                                // The text shows progress until a callback restores or replaces
                                // it.
                                signButton.setText("报名中...");
                            }
                            else
                            {
                                ActivityApi.cancelEnroll(activityId,
                                        cancelCallback);
                                signButton.setText("取消中...");
                            }
                        }
                    }
                    else if (details.ActivityStatus == 2)
                    {
                        ToastUtils.showToast(self, "报名已经结束");
                    }
                    else if (details.ActivityStatus == 3)
                    {
                        ToastUtils.showToast(self, "活动已经结束");
                    }
                    else if (details.ActivityStatus == 0)
                    {
                        ToastUtils.showToast(self, "活动已经取消");
                    }
                }
                break;
            case R.id.tv_edit_promotion:
                // Editing is refused while a load is pending, so the edit screen never opens with
                // outdated details.
                if (loading)
                {
                    ToastUtils.showToast(self, "正在加载活动内容...");
                    break;
                }

                if (checkDetailsLoaded())
                {
                    int status = details.ActivityStatus;
                    // Status 3 and status 2 both block editing. Every other status opens the edit
                    // screen with GroupId and groupName.
                    if (status == 3)
                    {
                        ToastUtils.showToast(self, "活动已经结束");
                    }
                    else if (status == 2)
                    {
                        ToastUtils.showToast(self, "活动已经开始，不能编辑");
                    }
                    else
                    {
                        ToastUtils
                                .openEditPromotion((Context) self,
                                        details.GroupId,
                                        groupName);
                    }
                }

                break;
            case R.id.tv_cancle_promotion:
                if (checkDetailsLoaded())
                {
                    // While a delete is pending, a second dialog cannot be opened.
                    if (!cancelling)
                    {
                        showCancelDialog();
                    }
                }
                break;
            }
        }
    }

    private RequestCallback signUpCallback = new RequestCallback()
    {
        @Override
        public void onSuccess(int status, JSONObject data)
        {
            Logger.e("PromotionDetailsActivity", data.toString());
            // Only status 200 counts as success inside onSuccess. Any other status takes the
            // failure branch, where 416 gets its own toast.
            if (status == 200)// 成功
            {
                signing = false;

                if (details == null)
                {
                    ToastUtils.showToast((Context) self,
                            "报名成功");
                    return;
                }

                // Changes are made only when not yet enrolled, so a second success cannot raise
                // the count twice.
                if (!details.IsEnrolled)
                {
                    details.IsEnrolled = true;

                    signButton
                            .setBackgroundResource(R.drawable.bg_cancel_sign);
                    signButton.setText("取消报名");
                    ViewUtils.setBackground(signButton, R.drawable.bg_cancel_sign);
                    phoneLayout.setVisibility(View.GONE);
                    hasSignView.setVisibility(View.VISIBLE);

                    // The count is raised locally, not reloaded. For example, 5 becomes 6 and
                    // shows "6人".
                    int enrollCount = details.EnrollCount;
                    enrollCount++;
                    details.EnrollCount = enrollCount;
                    enrollCountView.setText("" + enrollCount + "人");
                    // 把当前用户加入报名成员列表
                    if (memberAdapter.getCount() < 6
                            && details.EncrollUserList != null)
                    {
                        // The user is added only while the grid shows fewer than 6 members,
                        // because getCount never goes above 6.
                        currentUser.NickName = UserManager
                                .getInstance(self).getNickName();
                        currentUser.Sex = UserManager.getInstance(self)
                                .getSex();
                        details.EncrollUserList.add(currentUser);
                        memberAdapter.setMembers(details.EncrollUserList,
                                details.GroupAdminUserId);
                    }

                    ToastUtils.showToast((Context) self,
                            "报名成功");
                    // Broadcasts the new enrolled state and count so other screens can update
                    // without reloading.
                    PromotionStateChangedReceiver.sendBroadcast(
                            self, activityId, true, enrollCount);
                }

            }
            else
            // 失败
            {
                signing = false;
                // Reads details without a null check, unlike the success branch.
                if (!details.IsEnrolled)
                {
                    signButton.setText("我要报名");
                }

                if (status == 416)
                {
                    ToastUtils.showToast((Context) self,
                            "报名已经结束");
                }
                else
                {
                    ToastUtils.showToast((Context) self,
                            "报名失败");
                }
            }
        }

        @Override
        public void onCache(int status, JSONObject data)
        {
        }

        @Override
        public void onFailure(int status, String strMsg)
        {
            // Network failure releases the tap guard and restores the enroll text unless the user
            // is already enrolled.
            signing = false;
            if (!details.IsEnrolled)
            {// 如报名失败
                signButton.setText("我要报名");
            }

            Logger.e("PromotionDetailsActivity", "报名失败");
            ToastUtils.showToast((Context) self, "报名失败");
        }
    };

    private RequestCallback cancelCallback = new RequestCallback()
    {
        @Override
        public void onSuccess(int status, JSONObject data)
        {
            Logger.e("PromotionDetailsActivity", data.toString());

            if (status == 200)// 成功
            {
                // Both flags are cleared because this callback serves both withdrawing enrollment
                // and deleting the activity.
                signing = false;
                cancelling = false;
                if (details == null)
                {
                    ToastUtils.showToast((Context) self,
                            "取消报名成功");
                    return;
                }

                // Changes are made only when the user was enrolled, so a repeated success cannot
                // lower the count twice.
                if (details.IsEnrolled)
                {
                    details.IsEnrolled = false;
                    signButton.setText("报名");
                    phoneLayout.setVisibility(View.VISIBLE);

                    // 从报名成员列表中移除当前用户
                    if (memberAdapter.getCount() < 6
                            && details.EncrollUserList != null)
                    {
                        // The iterator removes every entry with the current user's id while
                        // iterating, which a for-each loop over the list could not do.
                        Iterator<EncrollUser> iterator = details.EncrollUserList.iterator();
                        while (iterator.hasNext())
                        {
                            if (iterator.next().UserId == currentUser.UserId)
                            {
                                iterator.remove();
                            }
                        }
                        memberAdapter.setMembers(details.EncrollUserList,
                                details.GroupAdminUserId);
                    }

                    // The count is lowered locally. For example, 6 becomes 5 and shows "5人".
                    int enrollCount = details.EnrollCount;
                    enrollCount--;
                    details.EnrollCount = enrollCount;
                    enrollCountView.setText("" + enrollCount + "人");

                    hasSignView.setVisibility(View.GONE);
                    // For statuses other than 1, the plain "报名" text set above is replaced with
                    // the matching closed text and background.
                    if (details.ActivityStatus == 2)
                    {
                        signButton.setText("报名结束");
                        ViewUtils.setBackground(signButton,
                                R.drawable.bg_cancel_sign);
                    }
                    else if (details.ActivityStatus == 3)
                    {
                        signButton.setText("活动结束");
                        ViewUtils.setBackground(signButton,
                                R.drawable.bg_cancel_sign);
                    }
                    else if (details.ActivityStatus == 0)
                    {
                        signButton.setText("活动取消");
                        ViewUtils.setBackground(signButton,
                                R.drawable.bg_cancel_sign);
                    }

                    ToastUtils.showToast((Context) self,
                            "取消报名成功");
                    PromotionStateChangedReceiver.sendBroadcast(
                            self, activityId, false, enrollCount);
                }
            }
            else
            // 失败
            {
                signing = false;
                cancelling = false;
                if (details.IsEnrolled)
                {// 如取消失败
                    signButton.setText("取消报名");
                }

                // Status 415 gets its own "未报名" toast. Every other non-200 status shows the
                // generic failure text.
                if (status == 415)
                {
                    ToastUtils.showToast((Context) self, "未报名");
                }
                else
                {
                    Logger.e("PromotionDetailsActivity", "取消报名失败");
                    ToastUtils.showToast((Context) self,
                            "取消报名失败");
                }
            }
        }

        @Override
        public void onCache(int status, JSONObject data)
        {
        }

        @Override
        public void onFailure(int status, String strMsg)
        {
            signing = false;
            cancelling = false;
            // Restores the "取消报名" text only when the local state still says enrolled.
            if (details.IsEnrolled)
            {// 如取消失败
                signButton.setText("取消报名");
            }
            Logger.e("PromotionDetailsActivity", "取消报名失败");
            ToastUtils.showToast((Context) self, "取消报名失败");
        }
    };

    /**
     * Shows up to 6 member faces and marks the owner with a badge.
     */
    class MemberAdapter extends BaseAdapter
    {
        private List<EncrollUser> members;

        private int ownerId;

        private MemberAdapter()
        {
        }

        @Override
        public Object getItem(int position)
        {
            return getMember(position);
        }

        public void setMembers(List<EncrollUser> list,
                int ownerId)
        {
            // Keeps the caller's list itself, so later changes to details.EncrollUserList show up
            // once setMembers is called again to notify the grid.
            members = list;
            this.ownerId = ownerId;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            // At most 6 items are shown. For example, 9 members give a count of 6, and a null list
            // gives 0.
            return members == null ? 0 : (members.size() <= 6 ? members
                    .size() : 6);
        }

        public EncrollUser getMember(int position)
        {
            // Returns null for a null or empty list, and getView then skips binding.
            return members == null || members.isEmpty() ? null : members
                    .get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every item id is 0, so ids cannot tell rows apart.
            return 0;
        }

        private ViewHolder holder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new row is inflated and tagged with its holder only when there is no view to
            // recycle. Otherwise the holder is read back from the tag.
            if (convertView == null
                    && !(convertView instanceof View))
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(self).inflate(
                        R.layout.listitem_group_member, null);
                holder.thumbView = (FilletImageView) convertView
                        .findViewById(R.id.imgv_item_thumb);
                holder.ownerBadge = (ImageView) convertView
                        .findViewById(R.id.iv_owner);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            EncrollUser user = getMember(position);
            if (user != null && holder != null)
            {
                Glide.with(self)
                        .load(user.UserFace)
                        .placeholder(R.drawable.ic_user_man_head)
                        .into(holder.thumbView);
                // The badge is shown when the member's UserId equals the ownerId given to
                // setMembers.
                holder.ownerBadge.setVisibility(ownerId == user.UserId ? View.VISIBLE
                        : View.GONE);
            }
            return convertView;
        }

        private class ViewHolder
        {
            public FilletImageView thumbView;
            public ImageView ownerBadge;
        }
    }

    private RequestCallback loadCallback = new RequestCallback()
    {
        @Override
        public void onSuccess(int status, JSONObject data)
        {
            details = JSON.parseObject(data.toString(),
                    GroupPromotionDetailsEntity.class);
            // groupName is kept separately so the edit screen can get it.
            groupName = details.GroupName;

            Logger.e("GroupPromotionDetailsActivity",
                    data.toString());
            loading = false;

            fillDetails();
            scrollView.setVisibility(View.VISIBLE);

            // The view is filled first, and only then is the "活动不存在" toast shown for status 201.
            if (status == 201)
            {
                Logger.e("DDS", "活动不存在");
                ToastUtils.showToast((Context) self, "活动不存在");
            }
        }

        @Override
        public void onCache(int status, JSONObject data)
        {
            Logger.e("GroupPromotionDetailsActivity",
                    data.toString());
            // Cached data fills the views but leaves loading and the scroll view's visibility
            // unchanged.
            details = JSON.parseObject(data.toString(),
                    GroupPromotionDetailsEntity.class);
            groupName = details.GroupName;
            fillDetails();
        }

        @Override
        public void onFailure(int status, String strMsg)
        {
            loading = false;
            Logger.e("GroupPromotionDetailsActivity", strMsg);
            // Only status 201 gives the user a message. Other failures are only logged.
            if (status == 201)
            {
                Logger.e("DDS", "活动不存在");
                ToastUtils.showToast((Context) self, "活动不存在");
            }
        }
    };
}
