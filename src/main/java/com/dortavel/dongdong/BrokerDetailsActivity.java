/*
 * Shows one broker's profile, looked up by the integer "BrokerId" passed in the launching intent's
 * extras. InitUI binds the views and reads the extras, then LoadOption sends request flag 24. The
 * shared listener routes that reply to CacheOption, which fills the text, header image and photo
 * strip and sets isLoadSuccess. The contact button sends flag 8, and the first menu item sends
 * flag 28, through the same listener. The call, chat, contact and blacklist actions stay blocked
 * by a toast until isLoadSuccess is true.
 */
package com.dortavel.dongdong;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dortavel.api.ApiClient;
import com.dortavel.base.BaseActivity;
import com.dortavel.entity.BrokerDetailsEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonToken;
import com.dortavel.service.AppContext;
import com.dortavel.util.Base64FileUtil;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.StringUtil;
import com.dortavel.util.TimeUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.ActionMenuDialog;
import com.dortavel.widget.FontTextView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.lang.reflect.Type;
import java.util.HashMap;

public class BrokerDetailsActivity extends BaseActivity {

	private static final String TAG = "BrokerDetailsActivity";
	/** UI控件 **/
	private ImageButton imgbtn_back,imgbtn_action,imgbtn_attention;
	private LinearLayout llyt_photo,llyt_content;
	private FontTextView tv_title,tv_registertime,tv_companyname,tv_summary,tv_details_brokername;
	Button btn_addto_contacts;
	private Button btn_sendmsg;
	private ImageView imgv_broker_header;
	private LinearLayout llyt_call_phone;
	
	ActionMenuDialog dialog ;
	
	private DisplayImageOptions options_head,options_img;
	private ImageLoader imageLoader;
	private String[] dialog_text;
	
	/**
	 * Mirrors the server's IsFriend value. ContactOperate uses it to choose OperateType, and it
	 * flips after each successful flag 8 reply.
	 */
	boolean bFriend = false;
	/**
	 * Stays 0 when no extras arrive; InitUI treats 0 as "no broker" and closes the screen.
	 */
	private int BrokerId = 0;

	BrokerDetailsEntity stBrokerDetail;
	/**
	 * Set to true only by CacheOption on a 200 reply. Until then the data-dependent clicks only
	 * show a loading toast.
	 */
	boolean isLoadSuccess = false;
	
	private boolean isShowSendMsgBtn;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brokerdetails);
        
        imageLoader = ImageLoader.getInstance();
        //设置头像显示属性
        options_head = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_broker)
			.showImageForEmptyUri(R.drawable.ic_broker)
			.showImageOnFail(R.drawable.ic_broker)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)		// 设置图片的解码类型
			.build();
        //设置图片显示属性
        options_img = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.bg_img_default)
			.showImageForEmptyUri(R.drawable.bg_img_default)
			.showImageOnFail(R.drawable.bg_img_default)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)		// 设置图片的解码类型
			.build();
        // Both option sets are built before InitUI, because InitUI starts the request whose reply
        // displays images with them.
        InitUI();
	}
	 
	/**
	 * 方法介绍：初始化UI
	 * 参数介绍：
	 * 返回类型：void
	 */
	private void InitUI() {
		imgbtn_back = (ImageButton) this.findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView) this.findViewById(R.id.tv_title);
		imgbtn_action = (ImageButton) this.findViewById(R.id.imgbtn_action);
		imgbtn_attention = (ImageButton) this.findViewById(R.id.imgbtn_attention);
		tv_registertime = (FontTextView)findViewById(R.id.tv_registertime);
		tv_companyname =  (FontTextView)findViewById(R.id.tv_companyname);
		tv_summary = (FontTextView)findViewById(R.id.tv_summary);
		tv_details_brokername = (FontTextView)findViewById(R.id.tv_details_brokername);
		btn_addto_contacts = (Button)findViewById(R.id.btn_addto_contacts);
		btn_sendmsg = (Button)findViewById(R.id.btn_sendmsg);
		llyt_call_phone = (LinearLayout) findViewById(R.id.llyt_call_phone);
		imgv_broker_header = (ImageView)findViewById(R.id.imgv_broker_header);
		llyt_content = (LinearLayout)findViewById(R.id.llyt_content);
		llyt_photo = (LinearLayout)findViewById(R.id.llyt_photo);
		
		
		imgbtn_action.setVisibility(View.VISIBLE);
		// The attention button is hidden, so its click branch only runs if something makes it
		// visible again.
		imgbtn_attention.setVisibility(View.GONE);
		imgbtn_back.setOnClickListener(clickListener);
		imgbtn_action.setOnClickListener(clickListener);	
		imgbtn_attention.setOnClickListener(clickListener);
		btn_addto_contacts.setOnClickListener(clickListener);
		llyt_call_phone.setOnClickListener(clickListener);
		llyt_photo.setOnClickListener(clickListener);
		btn_sendmsg.setOnClickListener(clickListener);
		
		dialog_text = getResources().getStringArray(R.array.brokerdetail_more_text);
		// The menu texts come from a string array; selectItem treats index 0 as the blacklist
		// action and index 1 as a plain dismiss.
		dialog = new ActionMenuDialog(this,dialog_text,R.style.notitle_dialog);
		dialog.setOnItemSelectListener(new ActionMenuDialog.OnItemSelectListener() {
			
			@Override
			public void selectItem(int which) {
				switch (which) {
				case 0:
					if(dialog.isShowing())
						dialog.dismiss();
					// The menu is dismissed first, so it also closes when the blacklist request is
					// refused because data has not loaded.
					if(!isLoadSuccess){
						ToastUtil.showToast(BrokerDetailsActivity.this, "正在加载经纪人信息");
						return;
					}
					BlackListOperate();
					break;
				case 1:
					if(dialog.isShowing())
						dialog.dismiss();
					break;

				default:
					break;
				}
				
			}
		});
		tv_title.setText(R.string.details);
		
		// Without extras, BrokerId keeps its default 0 and the send-message button keeps its
		// layout visibility.
		if(getIntent().getExtras() != null){
			
			BrokerId = getIntent().getExtras().getInt("BrokerId");
			isShowSendMsgBtn = getIntent().getExtras().getBoolean("isShowSendMsgBtn");
			if(isShowSendMsgBtn){
				btn_sendmsg.setVisibility(View.VISIBLE);
			}else{
				btn_sendmsg.setVisibility(View.GONE);
			}
			
		}
		// finish() ends the screen right after InitUI returns, so no request is sent for id 0.
		if(BrokerId == 0){
			ToastUtil.showToast(this, "该经纪公司不存在！");
			finish();
		}else{
			LoadOption();
		}
		
	}

	/**拨打电话alertdialog**/
	final void showCallPhoneAlertDialog(final String phone){
		View setDialog = LayoutInflater.from(this).inflate(R.layout.alertdialog_callphone, null);
		android.app.AlertDialog.Builder  dBuilder = new AlertDialog.Builder(this);
		dBuilder.setView(setDialog);
		dBuilder.setCancelable(false);
		final android.app.AlertDialog dialog = dBuilder.create();
		// setCancelable(false) blocks the back key, but a touch outside still closes the dialog.
		dialog.setCanceledOnTouchOutside(true);
		FontTextView callButton =(FontTextView)setDialog.findViewById(R.id.tv_callphone_detail);
		FontTextView cancelButton = (FontTextView)setDialog.findViewById(R.id.tv_cancel);
		FontTextView tv_telphone_num = (FontTextView)setDialog.findViewById(R.id.tv_telphone_num);
		tv_telphone_num.setText(phone);
		dialog.show();		
		callButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToastUtil.callPhone(BrokerDetailsActivity.this, phone);
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
	}
	/**
	 * 方法介绍：点击事件
	 * 参数介绍：
	 * 返回类型：void
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Views are told apart by id, so one listener serves every clickable view bound in
			// InitUI.
			switch (v.getId()) {
			case R.id.imgbtn_back:
				finish();
				break;
			case R.id.llyt_call_phone:
				if(!isLoadSuccess){
					ToastUtil.showToast(BrokerDetailsActivity.this, "正在加载经纪人信息");
					return;
				}
				// isLoadSuccess guarantees stBrokerDetail is set here. An empty BrokerPhone does
				// nothing, with no message.
				if(!stBrokerDetail.BrokerPhone.equals("")){
					showCallPhoneAlertDialog(stBrokerDetail.BrokerPhone);
				}
			break;
			case R.id.llyt_photo:
				// Checks stBrokerDetail for null instead of isLoadSuccess; both are set only by a
				// 200 reply, so the two tests agree.
				if(stBrokerDetail == null){
					ToastUtil.showToast(BrokerDetailsActivity.this, "正在加载…");
				}else{
					ToastUtil.toDongList(BrokerDetailsActivity.this, stBrokerDetail.BrokerId, 2, false);
				}
			break;
			case R.id.btn_sendmsg:
				if(!isLoadSuccess){
					ToastUtil.showToast(BrokerDetailsActivity.this, "正在加载经纪人信息");
					return;
				}
				ToastUtil.startChat(BrokerDetailsActivity.this, stBrokerDetail.BrokerPhone, stBrokerDetail.BrokerName, stBrokerDetail.BrokerPhoto, 2,stBrokerDetail.BrokerId,false, true,"");
			break;
			case R.id.btn_addto_contacts:
				if(!isLoadSuccess){
					ToastUtil.showToast(BrokerDetailsActivity.this, "正在加载经纪人信息");
					return;
				}
				// Passes the current friend state so ContactOperate sends removal ("2") for a
				// friend and addition ("1") otherwise.
				ContactOperate(bFriend);
				break;
			case R.id.imgbtn_attention:
				ToastUtil.showToast(BrokerDetailsActivity.this, "正在开发中");
				break;
				
			case R.id.imgbtn_action:
				dialog.show();
				break;
			default:
				break;
			}

		}
	};
	


	/*
	 * 获取经纪人infor
	 */
	private void LoadOption(){

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// The id is sent as an int here, while ContactOperate sends it as a String.
		hashMap.put("BrokerId", BrokerId);
		
		
		// Flag 24 is the key onComplete uses to send the reply to CacheOption.
		ApiClient.request(getApplicationContext(),
				24, hashMap, listener, true);
	}
	
	
	/******
	 * 处理经纪人详情数据
	 ********/
	final void CacheOption(String result) {
		Gson gson = new Gson();
		Type type =new TypeToken<JsonResponse<BrokerDetailsEntity, String>>(){}.getType();
		// Parses into a generic JsonResponse whose Data is a BrokerDetailsEntity; only StatsCode
		// 200 counts as success.
		JsonResponse<BrokerDetailsEntity,String> response = gson.fromJson(result,type);
		if (response.StatsCode == 200) {
			stBrokerDetail = response.Data;
			// The server's register time is parsed and re-formatted as yyyy-MM-dd before it fills
			// the registertime format string.
			tv_registertime.setText(String.format(getString(R.string.registertime),
						TimeUtil.formatDate("yyyy-MM-dd", TimeUtil.parseDate(stBrokerDetail.BrokerRegisterTime))));
				// Each empty part is dropped: branch "A" with name "B" gives "A-B", and an empty
				// branch gives just "B".
				tv_companyname.setText("所属分行："+(StringUtil.isEmpty(stBrokerDetail.BrokerBranch)?"":stBrokerDetail.BrokerBranch+"-")+(StringUtil.isEmpty(stBrokerDetail.BranchName)?"":stBrokerDetail.BranchName));
				tv_summary.setText("简介："+(StringUtil.isEmpty(stBrokerDetail.Intro)?"":stBrokerDetail.Intro));
				tv_details_brokername.setText(stBrokerDetail.BrokerName);
				// A broker who is already a friend gets a disabled button, so no removal can be
				// started from this screen.
				if(stBrokerDetail.IsFriend){
					btn_addto_contacts.setText(getString(R.string.have_been_addcontacts));
					btn_addto_contacts.setEnabled(false);
				}else{
					btn_addto_contacts.setText(getString(R.string.addcontacts));
				}
				bFriend = stBrokerDetail.IsFriend;
				// Set only after every text field is filled, so the click handlers never see
				// half-filled views.
				isLoadSuccess = true;
				imageLoader.displayImage(stBrokerDetail.BrokerPhoto, imgv_broker_header, options_head	, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) { 
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// When the load succeeds, the loader's bitmap is replaced by the one
						// Base64FileUtil.convertBitmap returns; failures keep the default icon
						// from options_head.
						if(null!=loadedImage){
							Bitmap bitmap = Base64FileUtil.convertBitmap(loadedImage);
							((ImageView)view).setImageBitmap(bitmap);
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) { 
					}
				});
				
				// Runs only on success, after stBrokerDetail has been assigned, because initPhoto
				// reads its ImageList.
				initPhoto();
				
				
		}else
		{
			ToastUtil.showToast(this, response.Message);
		}
		
	
	
	}

	/*
	 * 显示图片
	 */
	private void initPhoto(){
		
		// The width logged here is the same value the thumbnail size below is computed from.
		LogUtil.debug("dongdong", "w:"+llyt_content.getWidth());
		// An empty image list adds no thumbnails and leaves the strip as the layout defines it.
		if(stBrokerDetail.ImageList.size() == 0){
			return;
		}
		 String ImgSmallUrl[] = new String[stBrokerDetail.ImageList.size()];
		 String ImgBigUrl[] = new String[stBrokerDetail.ImageList.size()];
		 // At most four thumbnails are shown; the URL arrays are sized to the full list but filled
		 // only up to maxCount.
		 int maxCount = stBrokerDetail.ImageList.size()<=4?stBrokerDetail.ImageList.size():4;
		for(int i=0;i<maxCount;i++){
			// Four equal squares share the width minus three 10px gaps: a 1000px row gives
			// (1000-30)/4 = 242, and 4*242+30 = 998 fits.
			int iWidth = (llyt_content.getWidth() - 10*3)/4;
			ImgSmallUrl[i]= stBrokerDetail.ImageList.get(i).ImgSmallUrl;
			ImgBigUrl[i]= stBrokerDetail.ImageList.get(i).ImgBigUrl;
			ImageView imageView = new ImageView(this);
			imageView.setTag(i);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageLoader.displayImage(stBrokerDetail.ImageList.get(i).ImgSmallUrl, imageView, options_img);
			LinearLayout.LayoutParams layoutParams = new LayoutParams(iWidth, iWidth);
			// Only thumbnails after the first get a 10px left margin, matching the three gaps
			// counted in iWidth.
			if(i!=0)
			{
				layoutParams.setMargins(10, 0, 0, 0);
			}
			imageView.setLayoutParams(layoutParams);
			llyt_content.addView(imageView);
			// Each thumbnail opens the same list as tapping the photo row, whichever thumbnail was
			// tapped.
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(stBrokerDetail == null){
						ToastUtil.showToast(BrokerDetailsActivity.this, "正在加载…");
					}else{
						ToastUtil.toDongList(BrokerDetailsActivity.this, stBrokerDetail.BrokerId, 2, false);
					}
					
				}
			});
		}
	}
	/**
	 * 方法介绍：添加／删除通信录
	 * 参数介绍：isfriend:是否已在通讯录中
	 * 返回类型：void
	 */
	final void ContactOperate(boolean isfriend) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("BrokerId",String.valueOf(stBrokerDetail.BrokerId));
		hashMap.put("OperateType", isfriend?"2":"1");
		ApiClient.request(getApplicationContext(),
				8, hashMap, listener, true);

	}
	
	/**
	 * 方法介绍：黑名单--操作
	 * 参数介绍：
	 * 返回类型：void
	 */
	final void BlackListOperate() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("BrokerId",stBrokerDetail.BrokerId);
		hashMap.put("OperateType", 1);
		ApiClient.request(getApplicationContext(),
				28, hashMap, listener, true);
	}
	
	
	/**
	 * 方法介绍：监听回调
	 * 参数介绍：
	 * 返回类型：void
	 */
	private RequestListener listener = new RequestListener() {
		@Override
		public void onException(BaseException e, int flag) {
			LogUtil.debug(TAG + "_onException", e.getMessage());
			// Every failed request, whatever its flag, shows the same network error.
			NetworkUtil.showNetworkError(BrokerDetailsActivity.this);
			
		}

		@Override
		public void onCancel() {
			LogUtil.debug(TAG + "_onCancel", "onCancel");

		}

		@Override
		public void onComplete(String result, int flag) {
			LogUtil.debug(TAG + "_onComplete", result);
			Gson gson = new Gson();
			JsonToken jsonToken;
			switch (flag) {
			 // The broker-details reply is handed over whole, so CacheOption does the parsing and
			 // the error toast itself.
			 case 24:
				 CacheOption(result);
			break;
						
			case 8:
				jsonToken = gson.fromJson(result, new TypeToken<JsonToken>() {
				}.getType());
				// A non-200 reply shows nothing and leaves bFriend and the button unchanged.
				if (jsonToken.StatsCode == 200) {
					// bFriend changes only here, after the server confirms, so a failed request
					// keeps the old state.
					if(bFriend){//删除通讯录
						bFriend = false;
						btn_addto_contacts.setText(getString(R.string.addcontacts));
						LogUtil.info(TAG, "删除通讯录成功");
						ToastUtil.showToast(BrokerDetailsActivity.this, jsonToken.Message);
					}else{//添加通讯录
						bFriend = true;
						btn_addto_contacts.setText(getString(R.string.have_been_addcontacts));
						// After an add, the button is disabled just as it is when the broker loads
						// as a friend.
						btn_addto_contacts.setEnabled(false);
						ToastUtil.showToast(BrokerDetailsActivity.this, "添加成功");
						
					}
					
				}
				break;
				
			case 28:
				jsonToken = gson.fromJson(result, new TypeToken<JsonToken>() {
				}.getType());
				if (jsonToken.StatsCode == 200) {
					ToastUtil.showToast(BrokerDetailsActivity.this, jsonToken.Message);
					// Raises the shared blacklist counter in AppContext only when the server
					// reports success.
					AppContext.BlackCount++;				
					
				} else {
					ToastUtil.showToast(BrokerDetailsActivity.this, jsonToken.Message);
				}

				break;	
						

			default:
				break;
			}
		}

		@Override
		public void onCache(String result, int what) {
			
		}

	};
}
