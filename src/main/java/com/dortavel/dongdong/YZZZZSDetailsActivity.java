/*
 * Shows the detail page of an owner's house for sublet or resale in a WebView. The page loads from
 * the "SourceUrl" extra and carries login and device headers. At the same time the house record is
 * fetched from the sale or rent API, picked by the "type" extra. A successful, active record turns
 * on the chat, complaint and share controls. Share fields can come from two places: the page's
 * JavaScript through local_obj, or the API record. Once the page has supplied them, the API record
 * no longer overwrites title, link or image. Back navigation walks the WebView history before the
 * activity closes.
 */
package com.dortavel.dongdong;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.DemandApi;
import com.dortavel.api.RentDemandApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.OwnerHouseInfo;
import com.dortavel.entity.OwnerHouseInfoEntity;
import com.dortavel.entity.ShareEntity;
import com.dortavel.module.PayWebViewClient;
import com.dortavel.net.StringObserver;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.FontTextView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 业主转租转售详情
 */
@SuppressLint("JavascriptInterface")
public class YZZZZSDetailsActivity extends BaseActivity {
	
	/** 售房*/
	public static final int Type_SALE = 0;
	/** 租房*/
	public static final int TYPE_RENT = 1;
	/**
	 * Picks the API used in getYZZZZSHouseDetails; it stays Type_SALE when the intent has no
	 * extras.
	 */
	private int type = Type_SALE;
	private int HouseId;
	private String SourceUrl="";
	private WebView wv_home_details;
	private LinearLayout llytllyt_home_details_talk;
	private LinearLayout llyt_home_details_complaint;
	private ImageView imgbtn_back;
	private ImageView imgbtn_more; //分享
	private ProgressBar pb_web;
	private FontTextView tv_title;
	/**
	 * One map holds both the Authorization header (put in onCreate) and the User-Agent header (put
	 * in initData), and both go to the first loadUrl call.
	 */
	private final Map<String, String> additionalHttpHeaders = new HashMap<>();

	/**
	 * Stays null until a successful response arrives; the chat and complaint handlers check for
	 * null before using it.
	 */
	private OwnerHouseInfoEntity HouseInfo;
	/**
	 * Becomes true only after the page's getShareInfo parses fully; after that, API responses
	 * leave title, sUrl and imageUrl alone.
	 */
	private boolean isLoadgetShareInfo = false;
	private String imageUrl = "";
	private String title ="";
	private String content ="";
	private String sUrl ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yzzzzs_details);
		// Must run before initData, because the map is passed to loadUrl there; the value has the
		// form "u=<userId>,t=<token>,s=<session>,sourceApp=2".
		additionalHttpHeaders.put("Authorization", "u="+getLoginUser().getUserId()+",t="+getLoginUser().getToken()+",s="+ AppContext.SessionId +",sourceApp=2");
		initUI();
		initData();
	}
	
	private void initUI() {
		tv_title = (FontTextView) findViewById(R.id.tv_title);
		imgbtn_back = (ImageView) findViewById(R.id.imgbtn_back);
		
		imgbtn_more = (ImageView) findViewById(R.id.imgbtn_more);
		// The share button stays hidden until a response reports the house as active.
		imgbtn_more.setVisibility(View.GONE);
		llytllyt_home_details_talk = (LinearLayout) findViewById(R.id.llyt_home_details_left);
		llyt_home_details_complaint = (LinearLayout) findViewById(R.id.llyt_home_details_complaint);
		wv_home_details = (WebView) findViewById(R.id.wv_home_details);
		pb_web = (ProgressBar) findViewById(R.id.pb_web);
		
		imgbtn_back.setOnClickListener(clickListener);
		imgbtn_more.setOnClickListener(clickListener);
		llytllyt_home_details_talk.setOnClickListener(clickListener);
		llyt_home_details_complaint.setOnClickListener(clickListener);
		// Chat and complaint stay disabled until an active house record comes back, so a tap
		// cannot act on a house that is missing or inactive.
		llytllyt_home_details_talk.setEnabled(false);
		llyt_home_details_complaint.setEnabled(false);
	}


	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		// With no extras, type stays sale, HouseId stays 0 and SourceUrl stays "".
		if (getIntent().getExtras() != null) {
			type = getIntent().getExtras().getInt("type", Type_SALE);
			HouseId = getIntent().getExtras().getInt("HouseId", 0);
			SourceUrl = getIntent().getExtras().getString("SourceUrl");
		}

		pb_web.setMax(100);
		wv_home_details.getSettings().setJavaScriptEnabled(true);
		// Registered before loadUrl, so scripts on the first page can call showSource and
		// getShareInfo.
		wv_home_details.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		wv_home_details.setWebChromeClient(new WebChromeClient());

		// Appends app version, device id and flags to the WebView's default agent string; the
		// result is both set on the settings and sent as a header.
		additionalHttpHeaders.put("User-Agent",wv_home_details.getSettings().getUserAgentString() + " IsApp=true Appversion="
				+ AppContext.versionCode + " DeviceId=" + AppContext.IMEI+" fromyituapp=2");
		wv_home_details.getSettings().setUserAgentString(additionalHttpHeaders.get("User-Agent"));
		wv_home_details.loadUrl(SourceUrl, additionalHttpHeaders);
		PayWebViewClient webViewClient = new PayWebViewClient(this, wv_home_details){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links go to the dialer instead of the WebView; the method returns true even
				// when no dialer resolves, so the WebView never tries to load the tel: URL itself.
				if(url.startsWith("tel:")){
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(url));
					if(intent.resolveActivity(getPackageManager()) != null){
						startActivity(intent);
					}
					return true;
				}else{
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
		};
		wv_home_details.setWebViewClient(webViewClient);
		Phone phone = new Phone();
		wv_home_details.addJavascriptInterface(phone, "androidPhoneObject");
		getYZZZZSHouseDetails();
	}

	/**
	 * Exposed to page scripts as androidPhoneObject; exceptions from placing the call are printed
	 * rather than thrown back into the JavaScript caller.
	 */
	private class Phone{
		@JavascriptInterface
		public void call(String tel) {
			try {
				IntentNavigator.startCallPhone(YZZZZSDetailsActivity.this, tel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	public void getYZZZZSHouseDetails(){
		// Any value other than Type_SALE, TYPE_RENT included, takes the rent branch; sale sends
		// HouseId in a map, rent passes it directly.
		if(type == Type_SALE)
		{
			HashMap<String,Object> param=new HashMap<>();
			param.put("HouseId",HouseId);
			DemandApi.getSaleHouse(param,saleHouseListener);
		}
		else
			RentDemandApi.getRentHouse(HouseId, rentHouseListener);
	}

	private StringObserver saleHouseListener =new StringObserver(){
		@Override
		public void onNext(String response) {
			Logger2.debug("_onComplete", response);
			JsonResponse<OwnerHouseInfo, String> res = new Gson().fromJson(response,
					new TypeToken<JsonResponse<OwnerHouseInfo, String>>(){}.getType());
			// StatsCode 200 counts as success, and any other code toasts the server's Message; a
			// 200 with null Data or HouseInfo changes nothing.
			if(res.StatsCode == 200){
				if(res.Data != null && res.Data.HouseInfo!=null){
					HouseInfo = res.Data.HouseInfo;
					if(res.Data.HouseInfo.IsActive){
						imgbtn_more.setVisibility(View.VISIBLE);
						llytllyt_home_details_talk.setEnabled(true);
						llyt_home_details_complaint.setEnabled(true);
						if(!isLoadgetShareInfo){
							title=HouseInfo.ProjectName;
							sUrl=HouseInfo.SourceUrl;
							// The first ProjectImg entry's ThumbImage becomes the share image;
							// with a null or empty list, imageUrl keeps its earlier value.
							if(res.Data.HouseInfo.ProjectImg != null && res.Data.HouseInfo.ProjectImg.size()>0){
								imageUrl = res.Data.HouseInfo.ProjectImg.get(0).ThumbImage;
							}

						}
					}else{
						IntentNavigator.showToast(YZZZZSDetailsActivity.this, "房源已经下架");
					}
				}
			}else{
				IntentNavigator.showToast(YZZZZSDetailsActivity.this, res.Message);
			}

		}

		@Override
		public void onError(Throwable throwable) {
			IntentNavigator.showToast(YZZZZSDetailsActivity.this, throwable.getMessage());
		}
	};

	private StringObserver rentHouseListener=new StringObserver(){
		// The Gson target type is built once per observer rather than once per response.
		private Type mType = new TypeToken<JsonResponse<OwnerHouseInfo, String>>(){}.getType();
		@Override
		public void onNext(String response) {
			// Responses that arrive after the activity is gone are dropped, so no view or toast is
			// touched.
			if(LifecycleUtils.isActivityDead(YZZZZSDetailsActivity.this))
				return;
			JsonResponse<OwnerHouseInfo, String> res = new Gson().fromJson(response,mType);
			if(res.StatsCode == 200){
				if(res.Data != null && res.Data.HouseInfo!=null){
					HouseInfo = res.Data.HouseInfo;
					if(res.Data.HouseInfo.IsActive){
						imgbtn_more.setVisibility(View.VISIBLE);
						llytllyt_home_details_talk.setEnabled(true);
						llyt_home_details_complaint.setEnabled(true);
						if(!isLoadgetShareInfo){
							title=HouseInfo.ProjectName;
							sUrl=HouseInfo.SourceUrl;
							if(res.Data.HouseInfo.ProjectImg != null && res.Data.HouseInfo.ProjectImg.size()>0){
								imageUrl = res.Data.HouseInfo.ProjectImg.get(0).ThumbImage;
							}
						}
					}else{
						IntentNavigator.showToast(YZZZZSDetailsActivity.this, "房源已经下架");
					}
				}
			}else{
				IntentNavigator.showToast(YZZZZSDetailsActivity.this, res.Message);
			}
		}

		@Override
		public void onError(Throwable throwable) {
			if(LifecycleUtils.isActivityDead(YZZZZSDetailsActivity.this))
				return;
			IntentNavigator.showToast(YZZZZSDetailsActivity.this, throwable.toString());
		}
	};



	public final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(String html) {
			Logger2.info("InJavaScriptLocalObj", "__showSource____"+html+"____");
			// Only fills an empty imageUrl, so an image already set by the API or by getShareInfo
			// is kept.
			if(TextUtils.isEmpty(imageUrl))
			{
				imageUrl=html;
			}
		}
		@JavascriptInterface
		public void getShareInfo(String shareInfo) {
			Logger2.info("InJavaScriptLocalObj", "___getShareInfo___"+shareInfo+"____");
			if(!TextUtils.isEmpty(shareInfo)){
				JSONObject jsonObject;
				try {
					// getString throws on a missing key, and fields assigned before that point
					// stay changed. Example: JSON with sUrl and title but no content updates both,
					// leaves the flag false, and a later API response may overwrite them again.
					jsonObject = new JSONObject(shareInfo);
					sUrl = jsonObject.getString("sUrl");
					title = jsonObject.getString("title");
					content = jsonObject.getString("content");
					if(!TextUtils.isEmpty(jsonObject.getString("imgUrl"))){
						imageUrl =  jsonObject.getString("imgUrl");
					}
					// Set last, so it only marks input where all four keys parsed.
					isLoadgetShareInfo = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_back:
				if(wv_home_details.canGoBack()){
					wv_home_details.goBack();
				}else{
					finish();
				}
				break;
			case R.id.llyt_home_details_left://聊天
				if(HouseInfo!=null){
					IntentNavigator.startUserInfo(YZZZZSDetailsActivity.this, HouseInfo.UserId);
				}
				break;
			case R.id.llyt_home_details_complaint://投诉
				// When requireLogin returns false, the click ends with no complaint screen opened.
				if (!UserSessionUtil.requireLogin(YZZZZSDetailsActivity.this)) return;
				if(HouseInfo!=null){
					IntentNavigator.startOwnerComplain(YZZZZSDetailsActivity.this,HouseInfo.UserId, HouseInfo.SourceID, HouseInfo.SourceType);
				}
				break;
			case R.id.imgbtn_more:
				// A fixed fallback image is used when neither the page nor the API gave one.
				if(StringUtils.isEmpty(imageUrl))
					imageUrl="http://static.example/Content/images/links.png";
				// The share screen opens after 500 ms on the main thread, and request code 9 is
				// matched in onActivityResult.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ShareEntity shareEntity = new ShareEntity(title, content,sUrl, imageUrl,8);
						IntentNavigator.startShareForResult(YZZZZSDetailsActivity.this, shareEntity, 9);
					}
				},500);
				break;
			default:
				break;
			}
		}
	};


	public class WebChromeClient extends android.webkit.WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar hides; any lower value shows it again, so a second load brings the
			// bar back.
			if (newProgress == 100) {
				pb_web.setVisibility(View.GONE);
			} else {
				if (pb_web.getVisibility() == View.GONE)
					pb_web.setVisibility(View.VISIBLE);
				pb_web.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history first and only falls through to the default close
		// when there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_home_details.canGoBack()) {
			wv_home_details.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 9 is the share screen; an OK result with IsRefresh true reloads the page.
		if(requestCode ==9)
		{
			if(resultCode ==RESULT_OK)
			{
				if(data.getBooleanExtra("IsRefresh",false))
				{
					wv_home_details.reload();
				}
			}
		}

	}

	@Override
	public void finish() {
		 // Clears the window's view tree before the normal finish runs.
		 ViewGroup view = (ViewGroup) getWindow().getDecorView();  
		 view.removeAllViews();
		super.finish();
	}
	
	@Override
	public void refresh(Object... params) {
		super.refresh(params);
		// params[0] is parsed as an int; the value 1000 copies the WebView's page title into the
		// header.
		if (Integer.parseInt(params[0].toString()) == 1000) {
			tv_title.setText(wv_home_details.getTitle());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both observers are cancelled, although only the one for the current type was subscribed.
		rentHouseListener.cancel();
		saleHouseListener.cancel();
	}
}
