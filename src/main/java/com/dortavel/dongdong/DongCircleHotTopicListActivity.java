/*
 * Host screen for the hot-topic list. It sets the title and back button and adds a single
 * TopicFragment into the fl_topics container.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.fragment.TopicFragment;

/**
 * 咚圈的热门话题列表（广场“更多话题”）
 */
public class DongCircleHotTopicListActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dongcircle_hot_topic);
        ((TextView) findViewById(R.id.tv_title)).setText("热门话题");
        findViewById(R.id.imgbtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After recreation the fragment manager restores the existing fragment, so one is added
        // only on first creation to avoid a duplicate.
        if (savedInstanceState == null) {
            TopicFragment fragment = new TopicFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_topics, fragment).commit();
            // 话题在页面可见时才加载
            fragment.setUserVisibleHint(true);
        }
    }
}
