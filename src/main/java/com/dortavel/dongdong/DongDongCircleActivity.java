/*
 * Two-page ViewPager screen. Its fragments are supplied through FragmentAdapter in a fixed order:
 * MyDongCircleFragment first, then DongCircleFragment. The screen also sets the title and back
 * button. setCurrentItem lets code holding this activity switch between the two pages.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.fragment.DongCircleFragment;
import com.dortavel.fragment.MyDongCircleFragment;
import com.dortavel.module.FragmentAdapter;

import java.util.ArrayList;

/**
 * 咚咚圈：第 0 页我的咚圈，第 1 页咚圈广场（找人关注）
 */
public class DongDongCircleActivity extends BaseFragmentActivity {

    private ViewPager vp_circle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dongdong_circle);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.dongdong_circle);
        findViewById(R.id.imgbtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vp_circle = (ViewPager) findViewById(R.id.vp_circle);
        // The order of the adds fixes the page indices: 0 is MyDongCircleFragment and 1 is
        // DongCircleFragment.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new MyDongCircleFragment());
        fragments.add(new DongCircleFragment());
        vp_circle.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
    }

    /**
     * Passes the index straight to the pager, so only 0 and 1 name real pages. It must not be
     * called before onCreate has assigned vp_circle.
     */
    public void setCurrentItem(int item) {
        vp_circle.setCurrentItem(item);
    }
}
