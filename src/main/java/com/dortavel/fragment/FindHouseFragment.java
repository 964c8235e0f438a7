/*
 * Runs the home screen: an ad carousel that advances on its own, a tip banner with the broker
 * count, and entry buttons that play a sound, run a short animation or open search. onCreateView
 * calls initViews, which wires the views, creates the pager adapter and sends the ad request.
 * Responses come back through requestListener, which passes request type 203 to
 * parseAdListFromCache and 303 to handleIndexInfo; both cache the raw JSON in MessageDao and
 * update the views. pollHandler carries two repeating messages: 0 advances the carousel every 3 s
 * while isPolling is set, and 1 flips msgTipState every 5 s. onResume starts polling and registers
 * the demand receiver; onPause undoes both, so the two must stay paired.
 */
package com.dortavel.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.baidu.mobstat.StatService;
import com.dortavel.net.ApiRequest;
import com.dortavel.base.BaseFragment;
import com.dortavel.bean.MessageRecord;
import com.dortavel.dao.MessageDao;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.AdEntity;
import com.dortavel.entity.IndexInfoEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.service.AppContext;
import com.dortavel.util.LogUtil;
import com.dortavel.util.PrefsHelper;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.CirclePageIndicator;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.MorePopupWindow;
import com.dortavel.widget.PageIndicator;
import com.garnevex.http.async.BusinessException;
import com.garnevex.http.async.RequestEntity;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.async.ResponseEntity;
import com.garnevex.http.async.SimpleRequestListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class FindHouseFragment extends BaseFragment {
  private View rootView;

  private ViewPager adViewPager;
  private RelativeLayout msgTipLayout;
  FontTextView msgTipText, service1Text, tvService2, tvService3;
  private ImageView imgvFindHouse, imgvNewHouse, imgvSecondHouse, imgvMore;

  PageIndicator pageIndicator;
  MediaPlayer mediaPlayer;
  AnimationDrawable searchAnimation;
  private MorePopupWindow soundDialog;

  private ImageLoader imageLoader;
  private DisplayImageOptions imageOptions;
  /**
   * Page views for the carousel, one per ad in the last successful ad response; AdPagerAdapter
   * reads its size and items directly from this list, so each change must be followed by
   * notifyDataSetChanged.
   */
  ArrayList<ImageView> adViews = new ArrayList<ImageView>();

  private AdPagerAdapter adAdapter;
  private Handler animationHandler;
  /**
   * Index of the page shown. The page-change listener updates it on a swipe and pollHandler
   * updates it when auto-advancing, so an automatic advance continues from the page the user
   * picked.
   */
  int adIndex = 0;
  AdDemandReceiver demandReceiver;

  private int matchingHouseCount = 0;

  public final int messageType36 = 36;
  public final int messageType37 = 37;
  public final int messageType38 = 38;
  public final int messageType33 = 33;
  public final int messageType41 = 41;
  public final int messageType34 = 34;
  public final int messageType35 = 35;

  // 0: 经纪人数量提示, 其他: 看房提示
  public int msgTipState = 0;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_find_house, null);
    // The first-entry flag is used up here: hasEntered records that the home screen was shown, and
    // clearing isFirstEnter makes later view creations skip this block.
    if (AppContext.isFirstEnter) {
      AppContext.hasEntered = true;
      AppContext.isFirstEnter = false;
    }
    initViews();
    // Requests that need a session are sent only when the user has a non-empty token; the 303
    // result is handled by handleIndexInfo through requestListener.
    if (!StringUtils.isEmpty(user.getToken())) {
      ApiRequest.request(getActivity(), 620, null, requestListener, false);
      ApiRequest.request(getActivity(), 303, null, requestListener, true);
    }
    return rootView;
  }

  void initViews() {
    imageLoader = ImageLoader.getInstance();
    // Ads use the same placeholder while loading, for an empty URI and on failure, and are cached
    // in memory and on disk; RGB_565 stores two bytes per pixel instead of four, halving bitmap
    // memory for full-width banners.
    imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_main_ad).showImageForEmptyUri(R.drawable.bg_main_ad).showImageOnFail(R.drawable.bg_main_ad).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    adViewPager = (ViewPager) rootView.findViewById(R.id.vp_ad);
    msgTipLayout = (RelativeLayout) rootView.findViewById(R.id.rlyt_msg_tip);
    msgTipText = (FontTextView) rootView.findViewById(R.id.tv_msg_tip);
    imgvMore = (ImageView) rootView.findViewById(R.id.imgv_more);
    service1Text = (FontTextView) rootView.findViewById(R.id.tv_service1);
    tvService2 = (FontTextView) rootView.findViewById(R.id.tv_service2);
    tvService3 = (FontTextView) rootView.findViewById(R.id.tv_service3);
    imgvFindHouse = (ImageView) rootView.findViewById(R.id.imgv_find_house);
    imgvNewHouse = (ImageView) rootView.findViewById(R.id.imgv_newhouse);
    imgvSecondHouse = (ImageView) rootView.findViewById(R.id.imgv_secondhouse);

    CirclePageIndicator indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);

    imgvMore.setImageResource(R.drawable.ic_dong_search);
    msgTipLayout.setOnClickListener(clickListener);
    imgvFindHouse.setOnClickListener(clickListener);
    imgvNewHouse.setOnClickListener(clickListener);
    imgvSecondHouse.setOnClickListener(clickListener);
    imgvMore.setOnClickListener(clickListener);
    adAdapter = new AdPagerAdapter();
    adViewPager.setAdapter(adAdapter);
    indicator.setViewPager(adViewPager);
    indicator.setFillColor(getResources().getColor(R.color.center_text_gray));
    this.pageIndicator = indicator;
    this.pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        adIndex = position;
      }
    });
    // The ad list is requested on every view creation; its result reaches parseAdListFromCache
    // through case 203 of requestListener.
    ApiRequest.request(getActivity(), 203, null, requestListener, true);
    // The flag is cleared before the stored update log and download URL are read from the
    // dk_Update preferences, so later view creations do not show the dialog again.
    if (AppContext.isShowUpdate) {
      AppContext.isShowUpdate = false;
      PrefsHelper sharedPreferencesHelper = new PrefsHelper(getActivity(), "dk_Update");
      String UpdateLog = sharedPreferencesHelper.get("UpdateLog", "");
      String DownloadUrl = sharedPreferencesHelper.get("DownloadUrl", "");
      ToastUtil.showUpdateDialog(getActivity(), UpdateLog, DownloadUrl, false);
    }

    // Message 0 starts the find-house frame animation looping and message 1 stops it.
    // startSearchAnimation posts 1 with a 500 ms delay, so the loop runs for about half a second,
    // and searchAnimation must be assigned before message 0 is handled.
    animationHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case 0:
            searchAnimation.setOneShot(false);
            searchAnimation.start();
            break;
          case 1:
            searchAnimation.stop();
            break;
        }
      }
    };
    // The first tip text uses the value already stored in AppContext.brokerCount, so 120 shows
    // "120+", until handleIndexInfo replaces it with the fresh count.
    service1Text.setText("有超过");
    msgTipText.setText(AppContext.brokerCount + "+");
    tvService2.setText("经纪人为您服务");
    tvService3.setVisibility(View.GONE);
  }

  /**
   * Builds the carousel from an ad response in the same way as parseAdListFromCache, but without
   * writing the cache record.
   */
  private void parseAdList(String content) {
    Gson gson = new Gson();

    Type type = new TypeToken<JsonResponse<LinkedList<AdEntity>, Object>>() {
    }.getType();
    JsonResponse<LinkedList<AdEntity>, Object> response = gson.fromJson(content, type);
    // Any StatsCode other than 200 leaves the current pages untouched.
    if (response.StatsCode == 200) {
      adViews.clear();
      for (int i = 0; i < response.Data.size(); i++) {
        AdEntity adEntity = response.Data.get(i);
        ImageView imageView = new ImageView(getActivity());

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.displayImage(adEntity.ImagePath, imageView, imageOptions);

        imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            reportOperate(1);
          }
        });

        adViews.add(imageView);
      }

      adAdapter.notifyDataSetChanged();
    }
  }

  /**
   * On StatsCode 200, replaces the stored type-1 record with the raw JSON, then rebuilds adViews
   * with one FIT_XY ImageView per ad whose image loads asynchronously, and notifies the adapter.
   */
  private void parseAdListFromCache(String content) {
    Gson gson = new Gson();

    Type type = new TypeToken<JsonResponse<LinkedList<AdEntity>, Object>>() {
    }.getType();
    JsonResponse<LinkedList<AdEntity>, Object> response = gson.fromJson(content, type);
    if (response.StatsCode == 200) {
      // 缓存广告内容 (类型 1)
      MessageDao messageDao = new MessageDao(getActivity());
      // Deleting the old type-1 records before the insert keeps the cache to the latest ad
      // response.
      if (messageDao.query(1, 0) != null) {
        messageDao.deleteByType(1);
      }
      MessageRecord record = new MessageRecord();
      record.setContent(content);
      record.setTitle("");
      record.setType(1);
      record.setStatus(0);
      messageDao.insert(record);
      messageDao.close();

      // Old page views are dropped before new ones are added, so the page count equals the number
      // of ads in this response.
      adViews.clear();
      for (int i = 0; i < response.Data.size(); i++) {
        AdEntity adEntity = response.Data.get(i);
        ImageView imageView = new ImageView(getActivity());

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.displayImage(adEntity.ImagePath, imageView, imageOptions);

        // A tap on any ad reports operate type 1 through request 1101; nothing about the tapped ad
        // is sent.
        imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            reportOperate(1);
          }
        });

        adViews.add(imageView);
      }

      adAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Each page object is the ImageView from adViews itself, which is why isViewFromObject compares
   * by identity.
   */
  private class AdPagerAdapter extends PagerAdapter {
    private int staleCount = 0;

    @Override
    public int getCount() {
      return adViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // The page object itself is removed, so a list that was replaced or shrank before the old
      // page is destroyed still detaches the old view.
      container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      container.addView(adViews.get(position));
      return adViews.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
      // Records how many of the following getItemPosition calls must answer POSITION_NONE, so that
      // ViewPager destroys and rebuilds every current page instead of keeping views from the old
      // list.
      this.staleCount = getCount();
      super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
      // 数据刷新后强制重建所有页面
      if (staleCount > 0) {
        // With 3 new ads, staleCount starts at 3 and the next three calls answer POSITION_NONE;
        // later calls fall back to the default, which keeps pages unchanged.
        staleCount--;
        return POSITION_NONE;
      } else {
        return super.getItemPosition(object);
      }
    }
  }

  private void reportOperate(int type) {
    HashMap<String, Object> requestParams = new HashMap<String, Object>();
    requestParams.put("OperateType", type);
    ApiRequest.request(getActivity(), 1101, requestParams, requestListener, false);
  }

  /**
   * A response with an error is dropped without notice; otherwise the response is dispatched by
   * request type, and types other than 203 and 303, such as 620, 302 and 1101, get no handling
   * here.
   */
  private RequestListener requestListener = new SimpleRequestListener() {
    @Override
    public void handleResult(RequestEntity request, ResponseEntity result, BusinessException error) {
      if (error != null) return;
      switch (request.getRequestType()) {
        case 203:// 广告
          // result.Data is passed on in string form, and the handler parses it again with Gson
          // into its own typed TypeToken.
          parseAdListFromCache(result.Data.toString());
          break;
        case 303:// 首页信息
          handleIndexInfo(result.Data.toString());
          break;
      }
    }
  };

  /**
   * On StatsCode 200, caches the raw JSON as the type-8 record and copies the counts into static
   * AppContext fields, which initViews reads on the next view creation. It then restarts the tip
   * toggling when houses are being watched and rewrites the tip.
   */
  final void handleIndexInfo(String json) {
    Gson gson = new Gson();
    Type type = new TypeToken<JsonResponse<IndexInfoEntity, Object>>() {
    }.getType();
    JsonResponse<IndexInfoEntity, Object> response = gson.fromJson(json, type);
    if (response.StatsCode == 200) {
      // 缓存首页信息 (类型 8)
      MessageDao messageDao = new MessageDao(getActivity());
      if (messageDao.query(8, 0) != null) {
        messageDao.deleteByType(8);
      }
      MessageRecord record = new MessageRecord();
      record.setContent(json);
      record.setTitle("");
      record.setType(8);
      record.setStatus(0);
      messageDao.insert(record);
      messageDao.close();

      matchingHouseCount = response.Data.MatchingHouseSourcesCount;
      AppContext.DemandsCount = response.Data.DemandsCount;
      AppContext.favoriteHouseCount = response.Data.FavoriteHouseSourcesCount;
      AppContext.BlackCount = response.Data.BlackCount;
      AppContext.bookingHouseCount = response.Data.BookingHouseCount;
      AppContext.brokerCount = response.Data.BrokerCount;
      AppContext.bookingHouseWatchingCount = response.Data.BookingHouseWatchingCount;
      AppContext.UserDesc = response.Data.UserDesc;
      // Cancelling before scheduling resets the 5 s timer instead of queuing a second message 1;
      // with a count of 0 no toggle is started here.
      if (AppContext.bookingHouseWatchingCount != 0) {
        cancelBannerSwitch();
        scheduleBannerSwitch();
      }
      // A positive count puts the tip back in broker state 0, so BrokerCount 35 shows "35+". With
      // no brokers the tip shows "0" and its click listener is removed, so taps on it do nothing.
      if (response.Data.BrokerCount > 0) {
        msgTipState = 0;
        service1Text.setText("有超过");
        tvService2.setText("经纪人为您服务");
        tvService3.setVisibility(View.GONE);
        msgTipText.setText(response.Data.BrokerCount + "+");
        msgTipLayout.setOnClickListener(clickListener);
      } else {
        msgTipText.setText("0");
        msgTipLayout.setOnClickListener(null);
      }

    }
  }

  /**
   * Dispatches by view id, logging a StatService event before acting. For the tip, msgTipState 0
   * switches HomeActivity to tab index 2 and any other value opens the viewing list.
   */
  private void handleClick(int resId) {
    switch (resId) {
      case R.id.rlyt_msg_tip:
        if (msgTipState == 0) {
          StatService.onEvent(getActivity(), "1006", "pass", 1);
          ((HomeActivity) getActivity()).mTabHost.setCurrentTab(2);
        } else {
          StatService.onEvent(getActivity(), "1007", "pass", 1);
          ToastUtil.toMyLookHouse(getActivity());
        }
        break;
      case R.id.imgv_find_house:
        StatService.onEvent(getActivity(), "1010", "pass", 1);
        // The button stays disabled until onResume enables it again, so repeated taps cannot stack
        // sounds and animations.
        imgvFindHouse.setEnabled(false);
        playSound();
        startSearchAnimation();
        break;
      case R.id.imgv_more:
        StatService.onEvent(getActivity(), "1005", "pass", 1);
        ToastUtil.openSearch(getActivity(), 0);
        break;
      case R.id.layout_sweep:
        soundDialog.dismiss();
        ToastUtil.openScanner(getActivity());
        break;
      case R.id.layout_find_someone:
        soundDialog.dismiss();
        ToastUtil.openSearch(getActivity(), 1);
        break;
    }
  }

  /**
   * Plays only when the dk_Setting preference isSound is true, with true as the default. The
   * player is created and started on a new thread and released by its completion listener; when
   * MediaPlayer.create returns null, nothing plays.
   */
  void playSound() {
    LogUtil.debug("播放声音", "开始播放声音");
    PrefsHelper prefsHelper = new PrefsHelper(getActivity().getApplicationContext(), "dk_Setting");
    if (prefsHelper.get("isSound", true)) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          mediaPlayer = MediaPlayer.create(getActivity(), R.raw.dongdong);
          if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
              @Override
              public void onCompletion(MediaPlayer mp) {
                mp.release();
              }
            });
            mediaPlayer.start();
          }
        }
      }).start();
    }
  }

  /**
   * Swaps in the frame-animation drawable and reads it back from the ImageView, then asks
   * animationHandler to start it now and stop it 500 ms later.
   */
  void startSearchAnimation() {
    imgvFindHouse.setImageResource(R.drawable.bg_find_house);
    searchAnimation = (AnimationDrawable) imgvFindHouse.getDrawable();
    animationHandler.sendEmptyMessage(0);
    animationHandler.sendEmptyMessageDelayed(1, 500);

  }

  private View.OnClickListener clickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      handleClick(v.getId());
    }
  };

  /**
   * Reloads the user, starts the 3 s ad auto-advance, sends the requests, enables the find-house
   * button again and registers the demand receiver.
   */
  @Override
  public void onResume() {
    super.onResume();
    user = getUser();
    startPolling();
    ApiRequest.request(getActivity().getApplicationContext(), 302, null, requestListener, false);
    if (!StringUtils.isEmpty(user.getToken())) {
      ApiRequest.request(getActivity().getApplicationContext(), 620, null, requestListener, false);
    }
    startBackgroundTask();
    imgvFindHouse.setEnabled(true);

    // A new receiver is created on each resume, and onPause unregisters the instance stored in
    // this field, so every registration is matched by exactly one unregistration.
    demandReceiver = new AdDemandReceiver();
    IntentFilter demandFilter = new IntentFilter("action_demand");
    getActivity().registerReceiver(demandReceiver, demandFilter);
  }

  @Override
  public void onPause() {
    super.onPause();
    LogUtil.info("MainActivity", "onPause");
    // Removing both message kinds stops pollHandler from moving the pager or toggling the tip
    // while the fragment is paused.
    getActivity().unregisterReceiver(demandReceiver);
    cancelBannerSwitch();
    stopPolling();
  }

  /**
   * Gates pollHandler: a message handled after stopPolling does nothing and does not schedule a
   * next one.
   */
  public boolean isPolling = false;

  public void startPolling() {
    // Removing any pending message 0 first keeps a single advance chain even when startPolling is
    // called twice.
    pollHandler.removeMessages(0);
    isPolling = true;
    pollHandler.sendEmptyMessageDelayed(0, 3000);
  }

  public void stopPolling() {
    isPolling = false;
    pollHandler.removeMessages(0);
  }

  public Handler pollHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      if (isPolling) {
        switch (msg.what) {
          case 0:// 定时切换广告
            if (adViews.size() > 0) {
              // Wraps around, so with 3 ads index 2 advances to 0. The size check avoids dividing
              // by zero before any ads load, while the chain still reschedules so that ads
              // arriving later start advancing.
              adIndex = (adIndex + 1) % adViews.size();
              adViewPager.setCurrentItem(adIndex);
            }
            pollHandler.sendEmptyMessageDelayed(0, 3000);
            break;
          case 1:
            if (AppContext.bookingHouseWatchingCount != 0) {
              // Flips between the broker tip (0) and the viewing tip (1) and schedules the next
              // flip while the watching count is nonzero; a count of 0 ends the chain.
              msgTipState = msgTipState == 0 ? 1 : 0;
              scheduleBannerSwitch();
            }
            break;
        }
      }
    }
  };

  /**
   * Replaces any pending message 1, so only one toggle is ever queued.
   */
  public void scheduleBannerSwitch() {
    pollHandler.removeMessages(1);
    pollHandler.sendEmptyMessageDelayed(1, 5000);
  }

  public void cancelBannerSwitch() {
    pollHandler.removeMessages(1);
  }

  /**
   * Posts message 0 to uiHandler from a new thread, so the adapter refresh runs on the handler's
   * thread after onResume returns.
   */
  final void startBackgroundTask() {
    new Thread() {
      @Override
      public void run() {
        uiHandler.sendEmptyMessage(0);
      }
    }.start();
  }

  /**
   * Any message refreshes the adapter, and through staleCount that forces every ad page to be
   * rebuilt.
   */
  @SuppressLint("HandlerLeak")
  Handler uiHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      adAdapter.notifyDataSetChanged();
    }
  };

  /**
   * Registered in onResume for "action_demand"; each such broadcast sends request 302 again
   * through requestListener.
   */
  class AdDemandReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals("action_demand")) {
        ApiRequest.request(getActivity().getApplicationContext(), 302, null, requestListener, true);
      }
    }

  }
}
