package com.dortavel.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.baidu.mobstat.StatService;
import com.dortavel.db.DraftDatabase;
import com.dortavel.bean.CircleMedia;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.base.BaseFragment;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.R;
import com.dortavel.util.DensityUtil;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.util.ImageLoadHelper;
import com.dortavel.util.LogUtil;
import com.dortavel.util.PrefsHelper;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.UserManager;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.service.AppContext;
import com.dortavel.widget.CircleMenuDialog;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PagerPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts five child pages in a ViewPager under a header with the user photo, search, edit menu and
 * page dots.
 */
public class DongCircleFragment extends BaseFragment {
    ViewPager viewPager;

    private View rootView;

    private ArrayList<Fragment> fragments;

    private SquareAllFragment allFragment;
    private MyAttentionFragment attentionFragment;
    private SquareOtherFragment otherFragment;
    private SquareOtherFragment otherFragment2;
    private TopicFragment topicFragment;

    private FragmentAdapter pagerAdapter;

    private ImageView editButton;
    private View headerView;

    private RelativeLayout editLayout;

    private LinearLayout indicatorLayout;
    private LinearLayout tabLayout;

    private LinearLayout itemNameLayout;
    TextView itemNameView;
    ImageView invitationView;

    private TextView newMsgView;

    private RelativeLayout userPhotoLayout;

    private ImageView searchButton;

    private final int circleType = 1;

    private List<CircleMenuDialog.MenuItem> menuItems;

    private ImageView userPhotoView;

    private FontTextView messageTipView;
    LinearLayout textLayout;
    CircleMenuDialog menuDialog;
    public UserManager circleManager;
    public UserInfo2 circleInfo;

    private ImageLoadHelper imageUtils;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    private UnreadMsgReceiver unreadReceiver;

    PagerPopup popupDialog;

    File photoFile;

    String imageDir = FileUtils.getCacheDir() + "/dongdong/dongCircle/image/";

    public DongCircleFragment() {
    }

    /**
     * Refreshes the unread badge on the broadcast. It is registered in onCreate and unregistered
     * in onDestroy, so it outlives any single view.
     */
    class UnreadMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_unreaddongcirclemsg")) {
                refreshNewMsgTip();
            }
        }
    }

    final void showFirstTips() {
        PrefsHelper helper = new PrefsHelper(getActivity().getApplicationContext(), "dk_Is_Show_Tip");
        // The flag is written before the tip is shown, so the tip appears at most once, even if
        // showing it fails.
        if (!helper.getBoolean("isShowSquareSelPutawayTip", false)) {
            helper.putBoolean("isShowSquareSelPutawayTip", true);
            ToastUtil.showGuideTip(this, 5);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused across onCreateView calls. It must leave its old parent first,
        // because a View can have only one parent, and adding it again would throw
        // IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Setup runs only on first inflation. onResume relies on circleManager created here.
            rootView = inflater.inflate(R.layout.fragment_square, container, false);
            circleManager = new UserManager(getActivity());
            circleInfo = circleManager.getUserInfo();
            initImageTools();
            initViews();
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("DongCircleFragment", "onCreate");
        unreadReceiver = new UnreadMsgReceiver();
        IntentFilter intentFilter = new IntentFilter("action_unreaddongcirclemsg");
        // Registered on the activity, so onDestroy must unregister it on the same activity.
        getActivity().registerReceiver(unreadReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("DongCircleFragment", "onDestroy");
        getActivity().unregisterReceiver(unreadReceiver);
    }

    private void initPopup() {
        popupDialog = new DongCirclePagerPopup(this, getActivity());
        popupDialog.setClickListener(new DongCirclePopupClickListener(this));
        popupDialog.setPageListener(new DongCirclePopupPageListener(this));
    }

    private Runnable indicatorRunnable  = new DongCircleIndicatorRunnable(this);

    /**
     * Rebuilds one dot per popup page. removeAllViews comes first, so repeated calls don't stack
     * extra dots.
     */
    final void initIndicator() {
        int count = popupDialog.getPageCount();
        indicatorLayout.removeAllViews();

        int position = viewPager.getCurrentItem();
        // 2.5dp padding on each side leaves a 5dp gap between neighbouring dots.
        int five = DensityUtil.dip2px(getActivity(), 2.5f);
        for (int i = 0; i < count; ++i) {
            ImageView iv = new ImageView(getActivity());
            if (position == i)
                iv.setImageResource(R.drawable.ic_page_nor);
            else
                iv.setImageResource(R.drawable.ic_page_selected);
            iv.setPadding(five, 0, five, 0);
            indicatorLayout.addView(iv);
        }
    }

    private void initViews() {

        // The popup must exist before initIndicator reads its page count.
        initPopup();

        tabLayout = (LinearLayout) rootView.findViewById(R.id.llyt_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_dongdongcircle);

        headerView = View.inflate(getActivity(), R.layout.include_header_main_dongcircle, null);
        tabLayout.addView(headerView);

        itemNameLayout = (LinearLayout) headerView.findViewById(R.id.llyt_itemname);
        invitationView = (ImageView) headerView.findViewById(R.id.iv_invitation);
        itemNameView = (TextView) headerView.findViewById(R.id.tv_item);


        indicatorLayout = (LinearLayout) headerView.findViewById(R.id.llyt_indicator);
        // The pager has no adapter yet, so getCurrentItem is 0 here.
        initIndicator();

        textLayout = (LinearLayout) headerView.findViewById(R.id.llyt_text);
        editButton = (ImageView) headerView.findViewById(R.id.imgv_edit_dongcircle);
        userPhotoView = (ImageView) headerView.findViewById(R.id.imgv_userphoto);
        messageTipView = (FontTextView) headerView.findViewById(R.id.tv_message_tip);
        editLayout = (RelativeLayout) headerView.findViewById(R.id.rlyt_edit_dongcircle);

        newMsgView = (TextView) headerView.findViewById(R.id.imgv_newmsg);
        userPhotoLayout = (RelativeLayout) headerView.findViewById(R.id.rlty_userphoto);

        searchButton = (ImageView) headerView.findViewById(R.id.imgv_user_search);
        searchButton.setOnClickListener(clickListener);

        userPhotoLayout.setOnClickListener(clickListener);
        editLayout.setOnClickListener(clickListener);
        itemNameLayout.setOnClickListener(clickListener);

        fragments = new ArrayList<Fragment>();
        allFragment = new SquareAllFragment();
        attentionFragment = new MyAttentionFragment();
        otherFragment = new SquareOtherFragment();
        topicFragment = new TopicFragment();
        otherFragment2 = new SquareOtherFragment();

        // Both SquareOtherFragment pages differ only by CircleType, 1 or 2. Each gets its own
        // Bundle.
        Bundle b = new Bundle();
        b.putInt("CircleType", 1);
        otherFragment.setArguments(b);

        b = new Bundle();
        b.putInt("CircleType", 2);
        otherFragment2.setArguments(b);

        // This order fixes the page indexes: 0 all, 1 attention, 2 topic, 3 and 4 the other
        // circles. The setCurrentItem calls here and in onResume depend on attention staying at
        // index 1.
        fragments.add(allFragment);
        fragments.add(attentionFragment);
        fragments.add(topicFragment);
        fragments.add(otherFragment);
        fragments.add(otherFragment2);

        pagerAdapter = new FragmentAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new DongCirclePageChangeListener(this));

        // The flag is cleared as it is read, so the jump to the attention page happens once per
        // request. onResume checks the same flag.
        if (AppContext.showAttentionPage) {
            AppContext.showAttentionPage = false;
            viewPager.setCurrentItem(1);
        } else
            viewPager.setCurrentItem(0);

        menuItems = new ArrayList<CircleMenuDialog.MenuItem>();
        menuDialog = new CircleMenuDialog(getActivity(), menuItems, R.style.notitle_dialog);
        menuDialog.setOnItemClickListener(new DongCircleMenuItemListener(this));

        // The directory must exist before a camera result copies a thumbnail into it.
        File dir = new File(imageDir);
        if (!dir.exists())
            dir.mkdirs();

        // Handler() binds to the calling thread's looper, so the runnable runs on the main thread
        // after 500 ms.
        new Handler().postDelayed(indicatorRunnable, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("DongCircleFragment", "onResume");
        //初始化草稿箱数据
        syncDrafts();

        refreshNewMsgTip();
        circleInfo = circleManager.getUserInfo();
        // A user with no uid is sent back to page 0, even if the attention page was requested.
        if (StringUtils.isEmpty(circleInfo.getUid())) {
            viewPager.setCurrentItem(0);
        } else if (AppContext.showAttentionPage) {
            AppContext.showAttentionPage = false;
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("DongCircleFragment", "onPause");
    }

    String takePhotoPath = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, but super is called for every result.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Requests 3 and 4 each show a one-time guide tip, tracked under its own prefs
                // key.
                case 4:
                    PrefsHelper helper4 = new PrefsHelper(getActivity().getApplicationContext(), "dk_Is_Show_Tip");
                    if (!helper4.getBoolean("isShowAboutSlideTip", false)) {
                        helper4.putBoolean("isShowAboutSlideTip", true);
                        ToastUtil.showGuideTip(this, 3);
                    }

                    break;
                case 3:
                    PrefsHelper helper3 = new PrefsHelper(getActivity().getApplicationContext(), "dk_Is_Show_Tip");
                    if (!helper3.getBoolean("isShowCreateDongCicleTip", false)) {
                        helper3.putBoolean("isShowCreateDongCicleTip", true);
                        ToastUtil.showGuideTip(this, 6);
                    }

                    break;
                // Stores the photo at takePhotoPath as a draft of type 2. This is the same type
                // syncDrafts counts.
                case 1://拍照
                    DraftDatabase draftDatabase = new DraftDatabase(getActivity());
                    CircleMedia draft1 = new CircleMedia();
                    LogUtil.e("dongdong", "take_path:" + takePhotoPath);
                    draft1.setType(2);
                    draft1.setPath(takePhotoPath);
                    draft1.setStatus(0);
                    draft1.setSendState(0);

                    // The thumbnail is a file copy of the full photo, saved under imageDir.
                    String thumbPath = imageDir + FileUtils.generateFileName("s_", ".j");
                    FileUtils.copyFile(takePhotoPath, thumbPath);
                    draft1.setThumbPath(thumbPath);
                    draft1.setFlag("true");

                    draftDatabase.addDraft(draft1);
                    // The database is opened per use and closed right after.
                    draftDatabase.close();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    final void onViewClick(final int id) {
        switch (id) {
            case R.id.rlty_userphoto:
                StatService.onEvent(getActivity(), "1084", "pass", 1);
                // With the badge visible, the unread text is cleared first, so the badge hides
                // before page 0 opens. Otherwise page 1 opens.
                if (newMsgView.getVisibility() == View.VISIBLE) {
                    AppContext.UnReadDongCircleMsg = "";
                    refreshNewMsgTip();
                    ((HomeActivity)getActivity()).setUnReadDongCircleMsg();
                    ToastUtil.openPage((Context) getActivity(), 0);
                } else
                    ToastUtil.openPage((Context) getActivity(), 1);
                break;
            case R.id.imgv_user_search://搜索按钮
                StatService.onEvent(getActivity(), "1085", "pass", 1);
                ToastUtil.openSearch((Context) getActivity(), 0);
                break;
            case R.id.rlyt_edit_dongcircle://编辑按钮
                // The guard stops a second show while the menu is open. Items are rebuilt before
                // each show.
                if (menuDialog != null && !menuDialog.isShowing()) {
                    fillMenuItems();
                    menuDialog.setItems(menuItems);
                    menuDialog.show();
                }
                break;
        }
    }


    private View.OnClickListener clickListener = new DongCircleClickListener(this);

    private void initImageTools() {
        imageUtils = ImageLoadHelper.getInstance();
        imageLoader = ImageLoader.getInstance();

        // Caching is off in memory and on disk. RGB_565 uses 2 bytes per pixel, half of ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_dongcircle_main)
                .showImageForEmptyUri(R.drawable.ic_dongcircle_main)
                .showImageOnFail(R.drawable.ic_dongcircle_main)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }


    /**
     * Cleared first, so reopening the menu doesn't append a second set of the four items.
     */
    private void fillMenuItems() {
        menuItems.clear();
        CircleMenuDialog.MenuItem item1 = menuDialog.new MenuItem();
        item1.checked = false;
        item1.title = "纯文字";
        menuItems.add(item1);

        CircleMenuDialog.MenuItem item2 = menuDialog.new MenuItem();
        item2.checked = false;
        item2.title = "拍照";
        menuItems.add(item2);

        CircleMenuDialog.MenuItem item3 = menuDialog.new MenuItem();
        item3.checked = false;
        item3.title = "从手机相册选择";
        menuItems.add(item3);


        CircleMenuDialog.MenuItem item4 = menuDialog.new MenuItem();
        item4.checked = false;
        item4.title = "取消";
        menuItems.add(item4);
    }


    private void syncDrafts() {
        DraftDatabase dat = new DraftDatabase(getActivity());
        // Only type 2 drafts, the kind the camera result stores, trigger the sync tip.
        int count = dat.getCount(2);
        if (count > 0) {
            ToastUtil.showSyncTip(getActivity());
        }
        dat.close();
    }

    //--------------------更新角标，消息通知-------------------------//

    //更新未读消息标识
    public void refreshNewMsgTip() {
        // An empty unread text hides the badge. Any other value is shown as the badge text.
        if (StringUtils.isEmpty(AppContext.UnReadDongCircleMsg)) {
            newMsgView.setVisibility(View.GONE);
        } else {
            newMsgView.setText(AppContext.UnReadDongCircleMsg);
            newMsgView.setVisibility(View.VISIBLE);
        }
    }

}
