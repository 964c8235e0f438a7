/*
 * Hosts a two-page finder in which a ViewPager switches between a second-hand listing fragment and
 * a real-time fragment, and two header tabs act as page switches. onCreate reads the starting page
 * from the Intent, builds the views and the adapter, and then registers separate listener classes
 * that reach back into the package-private fields here. The static isSelMyDemand flag records the
 * visible page. The page-change listener writes it, and the click listener and onActivityResult
 * read it to pick the header action and the fragment that receives results. A cancelled
 * REQUEST_CODE result is caught here and shows a repeat-demand dialog or a toast.
 */
package com.dortavel.dongdong;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.util.LogUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.fragment.FindSecondHandHouseFragment;
import com.dortavel.fragment.FindSecondHouseRealTimeFragment;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.MessageDialog;

import java.util.ArrayList;

/**
 * 我要找房
 */
public class FindHouseActivity  extends BaseFragmentActivity {

    /**
     * Package-private so that FindHouseClickListener can change the page and
     * FindHousePageChangeListener can restyle the two tabs.
     */
    ViewPager vp_find_house;
    private ArrayList<Fragment> fragmentList;
    private FindSecondHandHouseFragment findHouseFragment;
    private FragmentAdapter mAdapter;
    FontTextView tv_my_demand;
    FontTextView tv_find_broker;

    private FindSecondHouseRealTimeFragment findBrokerFragment;
    private ImageButton imgbtn_back;
    private ImageView tv_action;

    /**
     * 当前选中的窗口
     */
    static boolean isSelMyDemand = false;
    /**
     * onActivityResult sets these three from a cancelled REQUEST_CODE result, and
     * FindHouseDialogListener reads them when the dialog's bottom button opens the demand.
     */
    MessageDialog messageDialog;
    int demandId = 0;
    String LastReadDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_house);
        // Must run before initUI, because initUI picks the starting page from the flag set here.
        getIntentExtras();
        initUI();
    }

    /**
     * 获取Intent传递过来的扩展数据
     */
    private void getIntentExtras(){
        if (getIntent().getExtras() != null){
            // If extras exist but hold no demandType, the default 1 opens page 0. If there are no
            // extras at all, the static flag keeps the value it last held, even one set by an
            // earlier instance; it starts as false, which opens page 1.
            isSelMyDemand = getIntent().getIntExtra("demandType", 1) == 1 ? true : false;
            LogUtil.log("ZZP", "#### 我要找房 isSelMyDemand : " + isSelMyDemand);
        }
    }
    /**
     * 初始化UI控件
     */
    private void initUI(){

        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_action = (ImageView) findViewById(R.id.tv_action);
        vp_find_house = (ViewPager) findViewById(R.id.vp_find_house);
        tv_my_demand = (FontTextView) findViewById(R.id.tv_my_demand);
        tv_find_broker = (FontTextView) findViewById(R.id.tv_find_broker);

        tv_my_demand.setText("找二手房");
        tv_find_broker.setText("约看买房");

        // The adapter has to be attached before the setCurrentItem calls below, or the pager has
        // no pages to move to.
        initData();
        imgbtn_back.setOnClickListener(clickListener);
        tv_action.setOnClickListener(clickListener);
        tv_my_demand.setOnClickListener(clickListener);
        tv_find_broker.setOnClickListener(clickListener);
        // Registered before the initial setCurrentItem so that a page change made there reaches
        // the listener and styles the tabs.
        vp_find_house.setOnPageChangeListener(new FindHousePageChangeListener(this));

        if (isSelMyDemand)
            vp_find_house.setCurrentItem(0);
        else
            vp_find_house.setCurrentItem(1);

        // Built once and reused; onActivityResult only replaces its message before each show.
        messageDialog = new MessageDialog(this, R.style.notitle_dialog, getString(R.string.attention),
                getString(R.string.find_housing_demand_repeat),getString(R.string.go_back),getString(R.string.go_and_see));
        messageDialog.setIcon(R.drawable.ic_attention);
        messageDialog.setButtonListener(new FindHouseDialogListener(this));
    }

    /**
     * 初始化Fragment相关数据
     */
    private void initData(){
        findHouseFragment = new FindSecondHandHouseFragment();
        findBrokerFragment = new FindSecondHouseRealTimeFragment();
        fragmentList=new ArrayList<Fragment>();
        fragmentList.add(findHouseFragment);
        fragmentList.add(findBrokerFragment);
        mAdapter=new FragmentAdapter(getSupportFragmentManager(),fragmentList);
        vp_find_house.setAdapter(mAdapter);

        // setCompoundDrawables draws nothing until the drawable has bounds, so they are set here
        // to its minimum size. The page listener then moves this single instance between the two
        // tabs.
        bg_collect_sel = getResources().getDrawable(R.drawable.bg_collect_sel);
        bg_collect_sel.setBounds(0, 0, bg_collect_sel.getMinimumWidth(),bg_collect_sel.getMinimumHeight());
    }

    Drawable bg_collect_sel;

    public final static int REQUEST_CODE = 200;
    public final static int REQUEST_AREA = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result for REQUEST_CODE gets the repeat/failure handling; every other
        // result goes straight to the current fragment.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CANCELED){
            // If data is null, the first getter throws, the catch prints the trace, and the result
            // falls through to the fragment dispatch below.
            try{
                //显示提示框
                String msgTips = data.getStringExtra("MESSAGE_TIPS");
                demandId = data.getIntExtra("DemandId",0);
                LastReadDate = data.getStringExtra("LastReadDate");
                int isRepetition = data.getIntExtra("IsRepetition",0);
                LogUtil.log("ZZP","@@@ msgTips : " + msgTips);
                // IsRepetition 1 shows the dialog with msgTips, or with the standard repeat notice
                // when msgTips is empty or is that notice. Any other value shows a toast, with a
                // fallback text when msgTips is empty.
                if(isRepetition == 1){
                    // Because of the trim, surrounding spaces do not stop the text from matching
                    // the fixed notice.
                    if (!TextUtils.isEmpty(msgTips)
                            && !msgTips.trim().equals("你已经发过同样的需求"))
                        messageDialog.setMessage(msgTips);
                    else
                        messageDialog.setMessage(getString(R.string.find_housing_demand_repeat));
                    messageDialog.show();
                }else{
                    msgTips = TextUtils.isEmpty(msgTips)?"找房失败!":msgTips;
                    ToastUtil.showToast(this,msgTips);
                }
                // Returning here stops the handled result from also reaching a fragment.
                return;
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        // Routes by the static flag, so the fragment of the page selected last receives the
        // results for all other request codes.
        if (isSelMyDemand)
            findHouseFragment.onActivityResult(requestCode, resultCode, data);
        else
            findBrokerFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 按钮单击事件监听器
     */
    private View.OnClickListener clickListener=new FindHouseClickListener(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays true for the volume keys, so the event is consumed and the system does not run its
        // own volume handling as well.
        boolean isHandled = true;
        switch (keyCode) {
            // 音量调大
            case KeyEvent.KEYCODE_VOLUME_UP:
                // The volume keys here always adjust the music stream, show the system volume UI
                // and play the feedback sound.
                AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;
            // 音量调小
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                AudioManager mAudioManager1 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                mAudioManager1.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;

            default:
                // Every other key, back included, keeps the base activity's behaviour, and its
                // return value is passed on.
                isHandled = super.onKeyDown(keyCode, event);
                break;
        }
        return isHandled;
    }
}
