/*
 * Builds a rental-house search from three inputs: a place (a chosen area or project, or the user's
 * current location), a price range from a RangeSeekBar, and at most one house-type tag. Place
 * choices come back through onActivityResult, and located coordinates come through the
 * NearbyLocator callback; both go through updateHandler to update the area label. Every change
 * ends in updateSearchButton, which enables the search button only when a place and at least one
 * of type or price are set. A valid search plays a sound and a 500 ms animation, then opens the
 * match screen. Pause and resume save and restore the selections.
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
import android.view.View.OnClickListener;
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

public class FindRentHouseFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * 正在定位
	 */
	private final int messageLocating = 3;
	/**
	 * 地点名称
	 */
	private final int messageAreaName = 4;
	/**
	 * 重置
	 */
	private final int messageReset = 5;

	private View rootView;
	private String areaName = "";
	private int areaId = 0;
	private int projectId = 0;
	private String selectedProjectName = "";
	private int houseTypeIndex = 0;
	/**
	 * Slider values in seek-bar units; prices are these times 100, so a saved value of 30 restores
	 * a price of 3000. Zero means unset or unlimited.
	 */
	String savedAreaText = "";
	int savedMinPrice = 0;
	int savedMaxPrice = 0;
    /**
     * Thumb limits read from the seek bar on pause. They are written back on resume only when
     * nonzero.
     */
    float minXRightLimit;
    float maxXleftLimit;
	private String defaultPriceText = "选择价格";
	private boolean isReSend = false;  //是否重新编辑
	/**
	 * Gates the click handler's sound, animation and launch. It becomes true once an area is
	 * picked or a location with nonzero coordinates arrives.
	 */
	private boolean hasSearchArea = false;
	/**
	 * Prices in real units (slider value * 100). Zero means no bound on that side.
	 */
	private int minPrice = 0;//选择的价格
	private int maxPrice = 0;

	private RangeSeekBar<Integer> priceSeekBar;
	private LinearLayout areaLayout;
	private LinearLayout priceLayout;
	private FontTextView areaText;
	private FontTextView priceText;
	private ImageView findHouseButton;
	AnimationDrawable startAnimation;
	private ViewGroup houseTypeRoot;

	private Handler updateHandler;
	private Handler animationHandler;

	//声音播放器
	private MediaPlayer mediaPlayer;

	// 滑块的最小值、最大值，选中时视为不限
	int minSentinel = 4;
	int maxSentinel = 101;
	final int rangeStep = 100;
	int rangeMax = 100;
	int minNum = 5; // 最小相差
	String priceUnit = "元/月";
	private DemandListEntity demandEntity;
	private String  location = "正在定位"; //定位信息
	private double lat = 0,lng = 0; // 经纬度
	private NearbyLocator locator; // 附近的定位
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_find_secondhand_house,null);
		// The location callback only stores results and posts messageLocating, so the label change
		// and button refresh happen in updateHandler. The locator is not started until result code
		// 1 arrives, by which time initViews has created updateHandler.
		locator = new NearbyLocator(getActivity()) {
			@Override
			void onLocated(String location, double lat, double lng) {
				FindRentHouseFragment.this.location = location;
				FindRentHouseFragment.this.lat = lat;
				FindRentHouseFragment.this.lng = lng;
				// A location with both coordinates at zero is not a usable place.
				hasSearchArea = lat != 0 || lng != 0;
				updateHandler.sendEmptyMessage(messageLocating);
			}
		};
		// Order matters: initViews finds priceLayout and areaText and creates the handlers, which
		// the seek-bar and intent setup both use.
		initViews();
		initPriceSeekBar();
		initFromIntent();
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
	public void onDestroy(){
		super.onDestroy();
		// Stops location updates and frees any sound still held, so neither outlives the fragment.
		locator.client.stop();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	/**
	 * 保存状态
	 */
	private void saveState()
	{
		savedAreaText = areaText.getText().toString().trim();
        minXRightLimit = priceSeekBar.getMinXRightLimit();
		maxXleftLimit = priceSeekBar.getMaxXleftLimit();
	}

	/**
	 * 恢复状态
	 */
	private void restoreState()
	{

		if(!"".equals(savedAreaText))
		{
			areaText.setText(savedAreaText);
		}
		// houseTypeIndex is 1-based, and 0 means no tag. Index 3 selects child 2. This also shows
		// a house type loaded from a resent demand, because resume runs after onCreateView.
		if(houseTypeIndex != 0)
		{
			int index = houseTypeIndex-1;
			View view = houseTypeRoot.getChildAt(index);
			view.setSelected(true);
		}
		if(savedMinPrice != 0)
		{
			// For example, a saved 25 sets minPrice to 2500 and moves the thumb back to 25.
			minPrice = savedMinPrice*100;
     		priceSeekBar.setSelectedMinValue(savedMinPrice);
		}
		if(savedMaxPrice != 0)
		{
			maxPrice = savedMaxPrice*100;
			priceSeekBar.setSelectedMaxValue(savedMaxPrice);
		}
        if(minXRightLimit !=0){
            priceSeekBar.setMinXRightLimit(minXRightLimit);
        }
		if(maxXleftLimit !=0){
			priceSeekBar.setMaxXleftLimit(maxXleftLimit);
		}
		if (findHouseButton != null) {
			// The global reset flag is cleared before posting, so one request resets this screen
			// only once.
			if (AppContext.isResetSendRentDemand) {
				AppContext.isResetSendRentDemand = false;
				updateHandler.sendEmptyMessage(messageReset); // 重置数据
			}
			updateSearchButton(); // 更新寻找资源按钮是否可用
		}

	}
	
	private void initViews()
	{
		areaLayout = (LinearLayout) rootView.findViewById(R.id.llyt_area);
		priceLayout =  (LinearLayout) rootView.findViewById(R.id.llyt_seedbar_price);
		areaText = (FontTextView) rootView.findViewById(R.id.tv_area);
		priceText = (FontTextView) rootView.findViewById(R.id.tv_price);
		findHouseButton = (ImageView) rootView.findViewById(R.id.bt_find_house);
		areaLayout.setOnClickListener(clickListener);
		findHouseButton.setOnClickListener(clickListener);
		
		// 清除所有标签选中状态
		houseTypeRoot = (ViewGroup) rootView.findViewById(R.id.find_secondhand_house_ll_house_type_root);
		initHouseTypeTags();
		
		updateHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					case messageLocating: // 定位
						areaText.setText("附近："+location);
						break;
					case messageAreaName: // 地点名称
						areaText.setText(areaName);
						break;
					// Reset rebuilds the seek bar and tags from scratch and bumps the global
					// demand counter.
					case messageReset:  // 重置
						areaText.setText("选择区域/小区");
						priceText.setText("选择价格");
						areaId = 0;
						projectId = 0;
						selectedProjectName = "";
						AppContext.DemandsCount++;
						houseTypeIndex = 0;
						lat =0;lng = 0;
						savedAreaText = "";
						savedMinPrice = 0;
						savedMaxPrice = 0;
						initPriceSeekBar();
						initHouseTypeTags();
						break;
				}
				// 更新按钮是否可用
				updateSearchButton();
			}
		};
		// Message 0 starts the button animation. Message 1 stops it and continues to the match
		// screen.
		animationHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					case 0:
						startAnimation.start();
					break;
					case 1:
						startAnimation.stop();
						onAnimationFinished();
					break;
				}
			}
		};
	}

	/**
	 * 初始化标签
	 */
	private void initHouseTypeTags()
	{
		// Tags are numbered 1..count so that 0 can mean none selected. Their clicks go to this
		// fragment's onClick.
		int count = houseTypeRoot.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View view = houseTypeRoot.getChildAt(i);
			view.setTag(i + 1);
			view.setSelected(false);
			view.setOnClickListener(this);
		}
	}
	
	/**
	 * 初始化滑块
	 */
	private void initPriceSeekBar()
	{
		minPrice = 0;
		maxPrice = 0;
		// A fresh seek bar replaces the old one each time, which clears its thumbs and limits. The
		// saved slider values are cleared separately by the reset message.
		if (priceSeekBar != null)
		{
			priceLayout.removeViewInLayout(priceSeekBar);
		}
		priceSeekBar = new RangeSeekBar<Integer>(minSentinel, maxSentinel, rangeStep, rangeMax, priceUnit, getActivity());
		priceSeekBar.setFillProgressStyle(false);
		priceSeekBar.setMinNum(minNum);
		priceSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>()
		{
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue)
			{
				// Either sentinel on either thumb means unlimited and maps to 0. Min 4 and max 101
				// give no price filter. Min 20 and max 50 give 2000 to 5000.
				if(maxValue == maxSentinel || maxValue == minSentinel)
				{
					maxValue = 0;
				}
				if(minValue == minSentinel || minValue == maxSentinel)
				{
					minValue = 0;
				}
				minPrice = minValue * 100;
				maxPrice = maxValue * 100;
				savedMaxPrice = maxValue;
				savedMinPrice = minValue;
				refreshSearchState();
			}
		});
		priceLayout.addView(priceSeekBar);
	}
	
	/**
	 * 处理传进来的Intent
	 */
	private void initFromIntent() {

		// isReSend is set only when the intent carries extras, and the Demand entity is then
		// expected alongside it.
		if (getActivity().getIntent().getExtras() != null) {
			isReSend = getActivity().getIntent().getBooleanExtra("isReSend", false);
			demandEntity = (DemandListEntity) getActivity().getIntent().getSerializableExtra("Demand");
		}

		if (isReSend) {
			// Coordinates come as strings. Both at zero mark an area-based demand, otherwise a
			// location-based one.
			lat =  Double.parseDouble(demandEntity.Lat); //经纬度转化
			lng =  Double.parseDouble(demandEntity.Lng);

			if(lat == 0 && lng ==0){ //区域
				// The specific area id is preferred, and the district id is used when it is not
				// positive.
				if(demandEntity.AreaId>0){
					areaId =  demandEntity.AreaId;
				}else{
					areaId =  demandEntity.XZQId;
				}
				lat =0;lng = 0;
				location = "";
				projectId =  demandEntity.ProjectId;
				areaText.setText(demandEntity.XZQName + " " + demandEntity.AreaName + " " + demandEntity.ProjectName);
			}else{ // 定位
				areaId = 0; //定位
				projectId = 0;
				location  = demandEntity.Location;
				areaText.setText("附近："+location);
			}
			priceText.setText(defaultPriceText);
			houseTypeIndex =  demandEntity.Huxing;
			hasSearchArea = true;

		}else{
			priceText.setText(defaultPriceText);
			areaText.setText("选择区域/小区");
		}

		// 更新按钮是否可用
		refreshSearchState();
	}
	
	


	/**
	 * 刷新按钮是否可用状态（至少要选择一个条件，且必需选择地点）
	 */
	private void refreshSearchState()
	{

		// 更新按钮是否可用
		updateSearchButton();
	}
	
	/**
	 * 更新寻找资源按钮是否可用
	 */
	private void updateSearchButton()
	{

		{
			// && binds before ||, so the button is disabled when no type and no price are set, or
			// when there is no area, project or coordinate. For example, areaId 12 with maxPrice
			// 3000 enables it. The idle image is reset only when disabling.
			if (houseTypeIndex == 0 && minPrice == 0 && maxPrice == 0 || areaId == 0 &&  projectId == 0 && lat == 0 && lng ==0)
			{
					findHouseButton.setEnabled(false);
					findHouseButton.setImageResource(R.drawable.find_house_start_nor_selector);
			}
			else
			{
				findHouseButton.setEnabled(true);
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Only the house-type tags carry Integer tags. The area layout and search button use
		// clickListener.
		if (v.getTag() instanceof Integer)
		{
			int index = (Integer) v.getTag();
			// Tapping the selected tag clears it. Tapping another tag moves the single selection
			// there.
			if (houseTypeIndex == index)
			{
				View lastView = houseTypeRoot.getChildAt(houseTypeIndex - 1);
				lastView.setSelected(false);
				houseTypeIndex = 0;
			}
			else
			{
				if (houseTypeIndex != 0)
				{
					View lastView = houseTypeRoot.getChildAt(houseTypeIndex - 1);
					lastView.setSelected(false);
				}
				houseTypeIndex = index;
				v.setSelected(true);
			}

			// 刷新搜索按钮状态
			refreshSearchState();
		}
	}
	

	
	/**
	 * 选择区域和寻找资源按钮点击事件
	 */
	private OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.llyt_area: // 选择区域
					// Request code 2 here is the one onActivityResult checks.
					IntentNavigator.startSelectArea(getActivity(),location, true,false, 2);
					break;
				case R.id.bt_find_house: // 寻找资源
					StatService.onEvent(getActivity(), "1046", "pass", 1);
					// A user id of 0 is treated as not logged in, so login opens instead of the
					// search.
					if (getUser().getUserId() == 0)
					{
						IntentNavigator.startLogin(getActivity());
						return;
					}
					if (areaId == 0 &&  projectId == 0 && lat == 0 && lng ==0){
						IntentNavigator.showToast(getActivity(), "请选择区域/小区");
						return;
					}
					// Equal nonzero bounds are rejected. Both zero, meaning no price filter,
					// passes.
					if (minPrice == maxPrice && minPrice != 0 && maxPrice != 0){
						IntentNavigator.showToast(getActivity(), "选择的最小价格和最大价格不能相同");
						return;
					}
					// Without a usable place the click stops here. Otherwise the button stays
					// disabled while the animation and launch run.
					if (hasSearchArea)
					{
				        findHouseButton.setEnabled(false);
						playSound();
						playFindAnimation();
						findHouseButton.setEnabled(false);
					}
					break;
			}
		}
	};

	/**
	 * 播放声音
	 */
	void playSound(){

		if (!isAdded()) return;
		Logger2.log("播放声音","开始播放声音");
		// Sound is on unless the "isSound" setting was saved as false.
		PreferenceStore mPerferenceStore = new PreferenceStore(getActivity().getApplicationContext(), "dk_Setting");
		boolean bPlayed = mPerferenceStore.getBoolean("isSound",true);
		if(!bPlayed){
			return; // 播放声音未打开
		}

		// The asset is opened and prepared on a worker thread. The descriptor is closed in finally
		// whether playback started or failed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (!isAdded()) return;
				AssetFileDescriptor afd = null;
				try {
					afd = getActivity().getAssets().openFd("dongdong.mp3");
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					mediaPlayer.prepare();
					mediaPlayer.start();
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer player) {
							// The finished player is released and cleared so mediaPlayer never
							// points at a released instance.
							player.release();
							if (mediaPlayer == player) {
								mediaPlayer = null;
							}
						}
					});

				} catch (IOException e) {
					e.printStackTrace();
					// A player created before the failure is released, so a half-set-up instance
					// is not kept.
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
				}finally
				{
					if(afd != null)
					{
						try
						{
							afd.close();
						} catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * 播放找房动画
	 */
	void playFindAnimation()
	{
		// The pressed drawable must be an AnimationDrawable, or the cast on the next line throws.
		findHouseButton.setImageResource(R.drawable.find_house_start_press_selector);
		// 启动计时器-开始动画
		startAnimation = (AnimationDrawable) findHouseButton.getDrawable();
		animationHandler.sendEmptyMessage(0);
		// The stop message fires 500 ms after the start message, and that delay is the animation's
		// length before navigation.
		animationHandler.sendEmptyMessageDelayed(1, 500);
	}
	
	/**
	 * 动画完成
	 */
	private void onAnimationFinished()
	{
		// The house type is sent as a bit mask: tag 1 gives 1, tag 2 gives 2, tag 3 gives 4, and
		// none gives 0.
		IntentNavigator.startMatchLoad(getActivity(), 2, 0, areaId, maxPrice, minPrice, maxPrice, houseTypeIndex == 0 ? 0 : 1 << (houseTypeIndex - 1),
				areaId, 0, areaText.getText().toString(), "", false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		// 2 is the request code passed to startSelectArea. Result 1 (附近) locates and clears area
		// and project, 2 returns an area, and 3 returns an area with a project.
		if (requestCode == 2)
		{
			if (resultCode == 1)
			{
				locator.client.start();
				// Area and project are cleared now. The coordinates arrive later through
				// onLocated, which refreshes the button again.
				areaId = 0;
				projectId = 0;
			}

			// Picking an area drops any located coordinates, so the search uses the area. Its name
			// reaches the label through messageAreaName.
			if (resultCode == 2 && data!= null){
				hasSearchArea = true;
				lat = 0; //区域
				lng = 0;
				location = "";
				projectId = 0;
				areaId  = data.getIntExtra("AreaId", 0);
				areaName = data.getStringExtra("AreaName");
				updateHandler.sendEmptyMessage(messageAreaName);
			}
			if (resultCode == 3 && data!= null){
				hasSearchArea = true;
				lat = 0; //区域
				lng = 0;
				location = "";
				areaId = data.getIntExtra("AreaId", 0);
				projectId= data.getIntExtra("ProjectId", 0);
				areaName = data.getStringExtra("AreaName");
				updateHandler.sendEmptyMessage(messageAreaName);
			}
			//选择结束刷新寻找资源按钮状态
			refreshSearchState();
		}
	}
}
