/*
 * Runs a location search screen with a search box over three pages of SearchPositionFragment, and
 * records the device position once at startup. Each keystroke cancels any pending search and
 * queues a new one 1000 ms later through the Handler, tagged with the current page index plus one.
 * The Handler routes the text to the matching fragment. Changing pages re-runs the current text on
 * the newly shown fragment. In parallel a LocationClient asks for fixes every 1000 ms, and
 * LocationReceiver stores the first usable latitude and longitude in SharedPrefs, then stops the
 * client.
 */
package com.dortavel.group.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.common.util.Logger;
import com.dortavel.dongdong.R;
import com.dortavel.group.fragment.SearchPositionFragment;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.util.SharedPrefs;

import java.util.ArrayList;

/**
 * 位置搜索
 */
public class GroupPositionSearchActivity extends BaseFragmentActivity
{
    private ImageButton backButton;

    EditText searchEdit;

    ImageButton cleanButton;

    ViewPager viewPager;

    TextView cellTab, officeTab, schoolTab;

    /**
     * Pager pages 0, 1 and 2 hold these fragments in this order, and each fragment gets "type" 1,
     * 2 or 3, the same values the Handler uses as message codes.
     */
    SearchPositionFragment cellFragment, officeFragment, schoolFragment;

    /**
     * Built in initViews, so it exists before any text change can post to it. Runs on the main
     * thread, so searchPosition is always called from the UI thread.
     */
    Handler handler;

    /*
     * 当前搜索的内容
     */
    String searchText = "";

    private FragmentAdapter adapter;

    private ArrayList<Fragment> fragments = new ArrayList<>();

    // 百度地图
    public LocationClient locationClient = null;

    /**
     * Created when the field is initialized, registered in onCreate and unregistered in onDestroy,
     * so it is attached for the whole life of the activity.
     */
    public BDLocationListener locationListener = new LocationReceiver();

    /**
     * Both coordinates stay 0 until LocationReceiver gets a fix whose latitude is not
     * Double.MIN_VALUE.
     */
    double latitude = 0;

    double longitude = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The map SDK is initialized with the application context before the layout is inflated
        // and before the LocationClient is created.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_group_search);
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        // Needs locationClient to be assigned first, because the options are set on that instance.
        setLocationOption();
        // initViews must come before initFragments, which sets the adapter on viewPager and starts
        // location updates.
        initViews();
        initFragments();
    }

    /**
     * 设置定位参数
     */
    private void setLocationOption()
    {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        option.setCoorType("bd09ll");

        // Requests a new fix every 1000 ms. This keeps going until LocationReceiver stops the
        // client after the first usable latitude.
        option.setScanSpan(1000);
        option.setIsNeedAddress(false);
        option.setOpenGps(true);
        option.setIgnoreKillProcess(true);
        
        locationClient.setLocOption(option);
    }

    private void initViews()
    {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        searchEdit = (EditText) findViewById(R.id.et_text);
        cleanButton = (ImageButton) findViewById(R.id.imgbtn_clean);
        viewPager = (ViewPager) findViewById(R.id.vp_search);
        cellTab = (TextView) findViewById(R.id.tv_cell);
        officeTab = (TextView) findViewById(R.id.tv_office);
        schoolTab = (TextView) findViewById(R.id.tv_school);
        backButton.setOnClickListener(clickListener);
        cleanButton.setOnClickListener(clickListener);
        cellTab.setOnClickListener(clickListener);
        officeTab.setOnClickListener(clickListener);
        schoolTab.setOnClickListener(clickListener);
        searchEdit.addTextChangedListener(textWatcher);
        // Re-runs the current text on whichever page becomes selected. For example, after typing
        // "park" on page 0 and swiping to page 1, officeFragment.searchPosition("park") runs at
        // once, with no delay. Unlike the text watcher, this also runs when searchText is empty.
        viewPager.setOnPageChangeListener(new OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int curId)
            {
                switch (curId)
                {
                case 0:
                    cellFragment.searchPosition(searchText);
                    break;
                case 1:
                    officeFragment.searchPosition(searchText);
                    break;
                case 2:
                    schoolFragment.searchPosition(searchText);
                    break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        // Message codes 1 to 3 pick the fragment, and msg.obj carries the text as it was when the
        // message was queued. Any other code is ignored.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                case 1:
                    cellFragment.searchPosition((String) msg.obj);
                    break;
                case 2:
                    officeFragment.searchPosition((String) msg.obj);
                    break;
                case 3:
                    schoolFragment.searchPosition((String) msg.obj);
                    break;
                }
                super.handleMessage(msg);
            }
        };
    }

    private void initFragments()
    {
        cellFragment = new SearchPositionFragment();
        officeFragment = new SearchPositionFragment();
        schoolFragment = new SearchPositionFragment();
        Bundle cellBundle = new Bundle();
        // The type value matches the page index plus one, so fragment, pager position and Handler
        // code stay aligned.
        cellBundle.putInt("type", 1);
        Bundle officeBundle = new Bundle();
        officeBundle.putInt("type", 2);
        Bundle schoolBundle = new Bundle();
        schoolBundle.putInt("type", 3);
        cellFragment.setArguments(cellBundle);
        officeFragment.setArguments(officeBundle);
        schoolFragment.setArguments(schoolBundle);
        // Clearing first keeps the list at exactly three entries if this method runs again.
        fragments.clear();
        fragments.add(cellFragment);
        fragments.add(officeFragment);
        fragments.add(schoolFragment);
        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // start() begins the periodic scan set in setLocationOption, and requestLocation() asks
        // for a result right away. Results arrive in LocationReceiver.
        locationClient.start();// 定位SDK
        locationClient.requestLocation();
    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            // Tab clicks only move the pager, so any search comes from the page-change listener,
            // not from here.
            case R.id.tv_cell:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_office:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_school:
                viewPager.setCurrentItem(2);
                break;
            case R.id.imgbtn_clean:
                // Setting empty text fires onTextChanged, which hides this button and cancels any
                // pending search.
                searchEdit.setText("");
                break;
            case R.id.imgbtn_back:
                finish();
                break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void afterTextChanged(Editable s)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count)
        {
            // An empty box hides the clear button and resets searchText to "", so the page-change
            // listener searches with an empty string.
            if (TextUtils.isEmpty(s.toString()))
            {
                cleanButton.setVisibility(View.GONE);
                searchText = "";
            }
            else
            {
                cleanButton.setVisibility(View.VISIBLE);
                searchText = s.toString();
            }

            Message msg = new Message();
            msg.obj = searchText;
            // Page index plus one chooses the fragment in the Handler. For example, page 2 gives
            // code 3, which goes to schoolFragment.
            msg.what = viewPager.getCurrentItem() + 1;

            // Removing every pending search before queuing a new one debounces typing. If "a" and
            // then "ab" are typed within 1000 ms, only "ab" reaches a fragment. Messages for all
            // three codes are cleared because the page may have changed between keystrokes.
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);

            // Empty text queues nothing, so clearing the box only cancels what was pending.
            if (searchText.length() > 0)
            {
                handler.sendMessageDelayed(msg, 1000);
            }
        }
    };

    /**
     * 定位监听，将定位结果格式化后写入日志，并保存有效的经纬度
     */
    public class LocationReceiver implements BDLocationListener
    {
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            // Builds a diagnostic text of the fix. Extra fields are added depending on the result
            // type reported by getLocType.
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            if (location.getLocType() == BDLocation.TypeGpsLocation)
            {
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(location.getAltitude());
                sb.append("\ndirection : ");
                sb.append(location.getDirection());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
            }
            else if (location.getLocType() == BDLocation.TypeNetWorkLocation)
            {
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                // 运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            }
            else if (location.getLocType() == BDLocation.TypeOffLineLocation)
            {
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            }
            else if (location.getLocType() == BDLocation.TypeServerError)
            {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            }
            else if (location.getLocType() == BDLocation.TypeNetWorkException)
            {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            }
            else if (location.getLocType() == BDLocation.TypeCriteriaException)
            {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            // Logged at error level for every callback, whether the fix succeeded or not.
            Logger.e("BaiduLocationApiDem", sb.append("\nlocationdescribe : ").toString());

            // A latitude equal to Double.MIN_VALUE counts as no fix: nothing is stored and the
            // periodic scan keeps running.
            if (location.getLatitude() != Double.MIN_VALUE)
            {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                SharedPrefs sharedPrefs = new SharedPrefs(
                        getApplicationContext(), "dk_Local");
                // Coordinates are saved as decimal strings under "lat" and "lng" in the "dk_Local"
                // preferences.
                sharedPrefs.putString("lat", "" + latitude);
                sharedPrefs.putString("lng", "" + longitude);
                // Stopping after the first valid fix ends the 1000 ms scan, so later screens read
                // only the saved values.
                locationClient.stop();
            }
        }
    }

    @Override
    protected void onStop()
    {
        // The client is stopped here and not restarted by any shown lifecycle method, so returning
        // to this screen does not resume location updates.
        locationClient.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        locationClient.unRegisterLocationListener(locationListener);
        // Drops any delayed search so a fragment is not called after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
