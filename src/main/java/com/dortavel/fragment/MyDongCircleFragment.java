/*
 * Shows the cached user's own circle entries in a paged pull-to-refresh list, under a header with
 * avatar, name, background image and new-message tip, and lets the user replace that background.
 * requestCircleList asks for pages of 20 with request 83 and records a loadMode.
 * parseCircleResponse uses that mode to replace or extend circleList, and CircleListManager fills
 * in counts through circleCallback. A broadcast receiver, registered in onCreate and removed in
 * onDestroy, keeps the list in step with the detail screen and with a newly cropped background.
 * Changing the background runs camera or gallery, then the crop activity, then a Base64 upload
 * (request 96) whose returned URL is sent with request 95.
 */
package com.dortavel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dortavel.api.ApiClient;
import com.dortavel.base.BaseFragment;
import com.dortavel.bean.UserInfo;
import com.dortavel.dongdong.CutBackgroundImageActivity;
import com.dortavel.dongdong.DongDongCircleActivity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DongDongCircleEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.module.CircleListAdapter;
import com.dortavel.service.AppContext;
import com.dortavel.util.AvatarLoader;
import com.dortavel.util.Base64FileUtil;
import com.dortavel.util.CircleListManager;
import com.dortavel.db.UserCache;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.PreferenceHelper;
import com.dortavel.util.StringUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.ActionMenuDialog;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MyDongCircleFragment extends BaseFragment
{
	/**
	 * Created in initViews, which runs from onCreateView on the main thread, so its messages run
	 * there; REFRESH_SUCCESS hands circleList to the adapter.
	 */
	Handler						uiHandler;
	/**
	 * position and isAdd keep the last values passed to refresh with code 990; isAdd is also sent
	 * as IsAdd in request 78.
	 */
	int							position;
	int							isAdd;
	private CircleActionReceiver actionReceiver;
	/**
	 * Cached background URL and local file path, read from the dk_LoadBackground_Url preferences
	 * in initViews.
	 */
	private String backgroundUrl;
	private String backgroundPath;
	/**
	 * Per-user preferences named with the user id, created only when a refresh returns no entries;
	 * they hold the app version and the first-visit guide flag.
	 */
	private PreferenceHelper circlePrefs;
	
	/**
	 * Handles two broadcasts: a new background file path, and an entry changed or deleted on the
	 * detail screen.
	 */
	class CircleActionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent.getAction().equals("action_dong_circle_background"))
			{
				String path = intent.getStringExtra("path");
				// An empty path leaves the current background in place.
				if(!path.equals(""))
				{
					setBackgroundFromPath(headBgView, path);
				}
			}
			if(intent.getAction().equals("action_dong_circle_details"))
			{
				LogUtil.debug("MyDongCircleFragment","刷新我的咚圈");
				// Missing extras default to false or 0.
				boolean IsDelete = intent.getBooleanExtra("IsDelete", false);
				boolean flag = false;
				int CommentCount = intent.getIntExtra("CommentCount", 0);
				int CollectCount = intent.getIntExtra("CollectCount", 0);
				int CircleId = intent.getIntExtra("CircleId", 0);
				boolean IsCollect = intent.getBooleanExtra("IsCollect", false);
				if(IsDelete)
				{
					Iterator it = circleList.iterator();
					while (it.hasNext())
					{
						DongDongCircleEntity circleEntity = (DongDongCircleEntity) it.next();
						if(circleEntity.CircleId==CircleId)
						{
							it.remove();
							flag = true;
							break;
						}
					}
					// After a delete the list is cut back to whole pages and the rest reloaded.
					// With 45 entries left, page is 44/20 = 2, so the first 40 stay and
					// requestCircleList(2) asks for page index (40+19)/20 = 2. With 15 left, or
					// even 0 (Java truncates -1/20 to 0), the list is cleared and refreshed from
					// page 0.
					if(flag)
					{
						int page = (circleList.size()-1)/PAGESIZE;
						if(page==0)
						{
							circleList.clear();
							requestCircleList(1);
						}
						else
						{
							circleList = circleList.subList(0, page*PAGESIZE);
							requestCircleList(2);
						}
					}
					// A delete ends here, so the count update below never runs for it; an id not
					// in the list changes nothing.
					return;
				}
				// Every entry with the matching CircleId gets the new counts and collect state,
				// and the adapter is notified once per match.
				for(int i=0;i<circleList.size();i++)
				{
					if(circleList.get(i).CircleId == CircleId)
					{
						circleList.get(i).CollectCount = CollectCount;
						circleList.get(i).CommentCount = CommentCount;
						circleList.get(i).IsCollect = IsCollect;
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Entries per page; also used to turn the list length into a page index.
	 */
	private static final int PAGESIZE = 20;

	public UserCache			userHelper;
	public UserInfo					userInfo;
	public CircleListManager circleManager;

	ActionMenuDialog				pickerDialog;
	/**
	 * Path of the image returned by the crop activity; uploadIfPathSet skips the upload while it
	 * is empty.
	 */
	String localImagePath = "";
	/**
	 * URL returned in the upload response's Message field and passed on by submitPhotoUrl.
	 */
	String uploadedPhotoUrl = "";
	/**
	 * Zero-based page sent as PageIndex: 0 on refresh, the next whole page on load.
	 */
	int pageIndex = 0;
	/**
	 * imagePath and photoFile name the file the camera is asked to write; onActivityResult checks
	 * photoFile to see whether a photo arrived.
	 */
	String imagePath;

	List<DongDongCircleEntity>		circleList;
	PullToRefreshListView			listView;
	CircleListAdapter adapter;

	private View					rootView;
	private View					headerView;
	private LinearLayout			emptyLayout;
	private LinearLayout emptyAttentionLayout;
	private LinearLayout attentionLayout;
	private RelativeLayout			newMessageTipsLayout;

	private FontTextView			newMessageTips;
	private AvatarLoader			avatarLoader;
	private ImageLoader			imageLoader;
	private DisplayImageOptions				imageOptions;

	private ImageView				headerImage;
	private FontTextView usernameView;

	private String[]				pickerItems	= new String[] {
			"相机", "从手机相册选择"
												};
	private static final int		REQUEST_CAMERA				= 1;
	private static final int		REQUEST_GALLERY				= 2;
	private static final int		REQUEST_CROP				= 3;
	ImageView						headBgView;
	File							photoFile;

	String							selectedPath;
	/**
	 * Mode of the latest requestCircleList call, read when a response arrives: 1 replaces the list
	 * and 2 appends. There is one field for all calls, so a second call made before the first
	 * answers decides how the first answer is handled.
	 */
	private int						loadMode = 1;

	/**
	 * The quoted 'IMG' is a literal, followed by the date and time to the second and ".jpg". Two
	 * captures in the same second get the same name.
	 */
	final String createImageFileName()
	{
		Date date = new Date(System.currentTimeMillis()); //系统当前时间  
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss"); //设置时间格式  
        String fileName = dateFormat.format(date) + ".jpg";  //图片名
		return fileName;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Registered on the activity, so onDestroy must unregister it; otherwise broadcasts keep
		// reaching a destroyed fragment.
		actionReceiver = new CircleActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_dong_circle_details");
		filter.addAction("action_dong_circle_background");
		getActivity().registerReceiver(actionReceiver, filter);
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		getActivity().unregisterReceiver(actionReceiver);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle bundle)
	{
		// userInfo must be loaded and initLoaders run before initViews, which reads both.
		rootView = inflater
				.inflate(R.layout.fragment_mydongcircle, parent, false);
		userHelper = new UserCache(getActivity());
		userInfo = userHelper.getUserInfo();
		initLoaders();
		initViews();
		return rootView;
	}

	/**
	 * Shared by the header views: the tip hides itself, the attention area switches the activity
	 * to page 1, and the background opens the picker menu.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			switch (id)
			{
			case R.id.rlyt_new_message_tips:
				hideNewMessageTips();
				break;
			case R.id.llyt_attention:
				((DongDongCircleActivity) getActivity()).setCurrentItem(1);
				break;
			case R.id.imgv_dong_circle_head_bg:
				pickerDialog.show();
				break;
			default:
				break;
			}
		}
	};
	private void initViews()
	{
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.lv_dong_circle_list);
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.include_dongdongcircle_top, null);
		headBgView = (ImageView) headerView
				.findViewById(R.id.imgv_dong_circle_head_bg);
		newMessageTips = (FontTextView) headerView
				.findViewById(R.id.tv_new_message_tips);
		newMessageTipsLayout = (RelativeLayout) headerView
				.findViewById(R.id.rlyt_new_message_tips);
		emptyLayout = (LinearLayout) headerView
				.findViewById(R.id.llyt_empty);
		emptyAttentionLayout = (LinearLayout) headerView
				.findViewById(R.id.llyt_empty_attention);
		attentionLayout = (LinearLayout) headerView
				.findViewById(R.id.llyt_attention);

		// The tip shows a count of 10 until setNewMessageCount sets another.
		newMessageTips.setText(String.format(getString(R.string.circle_newmsg_tips), 10));

		newMessageTipsLayout.setOnClickListener(clickListener);
		attentionLayout.setOnClickListener(clickListener);
		headerImage = (ImageView) headerView.findViewById(R.id.imgv_header);
		headerImage.setOnClickListener(clickListener);
		headBgView.setOnClickListener(clickListener);

		pickerDialog = new ActionMenuDialog(getActivity(), pickerItems,
				R.style.notitle_dialog);
		// The index follows pickerItems: 0 is the camera, 1 is the gallery.
		pickerDialog.setOnMenuItemListener(new ActionMenuDialog.OnActionMenuListener()
		{

			@Override
			public void OnMenuItemClick(int index)
			{
				switch (index)
				{
				case 0:
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT makes the camera write the full photo to this file instead of
					// returning a thumbnail.
					imagePath = getImageDirectory() + createImageFileName();
					photoFile = new File(imagePath);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
					startActivityForResult(intent, REQUEST_CAMERA);
					break;
				case 1:
					// Picks any image from external media; the result is resolved to a file path
					// in onActivityResult.
					Intent intent2 = new Intent(Intent.ACTION_PICK, null);
					intent2.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intent2, REQUEST_GALLERY);
					break;
				default:
					break;
				}
			}

		});

		// Avatar style depends on the user's sex and user type
		if ((userInfo.getSex() == 1) && (userInfo.getUserType() == 3||userInfo.getUserType()==2))
		{
			// Sex 1 or 0 with user type 2 or 3 uses styles 1 and 2; types 1 and 7 share styles 3
			// and 4. Any other combination loads no avatar.
			avatarLoader.loadAvatar(headerImage, userInfo.getAvatarUrl(), 1);
		}
		else if ((userInfo.getSex() == 0) && (userInfo.getUserType() == 3||userInfo.getUserType()==2))
		{
			avatarLoader.loadAvatar(headerImage, userInfo.getAvatarUrl(), 2);
		}
		else if ((userInfo.getSex() == 1) && (userInfo.getUserType() == 1))
		{
			avatarLoader.loadAvatar(headerImage, userInfo.getAvatarUrl(), 3);
		}
		else if ((userInfo.getSex() == 0) && (userInfo.getUserType() == 1))
		{
			avatarLoader.loadAvatar(headerImage, userInfo.getAvatarUrl(), 4);
		}
		else if ((userInfo.getSex() == 1) && (userInfo.getUserType() == 7))
		{
			avatarLoader.loadAvatar(headerImage, userInfo.getAvatarUrl(), 3);
		}
		else if ((userInfo.getSex() == 0) && (userInfo.getUserType() == 7))
		{
			avatarLoader.loadAvatar(headerImage, userInfo.getAvatarUrl(), 4);
		}
		
	
		// These preferences pair the last downloaded background URL with its local file, so an
		// unchanged background is shown without downloading.
		PreferenceHelper backgroundPrefs = new PreferenceHelper(getActivity(),"dk_LoadBackground_Url");
		backgroundUrl = backgroundPrefs.getString("url", "");
		backgroundPath = backgroundPrefs.getString("path", "");
		LogUtil.info("MyDongCircleFragment", "LoadBackground:"+backgroundUrl+" ;LoadBackgroundPath:"+backgroundPath+" ;getCircleBackground:"+userInfo.getCircleBackground());
		if(!userInfo.getCircleBackground().equals(""))
		{
			// A matching URL shows the cached file; a different URL goes to
			// downloadBackgroundImage; an empty URL leaves the header background as it is.
			if(userInfo.getCircleBackground().equals(backgroundUrl))
			{
				setBackgroundFromPath(headBgView,backgroundPath);
			}
			else
			{
				downloadBackgroundImage(userInfo.getCircleBackground());
			}
		}

		usernameView = (FontTextView) headerView
				.findViewById(R.id.tv_username);
		usernameView.setText(userInfo.getUserName());

		// The adapter starts with this list object; whenever parseCircleResponse replaces
		// circleList, it passes the new list in with adapter.setData.
		circleList = new ArrayList<DongDongCircleEntity>();
		circleManager = new CircleListManager(getActivity(), circleCallback);
		adapter = new CircleListAdapter(this, circleList, circleManager);
		// The rows in front of the entries, headerView among them, are why both item listeners
		// subtract 2 from the position.
		listView.addHeaderView(headerView);
		listView.setPullRefreshEnable(false);
		listView.setAdapter(adapter);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				DongDongCircleEntity model = null;
				try
				{
					// Positions below 2 give a negative index; any exception from getItem is
					// logged and the click is ignored.
					model = (DongDongCircleEntity) adapter.getItem(position - 2);
				}
				catch (Exception exception)
				{
					LogUtil.info("MyDongCircleFragment ", exception.getMessage());
					return;
				}
				Intent intent = new Intent();
				// The full entity goes through AppContext, and only its CircleId travels in the
				// intent.
				AppContext.setCircleListEntity(model);
				intent.putExtra("CircleId", model.CircleId);
				intent.setClass(getActivity(), com.dortavel.dongdong.DongCircleDetailsActivity.class);
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int index, long id)
			{
				// Header rows are not entries, so they copy nothing.
				if (index < 2)
				{
					return false;
				}
				final DongDongCircleEntity model = (DongDongCircleEntity) adapter.getItem(index - 2);
				android.text.ClipboardManager ClipManger = (android.text.ClipboardManager) getActivity()
						.getSystemService(
								Context.CLIPBOARD_SERVICE);
				// Copies the entry text with the older android.text clipboard API, then returns
				// false, leaving the event unconsumed.
				ClipManger.setText(model.ContentText);
				ToastUtil.showCopySuccess(getActivity());
				return false;
			}
		});
		listView.setmListViewListener(new PullToRefreshListView.RefreshLoadListener()
		{
			@Override
			public void onRefresh()
			{
				requestCircleList(REFRESH);
			}

			@Override
			public void onLoadMore()
			{
				requestCircleList(LOAD);
			}
		});
		// Without a network at build time, load-more starts disabled.
		if (!NetworkUtil.isNetworkAvailable(getActivity()))
		{
			listView.setPullLoadEnable(false);
		}
		uiHandler = new Handler()
		{
			@Override
			public void handleMessage(android.os.Message msg)
			{
				switch (msg.what)
				{
				case REFRESH_SUCCESS:
					adapter.setData(circleList);
					break;

				default:
					break;
				}
			};
		};
	}
	
	public void setBackgroundFromPath(ImageView view,String path)
	{
		// A null or empty path does nothing.
		if(path != null&&!path.equals(""))
		{
			File logFile = new File(path);
			if(logFile.exists())
			{
				FileInputStream logImage = null;
				try
				{
					logImage = new FileInputStream(logFile);
					Bitmap bm;
					bm = BitmapFactory.decodeStream(logImage);
					// Decodes the whole file at full size into the view's background.
					view.setBackgroundDrawable(new BitmapDrawable(bm));
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				finally
				{
					if (logImage != null)
					{
						try
						{
							logImage.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			else
			{
				// If the cached file is gone, the default image is shown and both preference
				// values are cleared, so the next start no longer treats the URL as cached.
				view.setBackgroundResource(R.drawable.ic_dongcircle_main);
				PreferenceHelper backgroundPrefs = new PreferenceHelper(getActivity(),"dk_LoadBackground_Url");
				backgroundPrefs.putString("url", "");
				backgroundPrefs.putString("path", "");
			}
		}
	}

	/**
	 * Receives callbacks from CircleListManager, including the counts loaded for each new page.
	 */
	private CircleListManager.CircleListCallback circleCallback = new CircleListManager.CircleListCallback()
	{

		@Override
		public void shareSuccess()
		{
			ToastUtil.showShareSuccess(getActivity());
		}

		@Override
		public void refreshAdapterData(List<DongDongCircleEntity> list)
		{
			// Copies the comment and collect counts onto entries with the same CircleId; entries
			// missing from the new list keep their values.
			for (DongDongCircleEntity model : circleList)
			{
				for (DongDongCircleEntity newModel : list)
				{
					if (model.CircleId == newModel.CircleId)
					{
						model.CommentCount = newModel.CommentCount;
						model.CollectCount = newModel.CollectCount;
					}
				}
			}
			adapter.notifyDataSetChanged();
		}

	};
	private static final int			REFRESH	= 1, LOAD = 2;
	public void requestCircleList(int loadmode)
	{
		loadMode = loadmode;
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("CircleType", 2);
		// For LOAD the index rounds the list length up to whole pages: 40 entries give (40+19)/20
		// = 2 and 41 give 3. Any other mode starts again at 0.
		pageIndex = loadmode == LOAD ? (circleList.size() + PAGESIZE - 1) / PAGESIZE : 0;
		maps.put("PageIndex", pageIndex);
		maps.put("PageSize", PAGESIZE);
		ApiClient.request(getActivity(), 83,
				maps, requestListener, false);
	}

	/**
	 * Both outcomes dismiss the loading dialog; only a completed request is parsed.
	 */
	private RequestListener			requestListener			= new RequestListener()
	{
		@Override
		public void onComplete(String result, int requestCode)
		{
			cancleLoadingDialog();
			parseCircleResponse(result);
		}

		@Override
		public void onException(BaseException e, int requestCode)
		{
			cancleLoadingDialog();
			ToastUtil.showNetworkError(getActivity());
		}
	};
	protected static final int			REFRESH_SUCCESS	= 1;

	private void parseCircleResponse(String result)
	{
		JsonResponse response;

		// The anonymous TypeToken subclass keeps the generic type, so Gson builds Data as a list
		// of DongDongCircleEntity.
		response = (JsonResponse) new Gson().fromJson(result,
				new TypeToken<JsonResponse<List<DongDongCircleEntity>, Object>>()
				{
				}.getType());

		if(response.StatsCode == 200)
		{
			if(response.Data != null)
			{
				if(loadMode==1)
				{
					// An empty first page shows the empty-attention layout; any other first page
					// hides both empty layouts.
					if(((List)response.Data).size() == 0)
					{
						emptyAttentionLayout.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
					}
					else
					{
						emptyAttentionLayout.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.GONE);
					}
					if(((List)response.Data).size()==0)
					{
						circlePrefs = new PreferenceHelper(getActivity().getApplicationContext(),"dk_DongCircle_"+ userInfo.getUserId());
						String version = circlePrefs.getString("Version","");
						// A missing stored version, or one that differs from the running
						// versionCode, sets the guide flag again and stores the new version, so
						// the guide shows once per app version.
						if(StringUtil.isEmpty(version) || Integer.parseInt(version)!=AppContext.versionCode)
						{
							circlePrefs.putBoolean("firstIntoDongCircle",true);
							circlePrefs.putString("Version",AppContext.versionCode+"");
						}
						// The flag defaults to true and is cleared before the guide is shown, then
						// the activity moves to page 1.
						if(circlePrefs.getBoolean("firstIntoDongCircle",true))
						{
							circlePrefs.putBoolean("firstIntoDongCircle",false);
							ToastUtil.showCircleGuide(getActivity());
							((DongDongCircleActivity)getActivity()).setCurrentItem(1);
						}
						// Returns before adapter.setData, so the adapter is not given this empty
						// list, and load-more is turned off.
						circleList = (List<DongDongCircleEntity>)response.Data;
						listView.stopLoadMore();
						listView.setPullLoadEnable(false);
						return;
					}
					// Counts are requested before the list is stored; they arrive later through
					// circleCallback.refreshAdapterData.
					circleManager.loadCounts((List<DongDongCircleEntity>)response.Data);
					circleList = (List<DongDongCircleEntity>)response.Data;
				}
				else if(loadMode==2)
				{
					circleManager.loadCounts((List<DongDongCircleEntity>)response.Data);
					// A load appends to the existing list; a loadMode other than 1 or 2 keeps the
					// list unchanged but still passes it to the adapter.
					circleList.addAll((List<DongDongCircleEntity>)response.Data);
				}	
				adapter.setData(circleList);
				// The handler passes the list to the adapter a second time from the main-thread
				// queue.
				uiHandler.sendEmptyMessage(REFRESH_SUCCESS);
			}
			else
			{
				// Data of null is read as no more pages.
				listView.stopLoadMore();
				listView.setPullLoadEnable(false);
			}
		}
		else
		{
			// A status other than 200 shows the server message and stops paging.
			ToastUtil.show((Context) getActivity(),response.Message);
			listView.stopLoadMore();
			listView.setPullLoadEnable(false);
		}
	}

	
	/**
	 * A count of 0 hides the tip if the header exists yet; any other count is shown only while the
	 * fragment is attached.
	 */
	public void setNewMessageCount(int count)
	{
		if (count == 0)
		{
			if (newMessageTipsLayout != null)
			{
				newMessageTipsLayout.setVisibility(View.GONE);
			}
		}
		else
		{
			if (isAdded())
			{
				newMessageTips.setText(String.format(getActivity().getApplicationContext().getString(R.string.circle_newmsg_tips),count));	
				newMessageTipsLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void refresh(Object... params)
	{
		// params[0] selects the action; only 990 does anything. It expects params[1] as CircleId,
		// params[2] as isAdd and params[3] as position, each parsed from its string form.
		switch (Integer.parseInt(params[0].toString()))
		{
		case 990:
			showProgressDialog(getActivity(), "加载中...");
			
			int CircleId = Integer.parseInt(params[1].toString());
			isAdd = Integer.parseInt(params[2].toString());
			position = Integer.parseInt(params[3].toString());
			
			HashMap<String, Object> maps = new HashMap<String, Object>();
			maps.put("CircleId", CircleId);
			maps.put("IsAdd", isAdd);
			// Request 78 sends CircleId and IsAdd; completion only dismisses the progress dialog,
			// and the list is not updated from its result.
			ApiClient.request(getActivity(), 78, maps,
					new RequestListener()
					{
						@Override
						public void onComplete(String result, int requestCode)
						{
							cancleLoadingDialog();
						}

						@Override
						public void onException(BaseException e, int requestCode)
						{
							cancleLoadingDialog();
							ToastUtil.showNetworkError(getActivity());
						}
					}, false);
			break;
		default:
			break;
		}
	}

	private void initLoaders()
	{
		// Must run before initViews, which calls avatarLoader.
		avatarLoader = AvatarLoader.getInstance();
		imageLoader = ImageLoader.getInstance();
		// The default background is shown while loading, for an empty URI and on failure. Nothing
		// is cached, and RGB_565 uses 2 bytes per pixel instead of 4 with ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_dongcircle_main)
				.showImageForEmptyUri(R.drawable.ic_dongcircle_main).showImageOnFail(R.drawable.ic_dongcircle_main)
				.cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void hideNewMessageTips()
	{
		newMessageTipsLayout.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case REQUEST_CAMERA:
			// A zero length means the camera wrote nothing; File.length also returns 0 for a
			// missing file, so a cancelled capture stops here.
			if(photoFile.length()!=0)
			{
				// 把文件插入到系统图库  
				getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri  
                        .fromFile(photoFile)));
				// The media scanner is told about the new photo before it is sent to cropping.
				openBackgroundCrop(imagePath, 200);
			}
			break;
		case REQUEST_GALLERY:
			if (data != null)
			{
				String[] proj =
				{ MediaStore.Images.Media.DATA };
				Cursor cursor = getActivity().getContentResolver().query(data.getData(), proj, null, null, null);
				// When the resolver gives no cursor, the URI's own path is used as the file path;
				// an empty path shows an error and returns before super is called.
				if(cursor == null)
				{
					String path = data.getData().getPath();
					if(path != null&&!path.equals(""))
					{
						openBackgroundCrop(path, 200);
					}
					else
					{
						ToastUtil.show((Context) getActivity(), "图片路径不存在");
						return;
					}
				}
				else
				{
					// An empty cursor starts no crop, but it is still closed.
					if (cursor.moveToFirst())
					{
						int column_index = cursor
						        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						String pathFromGallery = cursor.getString(column_index);
						openBackgroundCrop(pathFromGallery, 200);
					}
					cursor.close();
				}
			}
			break;
		case REQUEST_CROP:
			if (data != null)
			{
				// The crop activity returns the new file in the "path" extra, and uploading starts
				// at once.
				localImagePath = data.getStringExtra("path");
				LogUtil.info("MyDongCircleFragment", localImagePath);
				uploadIfPathSet();
			}
			break;
		default:
			break;
		}
		// Called after every branch except the missing-path return above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each route sends the chosen file to CutBackgroundImageActivity; its result comes back as
	 * REQUEST_CROP.
	 */
	private void openBackgroundCrop(String path,int type)
	{
		Intent intent = new Intent();
		intent.setClass(getActivity(), CutBackgroundImageActivity.class);
		intent.putExtra("path", path);
		startActivityForResult(intent, REQUEST_CROP);
	}

	private void uploadIfPathSet()
	{
		if (!localImagePath.equals(""))
		{
			uploadEncodedImage();
		}
	}

	final void showLocalImage()
	{
		imageLoader.displayImage("file://" + localImagePath,
				headBgView, imageOptions, new SimpleImageLoadingListener()
				{
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage)
					{
						LogUtil.info("MyDongCircleFragment", "LocalImage loaded.");
					}
				});
	}

	private void uploadEncodedImage()
	{
		final HashMap<String, Object> maps = new HashMap<String, Object>();
		// The file is Base64-encoded, then URL-encoded with the platform default charset, which
		// turns the Base64 characters '+', '/' and '=' into %2B, %2F and %3D.
		maps.put("encodeData",
				URLEncoder.encode(Base64FileUtil.encodeFile(localImagePath)));		
		ApiClient.request(getActivity(), 96, maps,
				new RequestListener()
				{
					@Override
					public void onComplete(String result, int requestCode)
					{
						JsonResponse entity = (JsonResponse) new Gson().fromJson(result,
								new TypeToken<JsonResponse>()
								{
								}.getType());
						// The upload response carries the stored photo URL in Message, which
						// submitPhotoUrl sends on as PhotoUrl.
						uploadedPhotoUrl = entity.Message;
						submitPhotoUrl();
					}

					@Override
					public void onException(BaseException ex, int requestCode)
					{
					}
				}, false);
	}

	/**
	 * Ends with a slash so a file name can be appended directly.
	 */
	final String getImageDirectory()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/dongdong/image/";
	}

	public void downloadBackgroundImage(final String url)
	{
		if(url == null||!url.equals(""))
		{
			new Thread() 
			{
				@Override
				public void run()
				{
				}
			}.start();
		}
	}
	
	/**
	 * Sends the uploaded URL with request 95; the response is only logged.
	 */
	final void submitPhotoUrl()
	{
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("PhotoUrl", uploadedPhotoUrl);
		LogUtil.info("MyDongCircleFragment PhotoUrl:", uploadedPhotoUrl);
		ApiClient.request(getActivity(), 95, maps,
				new RequestListener()
				{
					@Override
					public void onComplete(String result, int requestCode)
					{
						LogUtil.info("MyDongCircleFragment", "submitPhotoUrl " + result);
					}

					@Override
					public void onException(BaseException ex, int requestCode)
					{
					}
				}, false);
	}

	boolean		pendingLoad		= true;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			if (pendingLoad)
			{
				final Handler delayHandler = new Handler();
				delayHandler.postDelayed(new Runnable()
				{
					public void run()
					{
					}
				}, 500);
			}
		}
	}
}
