/*
 * Shows one agent's profile, identified by the integer TfgId intent extra. onCreate builds two
 * image display option sets, then initUI binds the views, creates a UI-thread Handler, reads the
 * intent through initData and starts the request in getData. When the response arrives with status
 * code 200, the parsed entity is stored in tfg and message 0 is posted, so the handler fills the
 * texts, builds up to four thumbnails and loads the header photo on the UI thread. Until then tfg
 * is null, which is why the click paths that read it first check for null and show a loading
 * toast.
 */
package com.dortavel.dongdong;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.ApiClient;
import com.dortavel.base.BaseActivity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.TfgEntity;
import com.dortavel.util.Base64FileUtil;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.FontTextView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 淘房哥详情类
 */
public class TfgDetailsActivity extends BaseActivity {
	// 控件
	private ImageButton imgbtn_back, imgbtn_attention, imgbtn_action;
	private FontTextView tv_title;

	ImageView imgv_header;
	FontTextView tv_name, tv_details, tv_area;	
	
	Handler handler;	
	ImageLoader imageLoader;
	DisplayImageOptions options;
	private DisplayImageOptions options1;
	
	LinearLayout llyt_area;
	private LinearLayout llyt_content,llyt_photo,llyt_sendMsg;
	
	/**
	 * Defaults to 0 and stays 0 when the intent has no extras, in which case getData still sends
	 * the request with TFGId 0.
	 */
	private int TfgId = 0;
	
	// 淘房哥数据
	TfgEntity tfg;
	
	/**
	 * 点击事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_back: // 返回
				finish();
				break;			
			// Opens the agent's listing screen with the id and type taken from the loaded entity.
			case R.id.llyt_photo:
				if(tfg == null)
					ToastUtil.showToast(TfgDetailsActivity.this, "正在加载淘房哥信息");
				else
					ToastUtil.toDongList(TfgDetailsActivity.this, tfg.TFGId, tfg.TFGType, false);
				break;	
			case R.id.llyt_sendMsg: //发　　　　　　　　　消息
				if(tfg == null)
					ToastUtil.showToast(TfgDetailsActivity.this, "正在加载淘房哥信息");
				else
					ToastUtil.startChat(TfgDetailsActivity.this, tfg.TFGPhone, tfg.TFGName,
							tfg.TFGPhoto, tfg.TFGType, tfg.TFGId, false, true, "");
				break;	
			// The attention button is hidden in initUI, so this toast is reached only if the
			// button is made visible again.
			case R.id.imgbtn_attention: // 关注			
				ToastUtil.showToast(TfgDetailsActivity.this, "开发中……");
				break;			
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tfg_details);		
		
		imageLoader = ImageLoader.getInstance();

		// Header avatar options: the broker placeholder covers loading, an empty URI and failure,
		// and images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel
		// instead of four.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_broker)
			.showImageForEmptyUri(R.drawable.ic_broker)
			.showImageOnFail(R.drawable.ic_broker)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();		
		// Same caching and decoding as options but with a generic placeholder; used for the
		// gallery thumbnails built in initPhoto.
		options1 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.bg_img_default)
			.showImageForEmptyUri(R.drawable.bg_img_default)
			.showImageOnFail(R.drawable.bg_img_default)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

		initUI();
	}	
	
	/**
	 * 初始化UI
	 */
	void initUI() {
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		imgbtn_attention = (ImageButton) findViewById(R.id.imgbtn_attention);
		imgbtn_action = (ImageButton) findViewById(R.id.imgbtn_action);
		tv_title = (FontTextView) findViewById(R.id.tv_title);

		imgv_header = (ImageView) findViewById(R.id.imgv_header);		
		tv_name = (FontTextView) findViewById(R.id.tv_name);		
		tv_details = (FontTextView) findViewById(R.id.tv_details);		
		tv_area = (FontTextView) findViewById(R.id.tv_area);		
		llyt_content = (LinearLayout) findViewById(R.id.llyt_content);		
		llyt_photo = (LinearLayout) findViewById(R.id.llyt_photo);		
		llyt_sendMsg = (LinearLayout)findViewById(R.id.llyt_sendMsg);
		llyt_area = (LinearLayout)findViewById(R.id.llyt_area);
			
		imgbtn_action.setVisibility(View.GONE);	
		imgbtn_attention.setVisibility(View.GONE);
		imgbtn_action.setOnClickListener(listener);
		imgbtn_back.setOnClickListener(listener);
		imgbtn_attention.setOnClickListener(listener);
		llyt_photo.setOnClickListener(listener);
		llyt_sendMsg.setOnClickListener(listener);
		
		// A Handler created without a Looper binds to the thread running initUI, which is the UI
		// thread here, so the network callback hands over the result and views are touched only on
		// that thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0: // 更新淘房哥信息
					
					tv_area.setText(tfg.TFGArea);
					tv_details.setText(tfg.TFGIntroduction);
					tv_name.setText(tfg.TFGName);
					// Type 7 hides the service-area row; every other type shows it.
					if(tfg.TFGType == 7)
					{ 
						llyt_area.setVisibility(View.GONE);
					}else{
						llyt_area.setVisibility(View.VISIBLE);
					}
					
					// initPhoto reads tfg, so it can only run after the entity is set; it sizes
					// the thumbnails from llyt_content's current width.
					initPhoto();
					
					imageLoader.displayImage(tfg.TFGPhoto, imgv_header, options,
						new ImageLoadingListener() {
							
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
								if (loadedImage != null) {
									// The loaded bitmap goes through Base64FileUtil.convertBitmap
									// and the result replaces the image the loader displayed; a
									// failed load leaves the broker placeholder from options.
									Bitmap bitmap = Base64FileUtil.convertBitmap(loadedImage);
									((ImageView) view).setImageBitmap(bitmap);
								}						
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
					break;
				default:
					break;
				}
			}
		};

		// initData must run before getData because it sets TfgId, which getData sends as the
		// request parameter.
		initData();

		getData();
	}
	
	final void initPhoto()
	{
		LogUtil.log("dongdong", "w:"+llyt_content.getWidth());
		// At most the first four images are shown: a list of six gives max 4, and a list of two
		// gives max 2.
		if(tfg.ImageList.size() != 0)
		{
			String[] photoSmall = new String[tfg.ImageList.size()];
			String[] photoBig = new String[tfg.ImageList.size()];
			
			int max = 4;
			
			if(tfg.ImageList.size()<=4)
				max = tfg.ImageList.size();
			
			// Four equal squares fit the container with three 10px gaps between them: for a 1080px
			// wide container, (1080 - 30) / 4 = 262px per side.
			int IV_size = (llyt_content.getWidth() - 30) / 4;
			
			for(int i=0;i<max; i++)
			{
				photoSmall[i] = tfg.ImageList.get(i).ImgSmallUrl;
				photoBig[i] = tfg.ImageList.get(i).ImgBigUrl;
				
				ImageView IV = new ImageView(TfgDetailsActivity.this);
		
				IV.setTag(i);
				IV.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageLoader.displayImage(tfg.ImageList.get(i).ImgSmallUrl, IV, options1);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(IV_size,IV_size);
				// Only thumbnails after the first get the 10px left margin, which matches the 30px
				// reserved in IV_size.
				if(i!=0)
					lp.setMargins(10, 0, 0, 0);
				IV.setLayoutParams(lp);
				llyt_content.addView(IV);
				
				// Tapping any thumbnail opens the same chat as the send-message row, not a larger
				// image.
				IV.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(tfg == null)
							ToastUtil.showToast(TfgDetailsActivity.this, "正在加载淘房哥信息");
						else
							ToastUtil.startChat(TfgDetailsActivity.this, tfg.TFGPhone, tfg.TFGName,
								tfg.TFGPhoto, tfg.TFGType, tfg.TFGId, false, true, "");
					}
				});
			}
		}
	}
	

	/**
	 * 初始化数据
	 */
	void initData() {
		tv_title.setText("淘房哥");

		// Without extras, TfgId stays 0 and the send-message row keeps the visibility set in the
		// layout.
		if (getIntent().getExtras() != null) {
			TfgId = getIntent().getIntExtra("TfgId", 0);
			// The chat row is shown only when the caller passes IsShowChat as true; a missing flag
			// counts as false.
			if(getIntent().getBooleanExtra("IsShowChat", false))
				llyt_sendMsg.setVisibility(View.VISIBLE);
			else
				llyt_sendMsg.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取淘房哥详情数据
	 */
	void getData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("TFGId", TfgId);
		// Request 40 is sent with the single TFGId parameter, and its outcome arrives through the
		// listener below.
		ApiClient.request(this.getApplicationContext(), 40, 
				params, new RequestListener() {
					@Override
					public void onException(BaseException exception, int Id) {
						NetworkUtil.showNetworkError(TfgDetailsActivity.this);
					}
					
					@Override
					public void onComplete(String content, int Id) {
						LogUtil.log("TfgDetails", content);
						// The anonymous TypeToken subclass captures the full generic type, so Gson
						// can fill Data as a TfgEntity.
						Type type = new TypeToken<JsonResponse<TfgEntity, String>>() {}.getType();
						JsonResponse<TfgEntity, String> result = new Gson().fromJson(content, type);
						// Any other status code leaves tfg null and posts nothing, so the views
						// stay empty and the click paths keep showing the loading toast.
						if (result.StatsCode == 200) {
							tfg = result.Data;
							handler.sendEmptyMessage(0);
						}
					}
					
					@Override
					public void onCancel() {
					}

					@Override
					public void onCache(String content, int Id) {
					}					
				}
				, false
			);	
	}
}
