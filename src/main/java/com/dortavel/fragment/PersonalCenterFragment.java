/*
 * Shows the signed-in user's profile screen: the name, the head image, three counts, and a set of
 * entries that each open another screen when tapped. Setup runs in onViewCreated, which binds the
 * views, takes the shared image loader, registers a receiver for the "action_logout" broadcast and
 * creates the UserManager. Every onResume then reloads the user from UserManager and redraws the
 * screen. The user counts as logged in when the login key is non-empty; a logged-out user sees a
 * placeholder name and image, and any tap goes to the login prompt. The counts come from static
 * fields on AppContext, which resetCounters zeroes and refreshNumbers displays.
 */
package com.dortavel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.base.BaseFragment;
import com.dortavel.net.ApiRequest;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.R;
import com.dortavel.util.ImageLoadHelper;
import com.dortavel.util.LogUtil;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.UserManager;
import com.dortavel.service.AppContext;

/**
 * Implements View.OnClickListener itself, so every clickable view bound in initViews goes through
 * the one onClick switch.
 */
public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {
	private ImageView headImage;//头像
	private TextView nameText;//姓名
	private TextView dongNumText;//动动数量
	private TextView attentionNumText;//关注数量
	private TextView followNumText;//粉丝数量
	private TextView lookHouseNumText;//我的约看数量
	private TextView demandNumText;//我发布的需求数量
	private TextView collectHouseNumText;//收藏的房源数量
	private TextView goButton;//用户数据详情
	private LinearLayout headLayout;//头像layout
	private TextView collectChatFriendNumText;
	private TextView blackNumText;//黑名单数量
	private TextView collectDongNumText;//收藏动数量
	private TextView realtimeNumText;
	private UserManager userManager;
	/**
	 * Snapshot of the current user, replaced on each onResume; onClick and loadHeadImage read it,
	 * so they see the user as of the last resume.
	 */
	private UserInfo2 userInfo;
	
	private RelativeLayout houseStoreLayout;//我的房源
	/**
	 * Built with this fragment as its argument; it is registered on the hosting activity in
	 * onViewCreated and unregistered in onDestroy.
	 */
	private BroadcastReceiver logoutReceiver=new LogoutReceiver(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root element's layout_ attributes are not resolved
		// against the container; all view binding waits for onViewCreated.
		View view=inflater.inflate(R.layout.fragment_personal_center, null);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// Must run before the first onResume, because loadHeadImage calls headImageLoader without
		// a null check.
		initImageLoader();
		//注册登出广播
		registerLogoutReceiver();
		// refreshUserInfo reads userManager from onResume, and onViewCreated runs before the first
		// onResume, so it exists by then.
		userManager=new UserManager(getActivity());
	}

	/**
	 * 注册登出广播
	 */
	private void registerLogoutReceiver(){
		getActivity().registerReceiver(logoutReceiver, new IntentFilter("action_logout"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			// unregisterReceiver throws if the receiver is not registered; the catch only prints
			// the trace, so onDestroy still finishes.
			getActivity().unregisterReceiver(logoutReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	// 初始化头像图片加载工具
	void initImageLoader() {
		headImageLoader = ImageLoadHelper.getInstance();
	}

	private void initViews(View view) {
		((TextView)view.findViewById(R.id.tv_title)).setText("个人中心");
		view.findViewById(R.id.imgbtn_back).setVisibility(View.GONE);
		// The title bar's action slot is reused as the settings entry, and its id tv_action is the
		// case that onClick matches for settings.
		TextView settingText = (TextView)view.findViewById(R.id.tv_action);
		settingText.setText("设置");
		settingText.setVisibility(View.VISIBLE);
		settingText.setOnClickListener(this);
		
		headImage = (ImageView) view.findViewById(R.id.iv_head);
		nameText = (TextView) view.findViewById(R.id.tv_name);
		goButton = (TextView) view.findViewById(R.id.imgbtn_go);
		goButton.setOnClickListener(this);
		headLayout = (LinearLayout) view.findViewById(R.id.llyt_head);
		headLayout.setOnClickListener(this);

		dongNumText = (TextView) view.findViewById(R.id.tv_dong_num);
		attentionNumText = (TextView) view.findViewById(R.id.tv_attention_num);
		followNumText = (TextView) view.findViewById(R.id.tv_follow_num);

		realtimeNumText = (TextView) view.findViewById(R.id.tv_my_realtime_num);
		collectChatFriendNumText = (TextView) view.findViewById(R.id.tv_collect_chatfriend_num);
	
		blackNumText = (TextView) view.findViewById(R.id.tv_collect_black_num);

		collectDongNumText = (TextView) view.findViewById(R.id.tv_collect_dong_num);

		View dongLayout = view.findViewById(R.id.llyt_dong_num);
		View attentionLayout = view.findViewById(R.id.llyt_attention_num);
		View followLayout = view.findViewById(R.id.llyt_follow_num);
		dongLayout.setOnClickListener(this);
		attentionLayout.setOnClickListener(this);
		followLayout.setOnClickListener(this);

		RelativeLayout lookHouseLayout = (RelativeLayout) view.findViewById(R.id.rlyt_my_lookhouse);
		RelativeLayout demandLayout = (RelativeLayout) view.findViewById(R.id.rlyt_my_demand);
		RelativeLayout collectHouseLayout = (RelativeLayout) view.findViewById(R.id.rlyt_collect_house);

		RelativeLayout chatFriendLayout = (RelativeLayout) view.findViewById(R.id.rlyt_my_chatfriend);
		RelativeLayout blackListLayout = (RelativeLayout) view.findViewById(R.id.rlyt_black_list);
		RelativeLayout realtimLayout= (RelativeLayout) view.findViewById(R.id.rlyt_my_realtime);
		RelativeLayout collectDongLayout= (RelativeLayout) view.findViewById(R.id.rlyt_collect_dong);
		// Kept as a field because refreshUserInfo sets its visibility on every resume, whether or
		// not anyone is logged in.
		houseStoreLayout = (RelativeLayout) view.findViewById(R.id.rlyt_house_store);
		lookHouseLayout.setOnClickListener(this);
		demandLayout.setOnClickListener(this);
		collectHouseLayout.setOnClickListener(this);
		chatFriendLayout.setOnClickListener(this);
		blackListLayout.setOnClickListener(this);
		realtimLayout.setOnClickListener(this);
		houseStoreLayout.setOnClickListener(this);
		collectDongLayout.setOnClickListener(this);
		
		lookHouseNumText = (TextView) view.findViewById(R.id.tv_my_my_lookhouse_num);
		demandNumText = (TextView) view.findViewById(R.id.tv_my_demand_num);
		collectHouseNumText = (TextView) view.findViewById(R.id.tv_collect_house_num);
	}

	@Override
	public void onResume() {
		LogUtil.e("PersonalCenterFragment","onResume");
		super.onResume();
		userInfo=UserInfo2.getInstance();
		refreshUserInfo();
	}

	private void requestPersonalData() {
		// Sends code 302 with no parameters; the response goes to PersonalDataCallback, which is
		// given this fragment.
		ApiRequest.request(getActivity(), 302, null, new PersonalDataCallback(this), false);
	}
	
	private void refreshUserInfo(){
		userInfo=userManager.getUserInfo();
		// With a non-empty login key, the name, head image, detail button and counts are shown,
		// and fresh data is requested. Otherwise the detail button is hidden, and the placeholder
		// name and the default head are shown.
		if (!StringUtils.isEmpty(userInfo.getLoginKey())) {
			nameText.setText(userInfo.getUserName());
			loadHeadImage();
			goButton.setVisibility(View.VISIBLE);
			refreshNumbers();
			requestPersonalData();
		} else {
			goButton.setVisibility(View.GONE);
			nameText.setText(getString(R.string.please_login));
			headImage.setImageResource(R.drawable.ic_user_man_head);
		}
		//根据用户类型决定是否显示我的房源
		houseStoreLayout.setVisibility(userInfo.getUserType() == 3 ? View.VISIBLE : View.GONE);
	}

	private ImageLoadHelper headImageLoader;
	/**
	 * The third argument of displayHead is chosen from gender and user type. Types 2 or 3 give 1
	 * for gender 1 and 2 for gender 0, and types 1 or 7 give 3 for gender 1 and 4 for gender 0.
	 * Any other pair leaves the image view unchanged. For example, gender 0 with type 7 reaches
	 * the last branch and passes 4.
	 */
	private void loadHeadImage() {
		if (StringUtils.isEmpty(userInfo.getLoginKey()))
			headImage.setImageResource(R.drawable.ic_user_man_head);
		else if (userInfo.getGender() == 1 && (userInfo.getUserType() == 3 || userInfo.getUserType() == 2)) {
			headImageLoader.displayHead(headImage, userInfo.getHeadUrl(), 1);
		} else if (userInfo.getGender() == 0 && (userInfo.getUserType() == 3 || userInfo.getUserType() == 2)) {
			headImageLoader.displayHead(headImage, userInfo.getHeadUrl(), 2);
		} else if (userInfo.getGender() == 1 && userInfo.getUserType() == 1) {
			headImageLoader.displayHead(headImage, userInfo.getHeadUrl(), 3);
		} else if (userInfo.getGender() == 0 && userInfo.getUserType() == 1) {
			headImageLoader.displayHead(headImage, userInfo.getHeadUrl(), 4);
		} else if (userInfo.getGender() == 1 && userInfo.getUserType() ==7) {
			headImageLoader.displayHead(headImage, userInfo.getHeadUrl(), 3);
		} else if (userInfo.getGender() == 0 && userInfo.getUserType() == 7) {
			headImageLoader.displayHead(headImage, userInfo.getHeadUrl(), 4);
		}
	}

	@Override
	public void onClick(View v) {
		// Until a user is logged in, every tap on any view goes to the login prompt and the switch
		// is skipped.
		if (StringUtils.isEmpty(userInfo.getLoginKey())) {
			ToastUtil.toLogin((Context) getActivity());
		}
		else {
			// Most branches record a StatService event with its own id and then pass the activity
			// to the ToastUtil method for that entry. The detail button and the house store entry
			// record no event.
			switch (v.getId()) {
				case R.id.tv_action:
					StatService.onEvent(getActivity(), "1016", "pass", 1);
					ToastUtil.toSettings((Context) getActivity());
					break;
				case R.id.rlyt_black_list:
					StatService.onEvent(getActivity(), "1026", "pass", 1);
					ToastUtil.toBlackList(getActivity());
					break;
				case R.id.llyt_head:
					StatService.onEvent(getActivity(), "1017", "pass", 1);
					ToastUtil.toPersonalInfo(getActivity());
					break;
				case R.id.imgbtn_go:
					ToastUtil.toPersonalDetail(getActivity());
					break;
				case R.id.llyt_dong_num:
					StatService.onEvent(getActivity(), "1018", "pass", 1);
					// The dong list gets the user's id and type; the two follow rows below use the
					// same call, with true for the attention row and false for the follower row.
					ToastUtil.toDongList(getActivity(), userInfo.getUserId(), userInfo.getUserType(), true);
					break;
				case R.id.llyt_attention_num:
					StatService.onEvent(getActivity(), "1019", "pass", 1);
					ToastUtil.toFollowList(getActivity(), userInfo.getUserId(), userInfo.getUserType(), true);
					break;
				case R.id.llyt_follow_num:
					StatService.onEvent(getActivity(), "1020", "pass", 1);
					ToastUtil.toFollowList(getActivity(), userInfo.getUserId(), userInfo.getUserType(), false);
					break;
				case R.id.rlyt_my_lookhouse:
					StatService.onEvent(getActivity(), "1021", "pass", 1);
					ToastUtil.toMyLookHouse(getActivity());
					break;
				case R.id.rlyt_house_store: //我的房源
					ToastUtil.toHouseStore(getActivity());
					break;
				case R.id.rlyt_my_demand:
					StatService.onEvent(getActivity(), "1022", "pass", 1); 
					ToastUtil.toMyDemand(getActivity(), 3);
					break;
				case R.id.rlyt_my_realtime:
					StatService.onEvent(getActivity(), "1023", "pass", 1); 
					ToastUtil.toMyRealtime(getActivity());
					break;
				case R.id.rlyt_collect_house:
					StatService.onEvent(getActivity(), "1024", "pass", 1); 
					ToastUtil.toCollectHouse(getActivity());
					break;
				case R.id.rlyt_collect_dong:
					StatService.onEvent(getActivity(), "1025", "pass", 1);
					ToastUtil.toCollectDong(getActivity());
					break;
				case R.id.rlyt_my_chatfriend:
					// Sets the static AppContext.showChatFriend flag and switches the host's tab
					// to index 0; the cast requires the host activity to be a HomeActivity.
					// Control then falls through into default, which only breaks.
					AppContext.showChatFriend=true;
					((HomeActivity) getActivity()).mTabHost.setCurrentTab(0);
				default:
					break;
			}
		}

	}


	
	/**
	 * Copies the three AppContext counts into their views. Joining each count with an empty string
	 * turns it into text; if a count is an int, this also avoids the setText overload that takes a
	 * resource id.
	 */
	final void refreshNumbers() {
		dongNumText.setText((AppContext.dongUpNumber) + "");
		attentionNumText.setText(AppContext.followingNumber + ""); 
		followNumText.setText(AppContext.followedNumber + "");
	}

	/**
	 * Zeroes all eleven AppContext counters and then redraws; only the three that refreshNumbers
	 * shows change on screen.
	 */
	final void resetCounters() {
		AppContext.daoExamineNumber = 0;
		AppContext.lookHouseNumber = 0;
		AppContext.DemandsCount = 0;
		AppContext.favoriteHouseCount = 0;

		AppContext.dongUpNumber = 0;
		AppContext.followingNumber = 0;
		AppContext.followedNumber = 0;
		AppContext.chatFriendNumber = 0;
		AppContext.consultantNeedNumber = 0;
		AppContext.BlackCount = 0;
		AppContext.collectDongNumber = 0;

		//重置数量显示
		refreshNumbers();
	}


}
