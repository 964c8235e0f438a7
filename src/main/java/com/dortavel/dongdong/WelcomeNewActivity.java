/*
 * Shows a four-page image guide in a ViewPager with a circle indicator, and closes with RESULT_OK
 * once the user leaves the last page by a long enough left swipe or a tap on its image. onCreate
 * builds the pages, then saves the current version code in the "dk_Version" preference store.
 * currentItem is set by the indicator's page listener and read by the touch listener, so it
 * decides when the swipe exits. Back finishes every activity in the stack and kills the process
 * instead of returning to a caller.
 */
package com.dortavel.dongdong;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.app.ActivityStack;
import com.dortavel.service.AppContext;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.widget.CirclePageIndicator;

import java.util.ArrayList;

public class WelcomeNewActivity extends BaseActivity {
    private ViewPager vp_welcome;
    private CirclePageIndicator indicator_welcome;
    private mPageAdapter myPageAdapter;
    /**
     * Holds one ImageView per drawable in res, in the same order; the adapter keeps this same list
     * reference.
     */
    private ArrayList<ImageView> ImageList = new ArrayList<>();
    /**
     * Index of the selected page, starting at 0 to match the pager's first page.
     */
    private int currentItem = 0;
    private int[] res=new int[]{R.drawable.bg_welcome_1,R.drawable.bg_welcome_2,R.drawable.bg_welcome_3,R.drawable.bg_welcome_4};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_new);
        initUI();
        // The version code becomes a string, for example 12 becomes "12", and is written under the
        // key "version" each time this activity is created.
        PreferenceStore preference = new PreferenceStore(getApplicationContext(),"dk_Version");
        preference.putStringSync("version",AppContext.versionCode+"");
    }

    private void initUI() {
        vp_welcome = (ViewPager) findViewById(R.id.vp_welcome);
        for (int index = 0; index < res.length; index++) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // Each page inflates guide_pic with no parent, and only its iv_pic ImageView is kept;
            // the adapter later places that view in the pager.
            View view=inflater.inflate(R.layout.guide_pic, null);
            ImageView iv=(ImageView) view.findViewById(R.id.iv_pic);
            Glide.with(this).load(Integer.valueOf(res[index])).into(iv);
            ImageList.add(iv);
        }
        myPageAdapter=new mPageAdapter(ImageList);
        vp_welcome.setAdapter(myPageAdapter);
        indicator_welcome = (CirclePageIndicator) findViewById(R.id.indicator_welcome);
        indicator_welcome.setViewPager(vp_welcome);
        indicator_welcome.setRadius(9);
        indicator_welcome.setStrokeWidth(1);
        indicator_welcome.setStrokeColor(getResources().getColor(R.color.white));
        indicator_welcome.setFillColor(getResources().getColor(R.color.white));
        // onPageSelected is the only callback with a body, and it keeps currentItem in step for
        // the swipe check.
        indicator_welcome.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrollStateChanged(int arg0) {

            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageSelected(int arg0) {
                currentItem=arg0;
                indicator_welcome.setCurrentItem(arg0);
            }
        });
        addListener();
    }

    private void addListener() {
        vp_welcome.setOnTouchListener(new View.OnTouchListener() {
            // These fields live as long as the listener, so the ACTION_UP values are compared with
            // the ACTION_DOWN values of the same gesture.
            float startX, endX,startY ,endY;

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY=event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        endX = event.getX();
                        endY=event.getY();
                        WindowManager wm =
                                (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        Point size = new Point();
                        wm.getDefaultDisplay().getSize(size); // size.x就是屏幕总宽度
                        // Integer division sets the threshold. On a 1080-pixel-wide screen it is
                        // 216, so on page index 3 a swipe from x=900 to x=650 (250 px) exits,
                        // while one ending at 700 (200 px) does not.
                        int width = size.x/5;
                        // a left swipe of at least a fifth of the screen on the last page leaves the guide
                        if (currentItem == res.length - 1 && startX - endX >= width) {
                           ShowActivity();
                        }
                        break;
                }
                // The event is never consumed, so the pager still receives it and pages normally.
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityStack.getInstance().finishAllActivities();
            // All activities are finished first, and then the whole process is ended.
            android.os.Process.killProcess(android.os.Process.myPid());
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both exits, the swipe and the tap on the last image, end here.
     */
    void ShowActivity() {
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.anim_in_right, R.anim.anim_out_left);
    }
    @Override
    protected boolean isSwipeBackEnable() {
        return false;
    }
    private class mPageAdapter extends PagerAdapter {
        private ArrayList<ImageView> ImageViewList;

        public mPageAdapter(ArrayList<ImageView> imageViewList) {
            ImageViewList = imageViewList;
        }

        @Override
        public int getCount() {
            return ImageViewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view only when the position is still inside the list.
            if (ImageViewList.size() > position) {
                container.removeView(ImageViewList.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = ImageViewList.get(position);
            // A view still attached to a parent is detached first, because addView throws
            // IllegalStateException for a child that already has a parent.
            if (imageView.getParent() != null) {
                ((ViewGroup) imageView.getParent()).removeView(imageView);
            }
            container.addView(imageView);
            // Only the last page (index 3 with four drawables) gets a click listener, which gives
            // a tap as a second way out.
            if (position == res.length-1) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowActivity();
                    }
                });
            }
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return view == o;
        }
    }
}
