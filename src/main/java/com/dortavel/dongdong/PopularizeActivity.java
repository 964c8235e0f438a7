/*
 * Builds a share grid from the apps that accept plain-text ACTION_SEND, keeps a few of them, adds
 * a moments entry and a copy-link entry, and handles taps on the grid. A tap either copies a link,
 * shares through ShareSDK for the moments, WeChat and QZone entries, or sends an explicit Intent
 * to the chosen activity. plListener receives ShareSDK results and packs them into a Message. The
 * hand handler then shows a toast naming the platform. mData is both the adapter's data and the
 * lookup for taps, so grid positions map straight to entries.
 */
package com.dortavel.dongdong;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dortavel.base.BaseActivity;
import com.dortavel.entity.AppEntity;
import com.dortavel.module.ShareAppAdapter;
import com.dortavel.util.LogUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PopularizeActivity extends BaseActivity {

	private ImageButton imgbtn_back;
	private FontTextView tv_title;
	private GridView gv_share;

	/**
	 * The same list is handed to the adapter, so a clicked position indexes directly into it.
	 */
	List<AppEntity> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popularize);
		InitUI();
	}

	private void InitUI()
	{
		// Initialised before any platform lookup in onItemClick.
		ShareSDK.initSDK(this);
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView) findViewById(R.id.tv_title);
		gv_share = (GridView) findViewById(R.id.gv_share);
		imgbtn_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		tv_title.setText(R.string.popularize_app);

		mData = getShareAppList(this);
		ShareAppAdapter shareAppAdapter = new ShareAppAdapter(this, mData);
		gv_share.setAdapter(shareAppAdapter);
		gv_share.setOnItemClickListener(onItemClick);
	}

	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			AppEntity appInfo = mData.get(position);
			LogUtil.d("Dev", appInfo.getAppName());
			LogUtil.d("Dev", appInfo.getAppPkgName());
			// The added entries have empty package names, so they are matched by name before any
			// package check. Otherwise the moments entry would reach the Intent branch with an
			// empty component.
			if (appInfo.getAppName().equals("复制链接"))
			{
				android.text.ClipboardManager copy = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				String url = "http://bbs.househunt.example";
				copy.setText(url);
				ToastUtil.show(PopularizeActivity.this, "复制链接成功！");
			}
			else if (appInfo.getAppName().equals("微信好友圈"))
			{
				Platform platforms = ShareSDK.getPlatform(PopularizeActivity.this, WechatMoments.NAME);

				Platform.ShareParams sp = new WechatMoments.ShareParams();
				sp.setTitle("咚咚找房分享标题");
				sp.setText("分享文本内容！");
				sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
				sp.setImageUrl("http://static.sharelogo.example/templates/images/pic/logo.png");
				sp.setUrl("http://www.househunt.example");

				platforms.setPlatformActionListener(plListener);
				platforms.share(sp);
			}
			else if (appInfo.getAppPkgName().equals("com.tencent.mm"))
			{
				ToastUtil.show(PopularizeActivity.this, "请稍后...");
				Platform platforms = ShareSDK.getPlatform(PopularizeActivity.this, Wechat.NAME);

				Platform.ShareParams sp = new Wechat.ShareParams();
				sp.setTitle("咚咚找房分享标题");
				sp.setText("分享文本内容！");
				// Marks the share as a web page, so the URL set below is what gets shared.
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
				sp.setImageUrl("http://static.sharelogo.example/templates/images/pic/logo.png");
				sp.setUrl("http://www.househunt.example");

				platforms.setPlatformActionListener(plListener);
				platforms.share(sp);

			}
			else
			{
				appInfo.getAppName().equals("微博");
				// Other kept entries, such as Weibo, fall through to the Intent branch.
				if (appInfo.getAppPkgName().equals("com.qzone"))
				{
					// Uses the lookup without a context, which relies on the initSDK call in
					// InitUI.
					Platform qzone = ShareSDK.getPlatform(QZone.NAME);

					QZone.ShareParams sp = new QZone.ShareParams();
					sp.setTitle("咚咚找房分享标题");
					sp.setTitleUrl("http://www.househunt.example");
					sp.setText("分享文本内容！");
					sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
					sp.setImageUrl("http://static.sharelogo.example/templates/images/pic/logo.png");
					sp.setUrl("http://www.househunt.example");

					qzone.setPlatformActionListener(plListener);
					qzone.share(sp);
				}
				else
				{
					// Hand the share text to the chosen app directly
					Intent intent = new Intent(Intent.ACTION_SEND);
					// An explicit component launches exactly the activity that the query resolved,
					// with no chooser shown.
					intent.setComponent(new ComponentName(appInfo.getAppPkgName(), appInfo.getAppLauncherClassName()));
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, "咚咚找房分享 点击下载 ：http://www.househunt.example");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		}
	};

	/**
	 * Each callback sends a Message to hand instead of touching the UI. The toast then runs in
	 * handleMessage on the thread that created the Handler, which is the main thread here because
	 * the field is set while the activity is constructed.
	 */
	PlatformActionListener plListener = new PlatformActionListener()
	{
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2)
		{
			// The what codes are 0 for complete, 1 for cancel and 2 for error. obj carries the
			// Platform, so handleMessage can name it in the toast.
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = arg1;
			msg.obj = arg0;
			hand.sendMessage(msg);
			LogUtil.d("ts", "onError");
		}

		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2)
		{
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = arg1;
			msg.obj = arg0;
			hand.sendMessage(msg);
			LogUtil.d("ts", "onComplete");
		}

		@Override
		public void onCancel(Platform arg0, int arg1)
		{
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = arg1;
			msg.obj = arg0;
			hand.sendMessage(msg);
			LogUtil.d("ts", "onCancel");
		}
	};

	@SuppressLint("HandlerLeak")
	Handler hand = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// obj is always the Platform put there by plListener, so this cast holds for all three
			// codes.
			Platform platforms = (Platform) msg.obj;

			switch (msg.what)
			{
			case 0:
			{
				ToastUtil.show(PopularizeActivity.this, platforms.getName() + " 推广成功");
			}
				break;
			case 1:
			{
				ToastUtil.show(PopularizeActivity.this, platforms.getName() + " 取消推广");
			}
				break;
			case 2:
			{
				ToastUtil.show(PopularizeActivity.this, platforms.getName() + " 推广失败");
			}
				break;
			}
		}
	};

	// Keeps Weibo, QZone and WeChat share targets, then appends a copy-link entry
	private List<AppEntity> getShareAppList(Context cont)
	{
		List<AppEntity> shareAppList = new ArrayList<AppEntity>();
		PackageManager pm = cont.getPackageManager();
		List<ResolveInfo> shares = getShareApps(cont);
		if (shares != null)
		{
			for (ResolveInfo share : shares)
			{
				String packageName = share.activityInfo.packageName;
				LogUtil.d("packageName", packageName);
				AppEntity appInfo = new AppEntity();
				appInfo.setAppPkgName(share.activityInfo.packageName);
				appInfo.setAppLauncherClassName(share.activityInfo.name);
				appInfo.setAppName(share.loadLabel(pm).toString());
				appInfo.setAppIcon(share.loadIcon(pm));
				// Weibo and QZone targets are kept as they resolve; other packages are dropped
				// unless they match the WeChat test below.
				if (packageName.equals("com.sina.weibo") || packageName.equals("com.qzone"))
				{
					shareAppList.add(appInfo);
				}
				// WeChat can offer more than one send activity; only the one labelled "发送给朋友" is
				// kept. A moments entry is added right after it, so the two sit side by side. For
				// example, WeChat then Weibo in query order gives four entries: friend, moments,
				// Weibo, copy link.
				if (packageName.equals("com.tencent.mm") && appInfo.getAppName().equals("发送给朋友"))
				{
					shareAppList.add(appInfo);
					AppEntity appInfo1 = new AppEntity();
					appInfo1.setAppPkgName("");
					appInfo1.setAppLauncherClassName("");
					appInfo1.setAppName("微信好友圈");
					appInfo1.setAppIcon(getResources().getDrawable(R.drawable.wechat_moment));
					shareAppList.add(appInfo1);
				}
			}
		}
		// The copy-link entry is always added last, so the grid has at least one entry even when
		// no share app matches.
		AppEntity appInfo2 = new AppEntity();
		appInfo2.setAppPkgName("");
		appInfo2.setAppLauncherClassName("");
		appInfo2.setAppName("复制链接");
		appInfo2.setAppIcon(getResources().getDrawable(R.drawable.ic_copylink));
		shareAppList.add(appInfo2);
		return shareAppList;
	}

	private List<ResolveInfo> getShareApps(Context context)
	{
		List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("text/plain");
		PackageManager pManager = context.getPackageManager();
		// Finds activities that handle a plain-text ACTION_SEND with the default category. The
		// result order sets the grid order.
		mApps = pManager.queryIntentActivities(intent, 0);
		return mApps;
	}

}
