/*
 * Shows one topic's page: a header with the topic's counts, title and either a plain or a
 * property-style layout, above a paged list of that topic's posts. onCreate reads the TopicID
 * extra and requests the topic details. A second later it posts message 3 to mHandler, which
 * requests the first page of posts. Every network reply comes back through the shared listener,
 * which routes by request id to parseTopicInfo, parseTopicCircleList or the favourite toggle
 * handling. Paging state lives in PageIndex, loadType and listDongDongCircle, which the parser,
 * the load-more callback and RefreshReceiver all read and rewrite.
 */
package com.dortavel.dongdong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.baidu.mobstat.StatService;
import com.dortavel.net.ApiRequest;
import com.dortavel.base.BaseActivity;
import com.dortavel.bean.CircleMedia;
import com.dortavel.db.DraftDatabase;
import com.dortavel.entity.DongDongCircleEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonToken;
import com.dortavel.entity.TopicInfoEntity;
import com.dortavel.module.CircleListAdapter;
import com.dortavel.util.ClipboardUtil;
import com.dortavel.util.DensityUtil;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.common.util.BitmapUtils;
import com.dortavel.common.util.ImageUtils;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.UserPhotoUtil;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.ListDialog;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 咚咚圈话题（圈子）
 */
public class DongCircleTopicActivity extends BaseActivity {
    private final static String TAG="DongCircleTopicActivity";

	  /**
	   * Registered in onCreate and unregistered in onDestroy; it must be non-null between them
	   * because unregisterReceiver is called on it unconditionally.
	   */
	  private RefreshReceiver refreshReceiver;			

	//控件
	private ImageButton imgbtn_back;
	private FontTextView tv_title;
	private ImageButton imgbtn_info;
	PullToRefreshListView lv_dong_circle_list;
	private View dongcircle_topic_header;
	private ImageView imgv_dong_circle_head_bg;
	private LinearLayout llyt_browse;
	private FontTextView tv_browse;
	private LinearLayout llyt_topic;
	private FontTextView tv_topic;
	private LinearLayout llyt_collect;
	FontTextView tv_collect;
	ImageView imgv_collect;
	private FontTextView tv_toptic_title;
	private FontTextView tv_topic_desc;
	private LinearLayout llyt_empty;
	private LinearLayout llyt_empty_attention;
	private LinearLayout llyt_header;
	private LinearLayout llyt_common;

	private LinearLayout llyt_houses;
	private FontTextView tv_toptic;
	private FontTextView tv_address;
	private LinearLayout llyt_hot;
	private FontTextView btn_houses_details;
	
	private ImageLoader imageLoader;// ImageLoader加载器
	private DisplayImageOptions picOptions;// 头部背景图的Options
	
	//数据
	private String[] dialog_text = {"纯文字","拍照","从手机相册选择","取消"};
	/**
	 * Built in InitUI from dialog_text; the selected index picks the matching entry of that array,
	 * so reordering the array changes which action each row triggers.
	 */
	ListDialog dialog;
	private final int  PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	/**
	 * Request code whose RESULT_OK reopens the chooser dialog in onActivityResult.
	 */
	private final int  SHARE_PUBLISH=2;
	
	CircleListAdapter dongCircleAdapter;

	/**
	 * Shared with the adapter through setData. It is replaced wholesale on a first-page load,
	 * appended to on later pages, and may be swapped for a subList by RefreshReceiver.
	 */
	List<DongDongCircleEntity> listDongDongCircle;

	boolean IsFavorite;								//是否收藏
	/**
	 * Set from the first topic in the 1008 reply. Collect clicks are ignored while it is still
	 * null, and favourite replies adjust its FavoriteCount locally.
	 */
	TopicInfoEntity entity;
	/**
	 * Share text built as "#Title# Desc" in parseTopicInfo; it stays null until topic info
	 * arrives.
	 */
	String TopicTile;
	File take_tempFile;// 调用系统相机保存临时文件的路径

	String dongCirclePath=FileUtils.getRootPath()+"/dongdong/dongCircle/image/";;//草稿文件夹目录
	/**
	 * Path the camera writes to; kept in a field because onActivityResult reads the photo from
	 * here, not from the returned Intent.
	 */
	String take_path="";
	
	/**
	 * Only filled for TopicType 2; an empty value makes the header and property-row clicks show a
	 * toast instead of opening a page.
	 */
	String housesUrl="";
	/**
	 * 1 replaces the list with the fetched page and 2 appends it. GetTopicCircleList sets it and
	 * the parser reads it, so a second request sent before the first returns decides how both
	 * replies are handled.
	 */
	private int loadType=1;
	/**
	 * Zero-based. It is reset to 0 on refresh, raised in onLoadMore and set back when a deletion
	 * trims the list.
	 */
	int PageIndex=0;
	//传值
	int TopicId=-1;
	/**
	 * Page size sent with every list request and the unit that all paging arithmetic divides by.
	 */
	private static final int PAGESIZE=20;
	/**
	 * 分享内容
	 */
	String  Url="www.baidu.com";

	
	
	public UserPhotoUtil mUserPhotoUtil;
	/**
	 * When an avatar arrives, the whole list is set on the adapter again so rows redraw with the
	 * new photo; nothing is done when no photo is found.
	 */
	private UserPhotoUtil.UserPhotoListener mGetUserPhotoListener = new UserPhotoUtil.UserPhotoListener() 
	{
		// 取得照片数据成功
		public void OnGetUserPhoto(int nDataID) 
		{
			dongCircleAdapter.setData(listDongDongCircle);
		}
		
		// 取不到照片数据
		public void OnGetUserPhotoNoResult() 
		{
		}
	};
	/**
	 * Runs on the main thread. what 1 decides whether more pages may exist, what 2 loads avatars
	 * for one fetched page, and what 3 requests the first page.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 1:
				// Only a full set of pages means a next page may exist. Example: PageIndex 0 with
				// 20 posts enables load more, while 13 posts gives 13 < 20 and disables it; after
				// one load more, 40 posts at PageIndex 1 keep it enabled.
				if(listDongDongCircle.size()<(PageIndex+1)*PAGESIZE)
				{
					lv_dong_circle_list.setPullLoadEnable(false);
				}else{
					lv_dong_circle_list.setPullLoadEnable(true);
				}
				lv_dong_circle_list.stopRefresh();
				break;
			case 2://获取用户头像
				// msg.obj carries only the page just fetched, not the whole list, so avatars are
				// requested for the new rows only.
				mUserPhotoUtil.loadUserPhotos((List<DongDongCircleEntity>)msg.obj);
				break;
			case 3:
				// Loads page PageIndex as a replacement (loadType 1); onCreate and onRefresh both
				// reach here one second after asking for topic details.
				GetTopicCircleList(1);
				break;
			}
		}
	};
	/**
	 * 初始化ImageLoader
	 */
	private void initImageLoader() {
		// Shared singleton. picOptions shows the default circle drawable while loading, on an
		// empty URI and on failure, and caches in memory and on disk.
		imageLoader = ImageLoader.getInstance();
		picOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_dongcircle_main).showImageForEmptyUri(R.drawable.ic_dongcircle_main).showImageOnFail(R.drawable.ic_dongcircle_main)
				.cacheInMemory(true)
				.cacheOnDisk(true) .considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dongcircle_topic);
		// -1 when the extra is missing; that value is still sent as TopicId in every request.
		TopicId=getIntent().getIntExtra("TopicID", -1);
		//注册刷新接收者
		refreshReceiver = new RefreshReceiver();
		// Receives post edits and deletions broadcast under this action; RefreshReceiver applies
		// them to the list.
		IntentFilter intentFilter = new IntentFilter("action_dong_circle_details");
		registerReceiver(refreshReceiver, intentFilter);

		initImageLoader();
		InitUI();
		GetTopicInfo();	
		// The list request is not sent right away but one second later, through message 3.
		mHandler.sendEmptyMessageDelayed(3, 1000);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages 1, 2 and 3 so no delayed list request or avatar load runs on a
		// destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		//解注册刷新接收者
		unregisterReceiver(refreshReceiver);
	}
	/**
	 * 初始化
	 */
	private void InitUI(){
		//控件
		imgbtn_back = (ImageButton)findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView) findViewById(R.id.tv_title);
		imgbtn_info = (ImageButton)findViewById(R.id.imgbtn_info);
		lv_dong_circle_list = (PullToRefreshListView) findViewById(R.id.lv_dong_circle_list);

		//导入页眉
		dongcircle_topic_header = LayoutInflater.from(this).inflate(R.layout.include_dongcircle_topic_header, null);
		imgv_dong_circle_head_bg = (ImageView) dongcircle_topic_header.findViewById(R.id.imgv_dong_circle_head_bg);
		llyt_browse = (LinearLayout) dongcircle_topic_header.findViewById(R.id.llyt_browse);
		tv_browse = (FontTextView) dongcircle_topic_header.findViewById(R.id.tv_browse);
		llyt_topic = (LinearLayout) dongcircle_topic_header.findViewById(R.id.llyt_topic);
		tv_topic = (FontTextView) dongcircle_topic_header.findViewById(R.id.tv_topic);
		llyt_collect = (LinearLayout) dongcircle_topic_header.findViewById(R.id.llyt_collect);
		tv_collect = (FontTextView) dongcircle_topic_header.findViewById(R.id.tv_collect);
		imgv_collect = (ImageView) dongcircle_topic_header.findViewById(R.id.imgv_collect);
		tv_toptic_title = (FontTextView) dongcircle_topic_header.findViewById(R.id.tv_toptic_title);
		tv_topic_desc = (FontTextView) dongcircle_topic_header.findViewById(R.id.tv_topic_desc);
		llyt_empty = (LinearLayout)dongcircle_topic_header.findViewById(R.id.llyt_empty);
		llyt_empty_attention = (LinearLayout)dongcircle_topic_header.findViewById(R.id.llyt_empty_attention);
		llyt_common = (LinearLayout)dongcircle_topic_header.findViewById(R.id.llyt_common);
		//楼盘分享入口
		llyt_houses = (LinearLayout)dongcircle_topic_header.findViewById(R.id.llyt_houses);
		llyt_header = (LinearLayout)dongcircle_topic_header.findViewById(R.id.llyt_header);
		tv_toptic = (FontTextView) dongcircle_topic_header.findViewById(R.id.tv_toptic);
		tv_address = (FontTextView) dongcircle_topic_header.findViewById(R.id.tv_address);
		llyt_hot = (LinearLayout)dongcircle_topic_header.findViewById(R.id.llyt_hot);
		btn_houses_details = (FontTextView) dongcircle_topic_header.findViewById(R.id.btn_houses_details);
		
		//添加点击时间
		llyt_houses.setOnClickListener(clickListener);
		
		//list
		listDongDongCircle = new ArrayList<DongDongCircleEntity>();
		//头像工具类
		mUserPhotoUtil = new UserPhotoUtil(this,mGetUserPhotoListener);
		dongCircleAdapter = new CircleListAdapter(this, listDongDongCircle,mUserPhotoUtil, true);
		//无数据控件高度
		ViewGroup.LayoutParams layoutParams = llyt_empty.getLayoutParams();
		// With UNSPECIFIED specs the header is measured at its natural size before any layout
		// pass, so its height is usable right away.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		llyt_header.measure(w, h);
		int height = llyt_header.getMeasuredHeight();
		// The empty placeholder fills the screen below the header and a 50dp bar. Example: a
		// 1920px screen at density 3 with a 600px header gives 1920 - 150 - 600 = 1170px.
		layoutParams.height = (DensityUtil.getScreenHeight(this)-DensityUtil.dip2px(this, 50)-height);

		// Must come after the adapter and header views are created, because initData attaches both
		// to the list.
		initData();

		dialog = new ListDialog(this, dialog_text, R.style.notitle_dialog);
		dialog.setOnItemSelectListener(new ListDialog.ItemSelectListener() {

			@Override
			public void selectItem(int selectId) {
				// Indexes follow the order of dialog_text; each case dismisses the dialog after
				// acting.
				switch (selectId) {
					case 0:
						ToastUtil.openPublish(DongCircleTopicActivity.this);
						dialog.dismiss();
						break;
					case 1:
						/**
						 * 拍照
						 */
						take_path = dongCirclePath+ FileUtils.generateFileName("b_", ".j");
						LogUtil.trace("dongdong", "take_path1:"+take_path);
						take_tempFile = new File(take_path);
						Intent intentFromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intentFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(take_tempFile));
						startActivityForResult(intentFromCamera, PHOTO_REQUEST_TAKEPHOTO);
						dialog.dismiss();
						break;
					case 2:
						ToastUtil.openAlbum(DongCircleTopicActivity.this, 2, 9);
						dialog.dismiss();
						break;
					case 3:
						dialog.dismiss();
						break;
				}
			}

		});

		// Creates the image folder on first use so the camera and thumbnail writes have a target;
		// mkdirs also creates missing parents.
		File dongcircleImage = new File(dongCirclePath);
		if (!dongcircleImage.exists())
			dongcircleImage.mkdirs();
	}

	/**
	 * 初始化数据
	 */
	private void initData(){
		String title = getIntent().getStringExtra("TopicTitle");
		tv_title.setText(title);
		imgbtn_info.setImageDrawable(getResources().getDrawable(R.drawable.ic_dong_circle_more));
		Bitmap bitmap;
		// A blurred copy of the default drawable fills the header until the topic's TargetImg, if
		// any, replaces it.
		bitmap = ImageUtils.blurBitmap(this, BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.ic_dongcircle_main)), 20);
		imgv_dong_circle_head_bg.setImageBitmap(bitmap);

		imgbtn_back.setOnClickListener(clickListener);
		imgbtn_info.setOnClickListener(clickListener);
		llyt_collect.setOnClickListener(clickListener);

		// Adding this header shifts list positions; the click listeners below subtract 2 to reach
		// adapter items.
		lv_dong_circle_list.addHeaderView(dongcircle_topic_header);
		//分页滑动
		lv_dong_circle_list.setPullLoadEnable(true);
		// Pull to refresh stays off until a list reply, a cached reply, a failure or a cancel
		// turns it on.
		lv_dong_circle_list.setPullRefreshEnable(false);
		lv_dong_circle_list.setAdapter(dongCircleAdapter);
		lv_dong_circle_list.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() 
		{
			
			@Override
			public void onRefresh() {
				// Refresh restarts paging at page 0 and reloads both the topic details and, a
				// second later, the first page.
				PageIndex=0;
				GetTopicInfo();	
				mHandler.sendEmptyMessageDelayed(3, 1000);
			}
			
			@Override
			public void onLoadMore() 
			{
				// Asks for the next page only when every page so far came back full. Example: 20
				// posts at PageIndex 0 requests page 1, while 15 posts sends nothing.
				if(listDongDongCircle.size()>=(PageIndex+1)*PAGESIZE)
				{
					PageIndex++;
					GetTopicCircleList(2);
				}
			}
		});
		//listView 点击跳转
		lv_dong_circle_list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.log(TAG, "### 个人咚圈跳转ID ："+position);
				// Positions 0 and 1 are not posts, so position 2 maps to adapter item 0.
				if(position>1) {
					DongDongCircleEntity entity = new DongDongCircleEntity();
					entity = (DongDongCircleEntity) dongCircleAdapter.getItem(position - 2);
					if (entity != null) {
						// A post with CircleId 0 is skipped; any other post is passed to the
						// details screen as its full JSON.
						if (entity.CircleId != 0) {
							Gson gson = new Gson();
							String string = gson.toJson(entity);
							ToastUtil.openCircleDetails(DongCircleTopicActivity.this, string,0, false, false);
						}
					}
				}
			}
		});
		//listview长按监听
		lv_dong_circle_list.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				// Same offset as the click handler; a long press copies the post text if it has
				// any, and the event is always consumed.
				if(position>1)
				{
					DongDongCircleEntity entity = new DongDongCircleEntity();
					entity = (DongDongCircleEntity) dongCircleAdapter.getItem(position-2);
					if(!StringUtils.isEmpty(entity.ContentText))
					{
						ClipboardUtil.copyText(DongCircleTopicActivity.this,entity.ContentText);
					}
				}
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 检测是否记录有草稿
		 */
		DraftDatabase draftDatabase = new DraftDatabase(
				DongCircleTopicActivity.this.getApplicationContext());
		// Any saved draft of type 2 opens the publish screen. Because onActivityResult runs before
		// onResume, a photo just stored as a draft below triggers this right after the camera
		// returns.
		if(draftDatabase.getCount(2) >0)
		{
			ToastUtil.openPublish(DongCircleTopicActivity.this);
		}
		draftDatabase.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO: {

				// Reads the photo from take_path, since the camera was given that file as its
				// output.
				if (resultCode == RESULT_OK) {
					DraftDatabase draftDatabase = new DraftDatabase(DongCircleTopicActivity.this.getApplicationContext());
					CircleMedia entity = new CircleMedia();
					LogUtil.trace("dongdong", "take_path:" + take_path);
					// Type 2 matches the value onResume counts, so this draft is picked up there.
					entity.setType(2);
					entity.setPath(take_path);
					entity.setWidth(0);
					entity.setHeight(0);
					// The thumbnail goes beside the photo with prefix s_; width and height are
					// stored as 0.
					String thumbpath = dongCirclePath + FileUtils.generateFileName("s_", ".j");
					FileUtils.createThumbnail(take_path, thumbpath);
					entity.setThumbPath(thumbpath);
					entity.setIsLocal("true");
					draftDatabase.insert(entity);
					draftDatabase.close();
				}
			}
			break;
			case SHARE_PUBLISH:
				if(resultCode == RESULT_OK)
				{
					// Shows the chooser again only if it is not already on screen.
					if(dialog!=null && !dialog.isShowing()) {
						dialog.show();
					}
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

/**
 * 及时刷新
 */
@Override
public void refresh(Object... args) {
	// args[0] selects the event. For 10001, args[1] is a topic title and args[2] a topic id;
	// Integer.parseInt throws if these are not numeric.
	switch (Integer.parseInt(args[0].toString())) {
		case 10001:

			// Opens another topic page only for a different id, so a link to the current topic
			// does nothing.
			if (Integer.parseInt(args[2].toString()) != TopicId)
			{
				ToastUtil.openTopic(DongCircleTopicActivity.this, args[1].toString(),Integer.parseInt(args[2].toString()));
			}
			break;
	}
}


/**
 * 获取话题详情
 */
final void GetTopicInfo() 
{
		// The reply arrives in listener.onComplete under id 1008 and is handled by parseTopicInfo.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("TopicId", TopicId);
		ApiRequest.request(DongCircleTopicActivity.this, 1008, map, listener, false);
}

	/**
	 * 解析话题详情
	 */
	final void parseTopicInfo(String jsonResult) {
		JsonResponse<List<TopicInfoEntity>, String> jsonResponse;
		Type t = new TypeToken<JsonResponse<List<TopicInfoEntity>, String>>() {}.getType();
		Gson gson = new Gson();
		jsonResponse = gson.fromJson(jsonResult, t);
		// Only the first entry of Data is used; a non-200 code shows the server message instead.
		if (jsonResponse.StatsCode == 200) {
			if(jsonResponse.Data != null) {
				entity = jsonResponse.Data.get(0);
				tv_browse.setText(Html.fromHtml(getString(R.string.browse) + ":" + "<strong><font size=16 color=#313131  >" + jsonResponse.Data.get(0).ViewCount +"</font></strong>"));
				tv_topic.setText(Html.fromHtml(getString(R.string.topic_num) + ":" + "<strong><font size=16 color=#313131>" + jsonResponse.Data.get(0).CircleCount +"</font></strong>"));
				tv_collect.setText(Html.fromHtml(getString(R.string.collect) + ":" + "<strong><font size=16 color=#313131>" + jsonResponse.Data.get(0).FavoriteCount +"</font></strong>"));
				//如果TopicType==1，显示普通非房产样式,TopicType==2，显示房产样式
				if(jsonResponse.Data.get(0).TopicType == 1)
				{
					llyt_common.setVisibility(View.VISIBLE);
					llyt_houses.setVisibility(View.GONE);
					tv_toptic_title.setText("#" + jsonResponse.Data.get(0).Title + "#");
					tv_topic_desc.setText(jsonResponse.Data.get(0).Desc);
					imgv_dong_circle_head_bg.setOnClickListener(null);
				}else  if(jsonResponse.Data.get(0).TopicType == 2)
				{
					llyt_common.setVisibility(View.GONE);
					llyt_houses.setVisibility(View.VISIBLE);
					tv_toptic.setText("#" + jsonResponse.Data.get(0).Title + "#");
					tv_address.setText(jsonResponse.Data.get(0).TargetInfo);
					housesUrl=jsonResponse.Data.get(0).TargetUrl;
					// Only the property style makes the header image clickable; it then opens
					// housesUrl, as the property row does.
					imgv_dong_circle_head_bg.setOnClickListener(clickListener);
				}else{
					// Any other TopicType falls back to the plain layout.
					llyt_common.setVisibility(View.VISIBLE);
					llyt_houses.setVisibility(View.GONE);
					tv_toptic_title.setText("#" + jsonResponse.Data.get(0).Title + "#");
					tv_topic_desc.setText(jsonResponse.Data.get(0).Desc);
					imgv_dong_circle_head_bg.setOnClickListener(null);
				}
				//加载图片
				if(!StringUtils.isEmpty(jsonResponse.Data.get(0).TargetImg))
				{
					// An empty TargetImg keeps the blurred default set in initData.
					imageLoader.displayImage(jsonResponse.Data.get(0).TargetImg, imgv_dong_circle_head_bg, picOptions);
				}
                TopicTile="#"+jsonResponse.Data.get(0).Title+"# "+jsonResponse.Data.get(0).Desc;
			    Url=jsonResponse.Data.get(0).ShareUrl;
				// IsFavorite, set just below, decides whether the next collect click sends the add
				// or the cancel request.
				if(jsonResponse.Data.get(0).IsFavorite )
				{
					imgv_collect.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_collect_press));
				}else{
					imgv_collect.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_collect));
				}
				IsFavorite = jsonResponse.Data.get(0).IsFavorite;
			}else {
				ToastUtil.showToast(this, "返回话题为null");
			}
		} else {
			ToastUtil.showToast(this, jsonResponse.Message);
		}
	}

	/**
	 * 获取话题圈子
	 */
	final void GetTopicCircleList(int loadType) 
	{
		// Stored so the parser knows whether to replace or append; PageIndex must already point at
		// the wanted page.
		this.loadType=loadType;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("TopicId", TopicId);
		map.put("PageIndex",PageIndex);
		map.put("PageSize",PAGESIZE);
		// The reply comes back as id 840 and is parsed by parseTopicCircleList.
		ApiRequest.request(DongCircleTopicActivity.this, 840, map, listener, false);
	}

	/**
	 * 解析话题圈子
	 */
	final void parseTopicCircleList(String jsonResult) {
		JsonResponse<List<DongDongCircleEntity>, String> jsonResponse;
		Type t = new TypeToken<JsonResponse<List<DongDongCircleEntity>, String>>() {}.getType();
		Gson gson = new Gson();
		jsonResponse = gson.fromJson(jsonResult, t);
		if (jsonResponse.StatsCode == 200) {
			if (jsonResponse.Data != null) {
				
				if(loadType == 1)
				{
					// On a first-page load, an empty result shows the placeholder sized in InitUI
					// and hides llyt_hot; a non-empty result does the reverse.
					if(jsonResponse.Data.size() == 0){
						llyt_empty.setVisibility(View.VISIBLE);
						llyt_empty_attention.setVisibility(View.GONE);
						llyt_hot.setVisibility(View.GONE);
					}else{
						llyt_empty.setVisibility(View.GONE);
						llyt_empty_attention.setVisibility(View.GONE);
						llyt_hot.setVisibility(View.VISIBLE);
					}
					// The list reference is replaced, so the adapter receives the new list through
					// setData below.
					listDongDongCircle=jsonResponse.Data;
				}else if(loadType == 2)
				{
					listDongDongCircle.addAll(jsonResponse.Data);
				}
				Message msg=Message.obtain();
				msg.what=2;
				msg.obj=jsonResponse.Data;
				// Avatars for this page are requested one second later through message 2.
				mHandler.sendMessageDelayed(msg, 1000);
				dongCircleAdapter.setData(listDongDongCircle);
				// Message 1 then checks load more against the updated list size.
				mHandler.sendEmptyMessage(1);
			}else 
			{
				// A null Data ends paging the same way as a failed reply.
				lv_dong_circle_list.stopRefresh();
				lv_dong_circle_list.setPullLoadEnable(false);
			}
		} else 
		{
			ToastUtil.showToast(this, jsonResponse.Message);
			lv_dong_circle_list.stopRefresh();
			lv_dong_circle_list.setPullLoadEnable(false);
		}
	}

	/**
	 * 收藏话题
	 */
	final void CollectionTopic() {
		        // The listener dismisses this loading dialog for id 1002 on completion, failure or
		        // a cached reply, and on any cancel.
		        createLoadingDialog(DongCircleTopicActivity.this,"加载中...");

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("TopicId", TopicId);
				ApiRequest.request(DongCircleTopicActivity.this, 1002, map, listener, false);
	}

	/**
	 * 取消收藏话题
	 */
	final void CancelTopic() {
				// Same flow as CollectionTopic but with request id 1003 and the same dismissal
				// paths.
				createLoadingDialog(DongCircleTopicActivity.this,"加载中...");

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("TopicId", TopicId);
				ApiRequest.request(DongCircleTopicActivity.this, 1003, map, listener, false);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				//返回上一级
				case R.id.imgbtn_back:
					finish();
					break;
				//更多
				case R.id.imgbtn_info:
					StatService.onEvent(DongCircleTopicActivity.this, "1075", "pass", 1);
					ToastUtil.share(DongCircleTopicActivity.this, TopicTile,Url, 2,2);
				    break;
				//收藏
				case R.id.llyt_collect:
					// Ignored until topic details have loaded, since both the choice of request
					// and the counter depend on entity.
					if(entity!=null)
					{
				    if(IsFavorite){
				    	//取消收藏
				    	 CancelTopic();
						}else
						{
							//收藏
							CollectionTopic();
						}
					}
					break;
				//查看楼盘详情   图片
			    case R.id.imgv_dong_circle_head_bg:
				//查看楼盘详情   文本点击
				case R.id.llyt_houses:
					// Both the header image and the property row land here; an empty housesUrl
					// only shows a toast.
					StatService.onEvent(DongCircleTopicActivity.this, "1076", "pass", 1);
					if(!StringUtils.isEmpty(housesUrl))
					{
						ToastUtil.openWebPage(DongCircleTopicActivity.this, housesUrl);
					}else{
						ToastUtil.showToast(DongCircleTopicActivity.this, "暂无楼盘详情");
					}
						break;
			}
		}
	};

	/**
	 * 网络请求返回
	 */
	private RequestListener listener = new RequestListener() {
		@Override
		public void onException(BaseException e, int id) {
			LogUtil.trace("DongCircleTopicActivity_onException", e.getMessage());
			// A failed list request stops the refresh, turns off load more and turns pull to
			// refresh on so the user can retry. Other ids only close the loading dialog, and the
			// network error is shown for every id.
			switch (id) {
				case 840:
					lv_dong_circle_list.stopRefresh();
					lv_dong_circle_list.setPullLoadEnable(false);
					lv_dong_circle_list.setPullRefreshEnable(true);
					break;
				case 1003:
					cancleLoadingDialog();
					break;
				case 1002:
					cancleLoadingDialog();
					break;
				case 1008:
					cancleLoadingDialog();
					break;

			}
			NetworkUtil.showNetworkError(DongCircleTopicActivity.this);
			lv_dong_circle_list.stopRefresh();
		}

		@Override
		public void onCancel() {
			LogUtil.trace("DongCircleTopicActivity_onCancel", "onCancel");
			cancleLoadingDialog();
			lv_dong_circle_list.stopRefresh();
			// A cancelled request leaves paging off but refresh on, as a list failure does.
			lv_dong_circle_list.setPullLoadEnable(false);
			lv_dong_circle_list.setPullRefreshEnable(true);
		}

		@Override
		public void onComplete(String result, int id) {
			LogUtil.trace("DongCircleTopicActivity_onComplete", result);
			// Every reply stops any refresh animation before it is dispatched by id.
			lv_dong_circle_list.stopRefresh();
			switch (id) {
				case 840:
					lv_dong_circle_list.setPullRefreshEnable(true);
					parseTopicCircleList(result);
					break;
				case 1003: {
					cancleLoadingDialog();
					JsonToken jsonToken;
					Gson gson = new Gson();
					Type type = new TypeToken<JsonToken>() {
					}.getType();

					jsonToken = gson.fromJson(result, type);
					// On success the icon, counter and IsFavorite are updated locally instead of
					// fetching the topic details again.
					if (jsonToken.StatsCode == 200) {
						imgv_collect.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_collect));
						ToastUtil.showToast(DongCircleTopicActivity.this, "取消收藏");
						if (entity != null) {
							// Example: FavoriteCount 5 shows 4 after a cancel, and 5 again after a
							// later successful collect.
							entity.FavoriteCount--;
							tv_collect.setText(
									Html.fromHtml(
											getString(R.string.collect) + ":" + "<strong><font size=16 color=#313131>" + entity.FavoriteCount + "</font></strong>"
									)
							);
						}

						IsFavorite = false;
						/**
						 * 收藏执行刷新页面
						 */
						Intent intent = new Intent();
						intent.putExtra("IsFavorite", IsFavorite);
						intent.putExtra("TopicId", entity.TopicId);
						// The broadcast carries the new favourite state and the topic id under
						// action_refrush_topic for any registered receiver.
						intent.setAction("action_refrush_topic");
						sendBroadcast(intent);
					} else {
						ToastUtil.showToast(DongCircleTopicActivity.this, jsonToken.Message);
					}
				}
				break;
				case 1002: {
					cancleLoadingDialog();
					JsonToken jsonToken;
					Gson gson = new Gson();
					Type type = new TypeToken<JsonToken>() {
					}.getType();

					jsonToken = gson.fromJson(result, type);
					if (jsonToken.StatsCode == 200) {
						ToastUtil.showToast(DongCircleTopicActivity.this, "收藏成功");
						imgv_collect.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_collect_press));
						if (entity != null) {
							entity.FavoriteCount++;
							tv_collect.setText(
									Html.fromHtml(
											getString(R.string.collect) + ":" + "<strong><font size=16 color=#313131>" + entity.FavoriteCount + "</font></strong>"
									)
							);
						}
						IsFavorite = true;
						/**
						 * 收藏执行刷新页面
						 */
						Intent intent = new Intent();
						intent.putExtra("IsFavorite", IsFavorite);
						intent.putExtra("TopicId", entity.TopicId);
						intent.setAction("action_refrush_topic");
						sendBroadcast(intent);
					} else {
						ToastUtil.showToast(DongCircleTopicActivity.this, jsonToken.Message);
					}
				}
				break;
				case 1008:
					parseTopicInfo(result);
					break;

			}
		}

		@Override
		public void onCache(String result, int id) {
			LogUtil.logValue("DongCircleTopicActivityonCache", id);
			// A cached reply only turns pull to refresh on and closes the favourite loading
			// dialog; its content is not parsed.
			lv_dong_circle_list.setPullRefreshEnable(true);
			switch (id) {
				case 1002:
					cancleLoadingDialog();
					break;
				case 1003:
					cancleLoadingDialog();
					break;
			}
		}
	};

	/**
	 * 咚圈详情变化时刷新列表
	 */
	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action_dong_circle_details")) {
				LogUtil.logValue("DongCircleTopicActivity", "刷新我的咚圈");
				// Absent extras default to 0 or false, so an update broadcast without counts sets
				// those fields to zero.
				boolean IsDelete = intent.getBooleanExtra("IsDelete", false);
				int CommentCount = intent.getIntExtra("CommentCount", 0);
				int CollectCount = intent.getIntExtra("CollectCount", 0);
				int CircleId = intent.getIntExtra("CircleId", 0);
				boolean IsCollect = intent.getBooleanExtra("IsCollect", false);
				int ZanCount = intent.getIntExtra("ZanCount", 0);
				boolean IsZan = intent.getBooleanExtra("IsZan", false);
				if (IsDelete) {
					boolean isNeedRefresh = false;
					// Removes the first post with the matching CircleId; the loop stops there.
					Iterator<DongDongCircleEntity> iterator = listDongDongCircle.iterator();

					while (iterator.hasNext()) {
						DongDongCircleEntity data = iterator.next();

						if (data.CircleId == CircleId) {
							iterator.remove();
							isNeedRefresh = true;
							break;
						}
					}
					if (isNeedRefresh) {
						// Counts the whole pages kept after the removal. Example: 41 posts become
						// 40, and (40 - 1) / 20 = 1, so the first 20 stay and page 1 is fetched
						// again. 20 posts become 19, and (19 - 1) / 20 = 0, so the list reloads
						// from page 0. One post becoming none gives -1 / 20, which Java truncates
						// to 0.
						int leftTotalPage = (listDongDongCircle.size() - 1) / PAGESIZE;

						if (leftTotalPage == 0) {
							// The list is cleared and redrawn before reloading so the removed post
							// disappears at once.
							listDongDongCircle.clear();
							dongCircleAdapter.notifyDataSetChanged();
							PageIndex = 0;
							GetTopicCircleList(1);
						} else {
							// subList returns a view of the first leftTotalPage*PAGESIZE items of
							// the old list, not a copy. The trimmed tail is then fetched again
							// with loadType 2 at the page index after the kept items and appended.
							listDongDongCircle = listDongDongCircle.subList(0, leftTotalPage * PAGESIZE);

							dongCircleAdapter.notifyDataSetChanged();
							PageIndex = leftTotalPage;
							GetTopicCircleList(2);
						}
					}
				} else {
					// Updates that are not deletions copy the counts and flags into each row with
					// the matching CircleId and redraw the list.
					for (int i = 0; i < listDongDongCircle.size(); i++) {
						if (listDongDongCircle.get(i).CircleId == CircleId) {
							listDongDongCircle.get(i).CollectCount = CollectCount;
							listDongDongCircle.get(i).CommentCount = CommentCount;
							listDongDongCircle.get(i).IsCollect = IsCollect;
							listDongDongCircle.get(i).IsZan = IsZan;
							listDongDongCircle.get(i).ZanCount = ZanCount;

							dongCircleAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}
}
