/*
 * Builds a search screen for second-hand houses where the user picks an area (from a selection
 * screen or by locating nearby), a house type and a price range, then presses a search button.
 * onCreateView creates the locator, the views and handlers, and the price slider, then reads
 * intent extras for a resend; every change of a condition ends in updateSearchButton.
 * messageHandler applies area-text updates and full resets, while animationHandler starts the
 * button animation and, 500 ms later, stops it and calls IntentNavigator.startMatchLoad with the
 * chosen conditions. onPause and onResume save and restore the area text, slider limits and
 * selections.
 */
package com.dortavel.fragment;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DemandListEntity;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.RangeSeekBar;

import java.io.IOException;

public class FindSecondHandHouseFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Container whose children are the house-type buttons; child i gets tag i + 1, so
     * houseTypeIndex is 1-based and 0 means no type chosen.
     */
    private ViewGroup houseTypeRoot;
    // UI控件
    private View rootView;                                                    // 根View
    private FontTextView areaText;                                            // 区域文本框
    private FontTextView priceText;                                            // 价格文本框
    private LinearLayout areaLayout;                                        // 区域控件
    private LinearLayout priceLayout;                                        // 总价控件

    private Handler messageHandler;                                            // 定位消息处理器
    /**
     * The three codes are compile-time constants because they are final ints with literal
     * initializers, which lets messageHandler use them as case labels.
     */
    private final int nearbyMessageCode = 3;                                // 显示附近位置消息码
    private final int selectedMessageCode = 4;                                // 已选择位置消息码
    private final int resetMessageCode = 5;                                    // 重置消息码
    private Handler animationHandler;                                        // 按钮动画消息处理器

    private ImageView findHouseButton;                                        // 找二手房按钮
    /**
     * Taken from the button's drawable in startButtonAnimation and started or stopped by
     * animationHandler.
     */
    AnimationDrawable buttonAnimation;                                        // 按钮动画

    // 控件信息
    private String location = "正在定位";                                    // 位置名称
    /**
     * Both coordinates at 0 means no located position; updateSearchButton and the search click
     * treat that as missing location.
     */
    private double latitude = 0.0, longitude = 0.0;                            // 经纬度
    private String selectedAreaName = "";                                    // 已选区域名称
    /**
     * 0 means no area chosen; onAnimationStopped passes this id to the match screen.
     */
    private int areaId = 0;                                                    // 区域id
    private int projectId = 0;                                                // 楼盘id
    private String areaTag = "";                                            // 区域标签
    private RangeSeekBar<Integer> rangeSeekBar;                                // 价格选择滑动条
    /**
     * 1-based index into houseTypeRoot's children, 0 when nothing is selected.
     */
    private int houseTypeIndex = 0;                                            // 户型索引
    /**
     * Written in onPause and reapplied in onResume only when nonzero.
     */
    float savedMinXRightLimit, savedMaxXLeftLimit;                            // 存储的滑动边界
    String savedAreaText = "";                                                // 存储的区域文本
    /**
     * Slider values kept for restoreState, with 0 meaning unlimited; a price is index times
     * priceStep, so index 4 gives 200.
     */
    int minPriceIndex = 0, maxPriceIndex = 0;                                // 最小和最大价格索引

    // 提示文本
    private String defaultPriceText = "选择价格";                            // 默认价格提示

    /**
     * Assigned on the sound thread and cleared when that player completes, fails or the fragment
     * is destroyed.
     */
    private MediaPlayer mediaPlayer;                                        // 多媒体播放器

    // 再次发送相关
    private boolean isReSend = false;                                        // 是否为再次发送
    /**
     * The search click only plays the sound and starts the animation when this is true; it becomes
     * true after a nonzero location fix, an area selection or a resend.
     */
    private boolean resendMode = false;                                        // 再次发送模式标志
    private DemandListEntity demandEntity;                                    // 需求实体
    private NearbyLocator locator;                                            // 附近的定位

    /**
     * For example minimum index 3 and maximum index 10 give 150 and 500.
     */
    private int minPrice = 0, maxPrice = 0;                                    // 最小和最大价格，滑动条返回数值乘以价格步长

    // 滑动条参数
    int rangeMin = 1, rangeMax = 21, priceStep = 50;                        // 范围最小值、范围最大值、价格步长
    /**
     * Passed to the RangeSeekBar constructor; slider values equal to rangeMin or rangeMax are
     * turned into 0, meaning unlimited.
     */
    int rangeDefault = 20;                                                    // 滑动条构造参数
    int minSelectableCount = 2;                                                // 最小可选数量
    String priceUnit = "万";                                                // 价格单位

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_find_secondhand_house, null);
        // Stores the located name and coordinates, sets resendMode only for a nonzero fix, and
        // posts nearbyMessageCode so the area text changes inside messageHandler; messageHandler
        // is created in initViews, and locating only starts from onActivityResult.
        locator = new NearbyLocator(getActivity()) {
            @Override
            void onLocated(String location, double lat, double lng) {
                FindSecondHandHouseFragment.this.location = location;
                latitude = lat;
                longitude = lng;
                resendMode = lat != 0 || lng != 0;
                messageHandler.sendEmptyMessage(nearbyMessageCode);
            }
        };
        // initViews must come first because the slider needs priceLayout and initFromArguments
        // needs areaText, priceText and the button.
        initViews();
        initPriceSlider();
        initFromArguments();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreState();
    }

    @Override
    public void onPause() {
        super.onPause();
        saveState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates so onLocated no longer posts to a destroyed fragment.
        locator.client.stop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 保存状态
     */
    private void saveState() {
        // Saved trimmed; an empty string means nothing is restored.
        savedAreaText = areaText.getText().toString().trim();
        savedMinXRightLimit = rangeSeekBar.getMinXRightLimit();
        savedMaxXLeftLimit = rangeSeekBar.getMaxXleftLimit();
    }

    /**
     * 恢复状态
     */
    private void restoreState() {

        if (!"".equals(savedAreaText))
            areaText.setText(savedAreaText);

        if (houseTypeIndex != 0) {
            // Subtract 1 because the buttons' tags, and so houseTypeIndex, start at 1.
            houseTypeRoot.getChildAt(houseTypeIndex - 1).setSelected(true);
        }
        if (minPriceIndex != 0) {
            // Prices are rebuilt from indices, for example minPriceIndex 2 gives minPrice 100.
            minPrice = minPriceIndex * priceStep;
            rangeSeekBar.setSelectedMinValue(minPriceIndex);
        }
        if (maxPriceIndex != 0) {
            maxPrice = maxPriceIndex * priceStep;
            rangeSeekBar.setSelectedMaxValue(maxPriceIndex);
        }

        if (savedMinXRightLimit != 0) {
            rangeSeekBar.setMinXRightLimit(savedMinXRightLimit);
        }
        if (savedMaxXLeftLimit != 0) {
            rangeSeekBar.setMaxXleftLimit(savedMaxXLeftLimit);
        }

        // AppContext.isResetSendDemand is consumed once here and cleared, so the reset message is
        // posted only on the first resume after it is set.
        if (findHouseButton != null) {
            if (AppContext.isResetSendDemand) {
                AppContext.isResetSendDemand = false;
                messageHandler.sendEmptyMessage(resetMessageCode);
            }
            updateSearchButton();
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        areaLayout = (LinearLayout) rootView.findViewById(R.id.llyt_area);
        priceLayout = (LinearLayout) rootView.findViewById(R.id.llyt_seedbar_price);

        areaText = (FontTextView) rootView.findViewById(R.id.tv_area);
        priceText = (FontTextView) rootView.findViewById(R.id.tv_price);

        findHouseButton = (ImageView) rootView.findViewById(R.id.bt_find_house);

        // The area row and the search button share clickListener, while the house-type buttons use
        // the fragment's own onClick.
        areaLayout.setOnClickListener(clickListener);

        findHouseButton.setOnClickListener(clickListener);

        houseTypeRoot = ((ViewGroup) rootView.findViewById(R.id.find_secondhand_house_ll_house_type_root));
        initHouseTypeButtons();

        // Created on the thread running onCreateView, so each message runs there; every message
        // ends with updateSearchButton.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case nearbyMessageCode:
                        areaText.setText("附近：" + location);
                        break;
                    case selectedMessageCode:
                        areaText.setText(selectedAreaName);
                        break;
                    // Clears every condition, increments AppContext.DemandsCount, rebuilds the
                    // slider (which zeroes minPrice and maxPrice) and deselects all house-type
                    // buttons.
                    case resetMessageCode:
                        areaText.setText("选择区域/小区");
                        priceText.setText("选择价格");
                        areaId = 0;
                        projectId = 0;
                        areaTag = "";
                        AppContext.DemandsCount++;
                        houseTypeIndex = 0;
                        latitude = 0;
                        longitude = 0;
                        savedAreaText = "";
                        minPriceIndex = 0;
                        maxPriceIndex = 0;
                        initPriceSlider();
                        initHouseTypeButtons();
                        break;
                    default:
                        break;
                }
                updateSearchButton();
            }
        };

        // Message 0 starts buttonAnimation; message 1 stops it and then calls onAnimationStopped.
        animationHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 开始播放动画
                    case 0:
                        buttonAnimation.start();
                        break;
                    // 停止播放动画
                    case 1:
                        buttonAnimation.stop();
                        onAnimationStopped();
                        break;
                    default:
                        break;
                }
            }
        };

    }

    /**
     * 初始化户型按钮
     */
    private void initHouseTypeButtons() {
        int count = houseTypeRoot.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = houseTypeRoot.getChildAt(i);
            // Tags start at 1 so 0 stays free to mean no selection.
            v.setTag(i + 1);
            v.setSelected(false);
            v.setOnClickListener(this);
        }
    }

    /**
     * @desc 创建价格滑动条
     */
    private void initPriceSlider() {

        minPrice = 0;
        maxPrice = 0;
        // The old slider is removed so only one instance is ever in priceLayout after a reset.
        if (rangeSeekBar != null) {
            priceLayout.removeViewInLayout(rangeSeekBar);
        }

        rangeSeekBar = new RangeSeekBar<Integer>(rangeMin, rangeMax, priceStep, rangeDefault, priceUnit, getActivity());
        rangeSeekBar.setFillProgressStyle(false);
        rangeSeekBar.setMinNum(minSelectableCount);

        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                // 滑到两端时视为不限
                if (maxValue == rangeMax || maxValue == rangeMin) {
                    maxValue = 0;
                }
                if (minValue == rangeMin || minValue == rangeMax) {
                    minValue = 0;
                }
                minPrice = minValue * priceStep;
                maxPrice = maxValue * priceStep;
                // The indices are kept so restoreState can put the thumbs back after a pause.
                maxPriceIndex = maxValue;
                minPriceIndex = minValue;
                onConditionChanged();
            }
        });
        priceLayout.addView(rangeSeekBar);

    }

    /**
     * 从参数中初始化
     */
    private void initFromArguments() {
        // Extras only exist when another screen started this one with a demand to send again.
        if (getActivity().getIntent().getExtras() != null) {
            isReSend = getActivity().getIntent().getBooleanExtra("isReSend", false);
            demandEntity = (DemandListEntity) getActivity().getIntent().getSerializableExtra("Demand");
        }
        if (isReSend) {

            // The demand's coordinates are strings; both parsing to 0 means the demand used an
            // area rather than a location.
            latitude = Double.parseDouble(demandEntity.Lat);
            longitude = Double.parseDouble(demandEntity.Lng);

            if ((latitude == 0) && (longitude == 0)) {
                // AreaId is used when positive, otherwise the XZQId.
                if (demandEntity.AreaId > 0)
                    areaId = demandEntity.AreaId;
                else
                    areaId = demandEntity.XZQId;

                latitude = 0;
                longitude = 0;
                location = "";
                projectId = demandEntity.ProjectId;
                areaText.setText(demandEntity.XZQName + " " + demandEntity.AreaName + " " + demandEntity.ProjectName);
            } else {
                // The demand used a location, so area and project are cleared and the coordinates
                // carry the condition.
                areaId = 0;
                projectId = 0;
                location = demandEntity.Location;
                areaText.setText("附近：" + location);
            }
            priceText.setText(defaultPriceText);
            houseTypeIndex = demandEntity.Huxing;
            // Allows the search action without a new area selection or location fix.
            resendMode = true;
        } else {
            priceText.setText(defaultPriceText);
            areaText.setText("选择区域/小区");
        }
        // Sets the button's first enabled state from whatever was just loaded.
        onConditionChanged();
    }

    /**
     * 条件改变时执行
     */
    private void onConditionChanged() {

        updateSearchButton();
    }

    /**
     * 更新搜索按钮状态
     */
    private void updateSearchButton() {

        // Disabled unless there is a house type or any price and also an area, project or
        // coordinates; houseTypeIndex 2 with prices 0 and areaId 5 enables it, while areaId 5
        // alone does not.
        if ((houseTypeIndex == 0 && minPrice == 0 && maxPrice == 0) || (areaId == 0 && projectId == 0 && latitude == 0 && longitude == 0)) {
            findHouseButton.setEnabled(false);
            findHouseButton.setImageResource(R.drawable.find_house_start_nor_selector);
        } else {
            findHouseButton.setEnabled(true);
        }
    }

    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llyt_area:
                    // Request code 2 is the one onActivityResult checks.
                    IntentNavigator.startSelectArea(getActivity(), location, true, false, 2);
                    break;
                case R.id.bt_find_house:
                    // 找二手房点击事件
                    StatService.onEvent(getActivity(), "1046", "pass", 1);

                    // 判断是否登录，没登录则跳转到登录页面
                    if (getUser().getUserId() == 0) {
                        IntentNavigator.startLogin(getActivity());
                        return;
                    }

                    //如果没有选择区域/小区，而且没有获取到定位时坐标不执行以下操作
                    if (areaId == 0 && projectId == 0 && latitude == 0 && longitude == 0) {
                        IntentNavigator.showToast(getActivity(), "请选择区域/小区");
                        return;
                    }

                    // 最大价格与最小价格相同时提示
                    if (minPrice == maxPrice && minPrice != 0 && maxPrice != 0) {
                        IntentNavigator.showToast(getActivity(), "选择的最小价格和最大价格不能相同");
                        return;
                    }

                    // When resendMode is false the click passes every check but does nothing.
                    if (resendMode) {
                        findHouseButton.setEnabled(false);
                        playSound();
                        startButtonAnimation();
                        findHouseButton.setEnabled(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the house-type buttons carry Integer tags, so other views are ignored.
        if (v.getTag() instanceof Integer) {
            int index = (Integer) v.getTag();

            // Tapping the selected button clears the choice; tapping another moves the selection,
            // keeping at most one selected.
            if (houseTypeIndex == index) {
                houseTypeRoot.getChildAt(houseTypeIndex - 1).setSelected(false);
                houseTypeIndex = 0;
            } else {
                if (houseTypeIndex != 0) {
                    houseTypeRoot.getChildAt(houseTypeIndex - 1).setSelected(false);
                }
                houseTypeIndex = index;
                v.setSelected(true);
            }
            onConditionChanged();
        }
    }

    /**
     * 动画停止后执行的操作
     */
    private void onAnimationStopped() {
        // The house type goes as a single bit, 1 << (index - 1), so index 3 becomes 4 and no
        // selection stays 0.
        IntentNavigator.startMatchLoad(getActivity(), 1, 0, areaId, maxPrice, minPrice, maxPrice, houseTypeIndex == 0 ? 0 : 1 << (houseTypeIndex - 1),
                areaId, 0, areaText.getText().toString(), "", false);
    }

    /**
     * @desc 播放声音
     */
    void playSound() {
        // Skips the sound when the fragment is no longer attached, since getActivity is needed
        // below.
        if (!isAdded()) {
            return;
        }
        Logger2.log("播放声音", "开始播放声音");
        // 判断是否允许声音
        final PreferenceStore ss = new PreferenceStore(getActivity().getApplicationContext(), "dk_Setting");
        // The sound setting defaults to on when never stored.
        if (!ss.getBoolean("isSound", true))
            return;

        // prepare() blocks until the player is ready, and here it runs on a new thread rather than
        // the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Checked again because the fragment may have been detached before the thread
                // started.
                if (!isAdded()) {
                    return;
                }
                AssetFileDescriptor file = null;
                MediaPlayer player = null;
                try {

                    file = getActivity().getAssets().openFd("dongdong.mp3");

                    // The local reference lets the catch block release this player even if the
                    // field has since been replaced.
                    mediaPlayer = player = new MediaPlayer();
                    mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                    mediaPlayer.prepare();
                    mediaPlayer.start();

                    // When playback ends, the player is released.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            mp.release();
                            // The field is only cleared if it still points at this player, so a
                            // newer player is not dropped.
                            if (mediaPlayer == mp) mediaPlayer = null;
                        }

                    });

                } catch (IOException e) {
                    e.printStackTrace();
                    if (player != null) {
                        player.release();
                        if (mediaPlayer == player) mediaPlayer = null;
                    }
                } finally {
                    // The asset descriptor is closed whether playback started or failed.
                    try {
                        if (file != null) {
                            file.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 开始按钮动画
     */
    void startButtonAnimation() {
        // 设置发送图
        findHouseButton.setImageResource(R.drawable.find_house_start_press_selector);
        // Relies on the drawable set just above being an AnimationDrawable.
        buttonAnimation = (AnimationDrawable) findHouseButton.getDrawable();
        // 开始动画
        animationHandler.sendEmptyMessage(0);
        // 延迟关闭动画
        animationHandler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * startSelectArea's request code 2; result 1 means nearby (location), 2 an area, 3 an area
     * with a project.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2 是 startSelectArea 的请求码：1 附近（定位），2 区域，3 区域和楼盘
        if (requestCode == 2) {
            if (resultCode == 1) {
                // Starts locating and clears area and project, so the coordinates from onLocated
                // become the location condition.
                locator.client.start();
                areaId = 0;
                projectId = 0;
            }
            // An area choice replaces any location, and the area text is updated through
            // messageHandler.
            if ((resultCode == 2 || resultCode == 3) && data != null) {
                resendMode = true;
                latitude = 0;
                longitude = 0;
                location = "";
                areaId = data.getIntExtra("AreaId", 0);
                projectId = data.getIntExtra("ProjectId", 0);
                selectedAreaName = data.getStringExtra("AreaName");
                messageHandler.sendEmptyMessage(selectedMessageCode);
            }
            // Runs for every result code, including a cancelled selection.
            updateSearchButton();
        }
    }
}
