/*
 * Shows the app's about screen: a title, a version line and a back button that finishes the
 * screen. Tapping the title three times inside a three-second window flips two process-wide static
 * switches, each with its own counter and reset timer, and shows a toast naming the new state. A
 * long press on the title opens a dialog of Tinker patch details. onCreate inflates the layout,
 * then finds the views in initUI, then sets text and the title click handler in initData, which
 * needs those views already found.
 */
package com.dortavel.dongdong;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortavel.base.BaseActivity;
import com.dortavel.service.AppContext;
import com.dortavel.tinker.util.BuildInfo;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

public class AboutActivity extends BaseActivity
{
    /**
     * Static, so the value is shared by every instance and outlives this screen; flipped by triple
     * taps on the title.
     */
    public static boolean IS_OPEN_SWIPE_RELATE_ENABLE = true;
    public static boolean IS_SWIPE_BACK_ENABLE = true;
    private ImageButton imgbtn_back;
    private FontTextView tv_title;
    private FontTextView tv_version;
    /**
     * Taps needed inside one window to flip a switch; with 3, the third tap toggles and a fourth
     * tap in the same window does not, since the count equals 3 only once.
     */
    public int continuousClickCount=3;
    /**
     * Tap count and "reset pending" flag for the linked-swipe switch; the flag keeps a second
     * reset timer from being posted while one is waiting.
     */
    int is_open_swipe_relate_enable_Index=0;
    boolean is_open_swipe_relate_enable_Click=false;

    int is_swipe_back_enable_index=0;
    boolean is_swipe_back_enable_click=false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initUI();
        initData();
    }

    private void initData()
    {
        tv_title.setText(R.string.about);
        // Example: versionName 1.2.0 and versionCode 12 give "android V1.2.0 Build12".
        tv_version.setText("android V" + AppContext.versionName + " Build" + AppContext.versionCode);
        //3秒内连续点击标题切换开关（此监听由下方设置的监听一并调用）
        final View.OnClickListener swipeRelateListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The first tap of a window posts a 3000 ms reset on a Handler; later taps only
                // raise the count until that reset sets it back to zero.
                if(!is_open_swipe_relate_enable_Click)
                {
                    is_open_swipe_relate_enable_Click = true;
                    new Handler().postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            is_open_swipe_relate_enable_Index = 0;
                            is_open_swipe_relate_enable_Click = false;
                        }

                    }, 3000);
                }
                is_open_swipe_relate_enable_Index++;
                if (is_open_swipe_relate_enable_Index == continuousClickCount)
                {
                    IS_OPEN_SWIPE_RELATE_ENABLE = !IS_OPEN_SWIPE_RELATE_ENABLE;
                    IntentNavigator.showToast(AboutActivity.this, IS_OPEN_SWIPE_RELATE_ENABLE ? "开启下一级activity联动" : "关闭下一级activity联动");
                }

            }
        };
        // A view holds one click listener, so this one calls the linked-swipe listener itself
        // before its own swipe-back count; both counts start on the same tap, so both switches
        // flip on the third tap.
        tv_title.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                swipeRelateListener.onClick(v);
                if(!is_swipe_back_enable_click)
                {
                    is_swipe_back_enable_click = true;
                    new Handler().postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            is_swipe_back_enable_index = 0;
                            is_swipe_back_enable_click = false;
                        }

                    }, 3000);
                }
                is_swipe_back_enable_index++;
                if (is_swipe_back_enable_index == continuousClickCount)
                {
                    IS_SWIPE_BACK_ENABLE = !IS_SWIPE_BACK_ENABLE;
                    IntentNavigator.showToast(AboutActivity.this, IS_SWIPE_BACK_ENABLE ? "开启可滑动关闭页面" : "关闭可滑动关闭页面");
                }

            }
        });
    }

    private void initUI()
    {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_version = (FontTextView) findViewById(R.id.tv_version);

        imgbtn_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AboutActivity.this.finish();
            }
        });

        tv_title.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v) {
                showInfo(AboutActivity.this);
                // Returning false leaves the long press unconsumed, so the release may also count
                // as a title tap.
                return false;
            }
        });
    }

    /**
     * Builds a text report from Tinker's state and shows it in a cancelable dialog, always
     * returning true. With a patch loaded it reads TINKER_ID, patchMessage and patchVersion from
     * the load result's package config plus the ROM space used; otherwise it shows only the
     * build-time id and the manifest id.
     */
    public boolean showInfo(Context context) {
        StringBuilder builder = new StringBuilder();
        Tinker loader = Tinker.with(getApplicationContext());
        if (loader.isTinkerLoaded()) {
            builder.append(String.format("[patch is loaded] \n"));
            builder.append(String.format("[buildConfig TINKER_ID] %s \n", BuildInfo.tinkerId));
            builder.append(String.format("[TINKER_ID] %s \n", loader.getTinkerLoadResultIfPresent().getPackageConfigByName("TINKER_ID")));
            builder.append(String.format("[packageConfig patchMessage] %s \n", loader.getTinkerLoadResultIfPresent().getPackageConfigByName("patchMessage")));
            builder.append(String.format("[TINKER_ID Rom Space] %d k \n", loader.getTinkerRomSpace()));
            builder.append(String.format("[patchVersion:] %s \n", loader.getTinkerLoadResultIfPresent().getPackageConfigByName("patchVersion")));
        } else {
            builder.append(String.format("[patch is not loaded] \n"));
            builder.append(String.format("[buildConfig TINKER_ID] %s \n", BuildInfo.tinkerId));
            builder.append(String.format("[TINKER_ID] %s \n", ShareTinkerInternals.getManifestTinkerID(getApplicationContext())
));
        }
        TextView v = new TextView(context);
        v.setText(builder);
        v.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Text size is in density-independent units, while setPadding below takes raw pixels.
        v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        v.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        v.setTextColor(0xFF000000);
        v.setTypeface(Typeface.MONOSPACE);
        final int padding = 16;
        v.setPadding(padding, padding, padding, padding);

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setCancelable(true);
        alert.setView(v);
        alert.create().show();
        return true;
    }



}
