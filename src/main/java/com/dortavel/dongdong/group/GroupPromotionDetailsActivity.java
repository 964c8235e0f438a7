/*
 * Shows one group activity's details, fetched by the id in the launching intent, and lets the
 * viewer sign up, withdraw, or (for the group owner) edit or cancel the activity. The detail
 * request's callback parses the JSON into the entity, keeps the raw text, and calls updateUIInfo
 * to fill the views. Sign-up, withdraw and delete responses change the local entity and the views
 * directly, copy the results into the static AppContext entities, then broadcast so other screens
 * can refresh. The busy flags isSigning and isCancling block repeated taps until a callback clears
 * them. A receiver reloads the page on refresh or login broadcasts, and onDestroy unregisters it
 * and cancels every pending request.
 */
package com.dortavel.dongdong.group;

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
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.ActivityApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.EncrollUser;
import com.dortavel.entity.group.GroupPromotionDetailsEntity;
import com.dortavel.entity.group.GroupPromotionEntity;
import com.dortavel.entity.group.PromotionPic;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.common.util.MediaInfoUtils;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.FilletImageView;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 小组活动详情页面
 */
public class GroupPromotionDetailsActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "PromotionDetailsActivity";
    private TextView tv_promotionname;
    private TextView tv_promotiontime, tv_promotiontime_end;
    private TextView tv_promotionlocation;
    private TextView tv_promotionmem;
    private TextView tv_promotion_info;
    private TextView tv_from;
    private LinearLayout llyt_pics;
    private TextView tv_open, tv_cancle_promotion, tv_edit_promotion;
    private TextView tv_enrollcount;
    private EditText et_telnum;
    private Button btn_sign;
    private GridView bgv_members;
    private MemberAdapter adapter;
    private ImageView iv_pic;
    private ImageView iv_state;
    private ImageView iv_hassign;
    private LinearLayout llyt_telnum;
    private LinearLayout llyt_memberlist;
    private LinearLayout llyt_edit, llyt_sign;
    /**
     * Read from the "activityId" extra (0 if absent) and sent with every request to the activity
     * API.
     */
    private int ActivityId;//活动id
    /**
     * Toggled by tv_open: true means the full detail text and the picture list are shown.
     */
    private boolean isOpen;
    private boolean isSigning;//是否正在报名
    private boolean isCancling;//是否正在取消活动
    /**
     * Set in updateUIInfo by comparing the session user id with GroupUserId, and passed to the
     * members screen together with IsNeedPhone.
     */
    private boolean isSelf; //是否是自己创建的活动
    private GroupPromotionDetailsActivity mContext = this;
    /**
     * True from getData until the detail callback runs, and editing is refused while it is true so
     * the editor never gets stale JSON.
     */
    private boolean isLoadDetailInfo;
    /**
     * Null until the first successful detail response, and onClick ignores every control except
     * back while it is null.
     */
    private GroupPromotionDetailsEntity groupPromotionDetailEntity;
    private boolean IsShare = true;
    /**
     * The current user as a member entry: appended to the enrolled list when sign-up succeeds and
     * removed from it when withdrawal succeeds.
     */
    private EncrollUser encrollUser;
    /**
     * Full-size image URLs in the same order as DetailImageList, so a tapped picture's index opens
     * the matching image in the viewer.
     */
    private String[] pics;
    private String jsonData; // 活动的信息json字符串
    /**
     * Line count of the detail text, measured just before drawing, because it is not valid until
     * layout has run.
     */
    private int lineCount;
    /**
     * Comma-joined URLs of all detail images, built in dealPics and only written to the log.
     */
    private String listImgSrc;
    private ScrollView sv_info;
    /**
     * Handles the refresh and login broadcasts registered in regist: it re-reads the user id and
     * face from the session, since a login may have changed the user, then fetches the details
     * again.
     */
    private BroadcastReceiver registerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LifecycleUtils.isActivityDead(GroupPromotionDetailsActivity.this)) return;
            encrollUser.UserId = UserSessionUtil.getDaoSession(mContext).getUserId();
            encrollUser.UserFace = UserSessionUtil.getDaoSession(mContext).getUserFace();
            getData();
        }
    };
    /**
     * 活动内容(tv_promotion_info)加载完毕后调用
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Posted from updateUIInfo after the text is set, and it waits for the next pre-draw
            // pass so getLineCount reflects the new text.
            ViewTreeObserver vto = tv_promotion_info.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    lineCount = tv_promotion_info.getLineCount();
                    Logger2.e(TAG, "lineCount:" + lineCount);
                    // More than four lines always needs the expand control, and with four or fewer
                    // it is still shown when there are detail images, because expanding is also
                    // what reveals llyt_pics.
                    if (lineCount > 4) {
                        tv_open.setVisibility(View.VISIBLE);
                    } else {
                        if (groupPromotionDetailEntity.DetailImageList == null || groupPromotionDetailEntity.DetailImageList.isEmpty()) {
                            tv_open.setVisibility(View.GONE);
                        } else {
                            tv_open.setVisibility(View.VISIBLE);
                        }
                    }
                    // Removing the listener makes each posted run measure once; returning true
                    // lets the frame draw.
                    vto.removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    };
    /**
     * Handles the delete-activity response: on StatsCode 200 it publishes the id, broadcasts, and
     * closes the page, otherwise it shows the server message and restores the button label.
     * isCancling is cleared in every path that reaches the end.
     */
    private StringObserver deleteRequestListener = new StringObserver() {
        @Override
        public void onNext(String response) {
            if (LifecycleUtils.isActivityDead(GroupPromotionDetailsActivity.this)) return;
            Gson gson = new Gson();
            // Object type arguments are enough because only StatsCode and Message are read.
            Type type = new TypeToken<JsonResponse<Object, Object>>() {
            }.getType();
            JsonResponse jsonResponse = gson.fromJson(response, type);
            if (jsonResponse.StatsCode == 200) {
                IntentNavigator.showToast(mContext, "取消成功");
                // Only ActivityId is filled in, and this shared static entity is how the
                // "cancle_promotion" receivers learn which activity was removed.
                AppContext.toCanclePromotion = new GroupPromotionEntity();
                AppContext.toCanclePromotion.ActivityId = ActivityId;
                sendBroadcast(new Intent("cancle_promotion"));
                finish();
            } else {
                IntentNavigator.showToast(mContext, jsonResponse.Message);
                tv_cancle_promotion.setText("取消活动");
            }
            isCancling = false;
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isActivityDead(GroupPromotionDetailsActivity.this)) return;
            tv_cancle_promotion.setText("取消活动");
            isCancling = false;
            IntentNavigator.showToast(mContext, getResources().getString(R.string.check_your_network_connection));
        }
    };
    /**
     * Handles the sign-up response and updates the page locally without a refetch. For example,
     * EnrollCount 5 becomes 6 and the label reads "6人". On failure it puts back the label that
     * onClick replaced with "报名中...".
     */
    private StringObserver EnrollRequestListener = new StringObserver() {
        @Override
        public void onNext(String response) {
            if (LifecycleUtils.isActivityDead(GroupPromotionDetailsActivity.this)) return;
            Gson gson = new Gson();
            Type type = new TypeToken<JsonResponse<Object, Object>>() {
            }.getType();
            JsonResponse jsonResponse = gson.fromJson(response, type);
            if (jsonResponse.StatsCode == 200) {
                IntentNavigator.showToast(mContext, "报名成功");
                groupPromotionDetailEntity.IsEnrolled = true;
                btn_sign.setText("取消报名");
                MediaInfoUtils.setViewBackground(btn_sign, R.drawable.bg_cancel_sign);
                llyt_telnum.setVisibility(View.GONE);
                iv_hassign.setVisibility(View.VISIBLE);
                // The count and the enrolled flag are also copied into
                // AppContext.toCheckPromotion, created in initData, before "action_sign" is
                // broadcast.
                groupPromotionDetailEntity.EnrollCount++;
                tv_enrollcount.setText(groupPromotionDetailEntity.EnrollCount + "人");
                // The grid shows at most six members, so the added entry is visible only if fewer
                // than six were listed.
                groupPromotionDetailEntity.EncrollUserList.add(encrollUser);
                adapter.setList(groupPromotionDetailEntity.EncrollUserList, groupPromotionDetailEntity.GroupAdminUserId);
                AppContext.toCheckPromotion.EnrollCount = groupPromotionDetailEntity.EnrollCount;
                AppContext.toCheckPromotion.IsEnrolled = true;
                sendBroadcast(new Intent("action_sign"));
            } else {
                IntentNavigator.showToast(mContext, jsonResponse.Message);
                btn_sign.setText("我要报名");
            }
            isSigning = false;
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isActivityDead(GroupPromotionDetailsActivity.this)) return;
            btn_sign.setText("我要报名");
            isSigning = false;
            IntentNavigator.showToast(mContext, getResources().getString(R.string.check_your_network_connection));
        }
    };
    /**
     * Mirror of the sign-up handler for withdrawing: it lowers the count, removes the current
     * user's entry, and shows the phone input again only when the activity needs a phone.
     */
    private StringObserver cancleRequestListener = new StringObserver() {
        @Override
        public void onNext(String response) {
            if (LifecycleUtils.isActivityDead(GroupPromotionDetailsActivity.this)) return;
            Gson gson = new Gson();
            Type type = new TypeToken<JsonResponse<Object, Object>>() {
            }.getType();
            JsonResponse jsonResponse = gson.fromJson(response, type);
            if (jsonResponse.StatsCode == 200) {
                IntentNavigator.showToast(mContext, "取消成功");
                groupPromotionDetailEntity.IsEnrolled = false;
                btn_sign.setText("我要报名");
                MediaInfoUtils.setViewBackground(btn_sign, R.drawable.btn_sendmsg_selector);
                if (groupPromotionDetailEntity.IsNeedPhone) {
                    llyt_telnum.setVisibility(View.VISIBLE);
                }
                iv_hassign.setVisibility(View.GONE);
                groupPromotionDetailEntity.EnrollCount--;
                tv_enrollcount.setText(groupPromotionDetailEntity.EnrollCount + "人");
                groupPromotionDetailEntity.EncrollUserList.remove(encrollUser);
                adapter.setList(groupPromotionDetailEntity.EncrollUserList, groupPromotionDetailEntity.GroupAdminUserId);
                AppContext.toCheckPromotion.EnrollCount = groupPromotionDetailEntity.EnrollCount;
                AppContext.toCheckPromotion.IsEnrolled = false;
                sendBroadcast(new Intent("action_sign"));
            } else {
                IntentNavigator.showToast(mContext, jsonResponse.Message);
                // On failure the label goes back to "取消报名", because the user is still enrolled.
                btn_sign.setText("取消报名");
            }
            isSigning = false;
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isActivityDead(GroupPromotionDetailsActivity.this)) return;
            btn_sign.setText("取消报名");
            isSigning = false;
            IntentNavigator.showToast(mContext, getResources().getString(R.string.check_your_network_connection));
        }
    };
    /**
     * Handles the detail response. On StatsCode 200 it keeps the raw response for the editor and
     * renders the entity. Any other result, including a response that parses to null, closes the
     * page after showing the message if there is one.
     */
    private StringObserver detailsRequestListener = new StringObserver() {
        @Override
        public void onNext(String response) {
            if (LifecycleUtils.isActivityDead(GroupPromotionDetailsActivity.this)) return;
            Gson gson = new Gson();
            isLoadDetailInfo = false;
            JsonResponse<GroupPromotionDetailsEntity, String> jsonResponse = gson.fromJson(response, new TypeToken<JsonResponse<GroupPromotionDetailsEntity, String>>() {
            }.getType());
            if (jsonResponse != null && jsonResponse.StatsCode == 200) {
                mContext.jsonData = response;
                groupPromotionDetailEntity = jsonResponse.Data;
                updateUIInfo();
            } else {
                if (jsonResponse != null) {
                    IntentNavigator.showToast(GroupPromotionDetailsActivity.this, jsonResponse.Message);
                }
                finish();
            }
        }

        @Override
        public void onError(Throwable e) {
            // The loading flag is cleared before the liveness check, and a network error leaves
            // the page open with whatever it already showed.
            isLoadDetailInfo = false;
            if (LifecycleUtils.isActivityDead(GroupPromotionDetailsActivity.this)) return;
            IntentNavigator.showToast(mContext, getResources().getString(R.string.check_your_network_connection));
        }
    };
    /**
     * A new dialog is created each time showCanclePromotionTip runs, and this field lets its
     * button callbacks dismiss it.
     */
    private CommonDialog canclePromotionDialog;

    /**
     * initUI must run before initData because the detail callback writes into the views found
     * there, and the receiver is registered before the first fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_promotion_details);
        initUI();
        regist();
        initData();
    }

    /**
     * The receiver registered here is unregistered in onDestroy, and the two must stay paired.
     */
    private void regist() {
        IntentFilter intentFilter = new IntentFilter("action_refresh_group_activity");
        intentFilter.addAction("action_login");
        registerReceiver(registerReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IsShare = true;
    }

    /**
     * Cancelling the observers stops late responses, and each callback also checks that the
     * activity is still alive before touching views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(registerReceiver);
        EnrollRequestListener.cancel();
        cancleRequestListener.cancel();
        deleteRequestListener.cancel();
        detailsRequestListener.cancel();
    }

    /**
     * Looks up every view and attaches this activity as the click listener. The share action in
     * the title bar is given an icon but stays hidden.
     */
    private void initUI() {
        sv_info = (ScrollView) findViewById(R.id.sv_info);
        findViewById(R.id.imgbtn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("活动详情");
        TextView tv_action = (TextView) findViewById(R.id.tv_action);
        tv_action.setText(null);
        // setBounds is required because setCompoundDrawables draws the drawable with the bounds it
        // already has, unlike the intrinsic-bounds variant.
        Drawable drawable = getResources().getDrawable(
                R.drawable.ic_promotion_share);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        tv_action.setCompoundDrawables(drawable, null, null, null);
        tv_action.setVisibility(View.GONE);

        tv_promotionname = (TextView) findViewById(R.id.tv_promotionname);
        tv_promotiontime = (TextView) findViewById(R.id.tv_promotiontime);
        tv_promotiontime_end = (TextView) findViewById(R.id.tv_promotiontime_end);
        tv_promotionlocation = (TextView) findViewById(R.id.tv_promotionlocation);
        tv_promotionmem = (TextView) findViewById(R.id.tv_promotionmem);
        tv_promotion_info = (TextView) findViewById(R.id.tv_promotion_info);
        tv_from = (TextView) findViewById(R.id.tv_from);
        llyt_pics = (LinearLayout) findViewById(R.id.llyt_pics);
        tv_open = (TextView) findViewById(R.id.tv_open);
        tv_cancle_promotion = (TextView) findViewById(R.id.tv_cancle_promotion);
        tv_edit_promotion = (TextView) findViewById(R.id.tv_edit_promotion);
        tv_enrollcount = (TextView) findViewById(R.id.tv_enrollcount);
        et_telnum = (EditText) findViewById(R.id.et_telnum);
        btn_sign = (Button) findViewById(R.id.btn_sign);
        bgv_members = (GridView) findViewById(R.id.bgv_members);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_state = (ImageView) findViewById(R.id.iv_state);
        iv_hassign = (ImageView) findViewById(R.id.iv_hassign);
        llyt_telnum = (LinearLayout) findViewById(R.id.llyt_telnum);
        llyt_memberlist = (LinearLayout) findViewById(R.id.llyt_memberlist);
        adapter = new MemberAdapter();
        bgv_members.setAdapter(adapter);
        tv_open.setOnClickListener(this);
        tv_cancle_promotion.setOnClickListener(this);
        tv_edit_promotion.setOnClickListener(this);
        btn_sign.setOnClickListener(this);
        llyt_memberlist.setOnClickListener(this);
        tv_action.setOnClickListener(this);
        tv_from.setOnClickListener(this);
        llyt_edit = (LinearLayout) findViewById(R.id.llyt_edit);
        llyt_sign = (LinearLayout) findViewById(R.id.llyt_sign);
    }

    /**
     * Builds the current user's member entry from the session, then starts a fresh shared
     * AppContext.toCheckPromotion for this id, which the sign-up callbacks keep up to date.
     */
    private void initData() {
        encrollUser = new EncrollUser();
        encrollUser.UserId = UserSessionUtil.getDaoSession(mContext).getUserId();
        encrollUser.UserFace = UserSessionUtil.getDaoSession(mContext).getUserFace();
        ActivityId = getIntent().getIntExtra("activityId", 0);

        AppContext.toCheckPromotion = new GroupPromotionEntity();
        AppContext.toCheckPromotion.ActivityId = ActivityId;
        Logger2.e(TAG, "ActivityId:" + ActivityId);
        getData();
    }

    /**
     * 索取数据
     */
    private void getData() {
        // The response arrives in detailsRequestListener, and this is called both on create and
        // from the broadcast receiver.
        isLoadDetailInfo = true;
        ActivityApi.getPromotionDetail(ActivityId, detailsRequestListener);
    }

    /**
     * 处理活动详情的pics，以图片方式显示
     */
    private void dealPics() {
        // Rebuilt on every render, so the old views are removed first or a reload would add
        // duplicates.
        llyt_pics.removeAllViews(); // 清空
        if (groupPromotionDetailEntity.DetailImageList != null) {
            pics = new String[groupPromotionDetailEntity.DetailImageList.size()];
            listImgSrc = getImageSrc();
            // Each picture is 320dp wide and keeps its thumbnail's aspect ratio. For example,
            // 960px wide with a 600x400 thumbnail gives 960 / 600 * 400 = 640px high.
            int width = DensityUtils.dpToPx(mContext, 320);
            Logger2.e(TAG, "listImgSrc:" + listImgSrc);

            for (int i = 0; i < groupPromotionDetailEntity.DetailImageList.size(); i++) {
                PromotionPic item = groupPromotionDetailEntity.DetailImageList.get(i);
                pics[i] = item.ImageUrl;
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int) ((float) width / item.ThumbWidth * item.ThumbHeight));
                params.setMargins(0, DensityUtils.dpToPx(mContext, 10), 0, 0);
                imageView.setLayoutParams(params);
                // The index is copied into a final local so each click listener opens its own
                // picture.
                final int page = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentNavigator.startImageShow(mContext, page, pics, pics, 1);
                    }
                });
                // Only the thumbnail is loaded here, and the full-size URLs in pics are used by
                // the viewer opened on tap.
                Glide.with(this).load(item.ThumbImageUrl).placeholder(R.drawable.bg_default_img).into(imageView);
                llyt_pics.addView(imageView);
            }

        }
    }

    /**
     * 获取所有图片的路径
     */
    private String getImageSrc() {
        // Appends each URL and a comma, then drops the last comma. For example, "a" and "b" give
        // "a,b," and then "a,b", while an empty list stays "".
        String strs = "";
        for (PromotionPic picEntity : groupPromotionDetailEntity.DetailImageList) {
            strs = strs + picEntity.ImageUrl + ",";
        }
        return !TextUtils.isEmpty(strs) ? strs.substring(0, strs.length() - 1) : strs;
    }

    /**
     * 更新UI当中的数据
     */
    private void updateUIInfo() {
        // Fills every field from the loaded entity, then picks the sign-up button's state from
        // ActivityStatus and shows the owner or visitor panel.
        if (groupPromotionDetailEntity == null)
            return;
        tv_promotionname.setText(groupPromotionDetailEntity.Title);
        // The start time ends with " -" and the end time has its own view, so the two read as a
        // range.
        tv_promotiontime.setText(DateUtils.formatDate(DateUtils.parseDate(groupPromotionDetailEntity.BeginTime)) + " -");
        tv_promotiontime_end.setText(DateUtils.formatDate(DateUtils.parseDate(groupPromotionDetailEntity.EndTime)));
        tv_promotionlocation.setText(groupPromotionDetailEntity.Address);
        tv_promotionmem.setText(groupPromotionDetailEntity.UserName);

        tv_promotion_info.setText(groupPromotionDetailEntity.Detail);
        // 绘制后根据行数决定是否显示展开按钮
        tv_promotion_info.post(runnable);

        // The "来自" prefix precedes the group name, and tapping this view opens that group.
        tv_from.setText("来自  " + groupPromotionDetailEntity.GroupName);
        tv_enrollcount.setText(groupPromotionDetailEntity.EnrollCount + "人");
        dealPics(); //处理活动内容下方的图片
        // Status 1 means sign-up is open. Status 2 hides the state icon and marks sign-up closed.
        // Every other value, including 0 and 3, shows the ended icon and the "活动结束" label.
        if (groupPromotionDetailEntity.ActivityStatus == 1) {
            MediaInfoUtils.setViewBackground(iv_state, R.drawable.ic_sign_ing);
            iv_state.setVisibility(View.VISIBLE);
            if (groupPromotionDetailEntity.IsEnrolled) {
                btn_sign.setText("取消报名");
                MediaInfoUtils.setViewBackground(btn_sign, R.drawable.bg_cancel_sign);
                iv_hassign.setVisibility(View.VISIBLE);
                llyt_telnum.setVisibility(View.GONE);
            } else {
                btn_sign.setText("我要报名");
                MediaInfoUtils.setViewBackground(btn_sign, R.drawable.btn_sendmsg_selector);
                iv_hassign.setVisibility(View.GONE);
                // The phone input is hidden when no phone is needed; otherwise its visibility is
                // left as it was.
                if (!groupPromotionDetailEntity.IsNeedPhone)
                    llyt_telnum.setVisibility(View.GONE);
            }
        } else if (groupPromotionDetailEntity.ActivityStatus == 2) {
            iv_state.setVisibility(View.GONE);
            btn_sign.setText("报名结束");
            MediaInfoUtils.setViewBackground(btn_sign, R.drawable.bg_cancel_sign);
            llyt_telnum.setVisibility(View.GONE);
        } else {
            MediaInfoUtils.setViewBackground(iv_state, R.drawable.is_sign_end);
            iv_state.setVisibility(View.VISIBLE);
            btn_sign.setText("活动结束");
            MediaInfoUtils.setViewBackground(btn_sign, R.drawable.bg_cancel_sign);
            llyt_telnum.setVisibility(View.GONE);
        }
        Glide.with(this)
                .load(groupPromotionDetailEntity.ImageUrl)
                .placeholder(R.drawable.bg_default_img)
                .into(iv_pic);
        // Passes the entity's own list object, which the sign-up callbacks later change in place.
        adapter.setList(groupPromotionDetailEntity.EncrollUserList, groupPromotionDetailEntity.GroupAdminUserId);
        // Both ids are compared as strings. The owner gets the edit panel instead of the sign-up
        // panel, and the signed-up badge is shown.
        if (String.valueOf(UserSessionUtil.getDaoSession(mContext).getUserId()).equals(groupPromotionDetailEntity.GroupUserId + "")) {
            llyt_sign.setVisibility(View.GONE);
            llyt_edit.setVisibility(View.VISIBLE);
            isSelf = true;
            iv_hassign.setVisibility(View.VISIBLE);
        } else {
            llyt_sign.setVisibility(View.VISIBLE);
            llyt_edit.setVisibility(View.GONE);
            isSelf = false;
        }
    }


    /**
     * Backs the member preview grid: it shows up to six enrolled users and marks the one whose id
     * equals the admin id given to setList.
     */
    private class MemberAdapter extends BaseAdapter {
        private List<EncrollUser> list;
        private ViewHolder viewHolder;
        private int ownerId;

        public MemberAdapter() {
        }

        /**
         * Keeps a reference rather than a copy, so callers change the list and call this again to
         * redraw.
         */
        public void setList(List<EncrollUser> list, int ownerId) {
            this.list = list;
            this.ownerId = ownerId;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Shows at most six members. For example, 10 enrolled users give 6 cells and 3 give 3.
            if (list == null) {
                return 0;
            } else {
                if (list.size() <= 6) {
                    return list.size();
                } else {
                    return 6;
                }
            }
        }

        @Override
        public EncrollUser getItem(int position) {
            // An empty or null list gives null, and getView skips binding when it gets null.
            if (list != null && !list.isEmpty()) {
                return list.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated with a holder stored as its tag, and recycled rows reuse the
            // stored holder.
            if (convertView == null && !(convertView instanceof View)) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_group_member, null);
                viewHolder.imageView = (FilletImageView) convertView.findViewById(R.id.imgv_item_thumb);
                viewHolder.iv_owner = (ImageView) convertView.findViewById(R.id.iv_owner);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final EncrollUser item = getItem(position);
            if (item != null && viewHolder != null) {
                Glide.with(mContext)
                        .load(item.UserFace)
                        .placeholder(R.drawable.ic_user_man_head)
                        .into(viewHolder.imageView);
                // The owner mark is shown only for the user whose UserId equals the admin id
                // passed to setList.
                viewHolder.iv_owner.setVisibility(ownerId == item.UserId ? View.VISIBLE : View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            public FilletImageView imageView;
            public ImageView iv_owner;
        }
    }

    /**
     * Shows a "still loading" toast and returns false while the details have not arrived.
     */
    private boolean isLoadSuccess() {
        if (groupPromotionDetailEntity == null) {
            IntentNavigator.showToast(mContext, "正在加载活动详情...");
            return false;
        }
        return true;
    }

    /**
     * Back is handled before the null check so the page can be left before details load, and every
     * other control is ignored until then.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.imgbtn_back) { //页面回退
            mContext.finish();
            return;
        }
        if (groupPromotionDetailEntity == null)
            return;
        switch (v.getId()) {
            case R.id.imgbtn_back: //页面回退
                mContext.finish();
                break;
            case R.id.tv_from: //查看  来自 XXX 的小组详情
                IntentNavigator.startGroupDetail(this, groupPromotionDetailEntity.GroupId);
                break;
            case R.id.tv_open:
                if (!isLoadSuccess()) {
                    break;
                }
                // Expanded shows every line and the picture list, and collapsed goes back to four
                // lines and hides the pictures.
                isOpen = !isOpen;
                if (isOpen) {
                    tv_promotion_info.setMaxLines(Integer.MAX_VALUE);
                    tv_open.setText("收起");
                    llyt_pics.setVisibility(View.VISIBLE);
                } else {
                    tv_promotion_info.setMaxLines(4);
                    tv_open.setText("展开");
                    llyt_pics.setVisibility(View.GONE);
                }
                break;
            case R.id.llyt_memberlist:
                if (!isLoadSuccess()) {
                    break;
                }
                // The members screen is told to show phone numbers only when the viewer is the
                // owner and the activity collects phones.
                IntentNavigator.startGroupPromotionMembers(mContext, ActivityId, isSelf && groupPromotionDetailEntity.IsNeedPhone, groupPromotionDetailEntity.GroupId, groupPromotionDetailEntity.GroupUserId, groupPromotionDetailEntity.GroupAdminUserId);
                break;
            case R.id.btn_sign: //点击我要报名按钮
                // If requireLogin returns false, nothing else happens.
                if (!UserSessionUtil.requireLogin(this)) {
                    return;
                }
                if (!isLoadSuccess()) {
                    break;
                }
                // Only status 1 sends a request, and the other statuses just show a toast.
                if (groupPromotionDetailEntity.ActivityStatus == 1) {//报名中
                    if (isSigning) {
                        return;
                    }
                    // The flag is set before validation, so every early return below must clear
                    // it, and the callbacks clear it after a request.
                    isSigning = true;
                    if (!groupPromotionDetailEntity.IsEnrolled) {//未报名
                        String phone = "";
                        if (groupPromotionDetailEntity.IsNeedPhone) {//判断手机
                            phone = et_telnum.getText().toString().trim();
                            // The trimmed number must be at least 11 characters. For example, a
                            // 10-digit entry is rejected and no request is sent.
                            if (TextUtils.isEmpty(phone) || phone.length() < 11) {
                                IntentNavigator.showToast(mContext, "请输入正确的手机号");
                                isSigning = false;
                                return;
                            }
                        }
                        // When no phone is required an empty string is sent.
                        ActivityApi.enrollActivity(ActivityId, phone, EnrollRequestListener);
                        // The label shows progress until the callback sets it for the result.
                        btn_sign.setText("报名中...");
                    } else {//已报名
                        ActivityApi.cancelEnroll(ActivityId, cancleRequestListener);
                        btn_sign.setText("取消中...");
                    }
                } else if (groupPromotionDetailEntity.ActivityStatus == 2) {//报名结束
                    IntentNavigator.showToast(mContext, "报名已经结束");
                } else if (groupPromotionDetailEntity.ActivityStatus == 3) {//活动结束
                    IntentNavigator.showToast(mContext, "活动已经结束");
                } else if (groupPromotionDetailEntity.ActivityStatus == 0) {//活动取消
                    IntentNavigator.showToast(mContext, "活动已经取消");
                }
                break;
            case R.id.tv_edit_promotion: // 编辑
                // Editing waits for any detail fetch in flight, because the editor receives
                // jsonData from the last successful response.
                if (isLoadDetailInfo) {
                    IntentNavigator.showToast(mContext, "正在加载活动内容...");
                    return;
                }
                if (!isLoadSuccess())
                    break;
                // Status 3 (ended) and 2 (started) block editing, and any other status opens the
                // editor with the group id and the raw detail JSON.
                if (groupPromotionDetailEntity.ActivityStatus == 3) {
                    IntentNavigator.showToast(mContext, "活动已经结束");
                } else if (groupPromotionDetailEntity.ActivityStatus == 2) {
                    IntentNavigator.showToast(mContext, "活动已经开始，不能编辑");
                } else {
                    IntentNavigator.startGroupAddPromotion(mContext, groupPromotionDetailEntity.GroupId, jsonData);
                }
                break;
            case R.id.tv_cancle_promotion: //取消活动
                if (!isLoadSuccess())
                    break;
                // A delete already in progress stops a second dialog from opening.
                if (isCancling)
                    return;
                showCanclePromotionTip(); //询问取消提示
                break;
            default:
                break;
        }
    }

    /**
     * 询问取消提示
     */
    private void showCanclePromotionTip() {
        canclePromotionDialog = new CommonDialog(this).setContent("确定要取消活动吗?");
        canclePromotionDialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() { //确定取消活动
                if (canclePromotionDialog != null) {
                    canclePromotionDialog.dismiss();
                }
                isCancling = true;
                ActivityApi.deleteActivity(ActivityId, deleteRequestListener);
                tv_cancle_promotion.setText("正在取消...");
            }

            @Override
            public void clickCancel() {
                if (canclePromotionDialog != null) {
                    canclePromotionDialog.dismiss();
                }
                isCancling = false;
            }
        });
        canclePromotionDialog.show();
    }
}
