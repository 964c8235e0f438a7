/*
 * Shows every publication of one user by hosting a StoreAllPublishFragment built from the "UserId"
 * intent extra. A back button finishes the page.
 */
package com.dortavel.personalcenter.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.dongdong.R;
import com.dortavel.personalcenter.fragment.StoreAllPublishFragment;

public class StoreAllPublishActivty extends BaseFragmentActivity {

    @BindView(R.id.imgbtn_back)
    ImageButton imgbtn_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.fyly_content)
    FrameLayout fyly_content;

    private int userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_all_publish);
        // Must come after setContentView, because ButterKnife.bind looks up the annotated views in
        // the inflated layout.
        ButterKnife.bind(this);
        loadFragment();
    }

    private void loadFragment() {
        tv_title.setText("全部发表");
        if(getIntent()!=null){
            // A missing "UserId" extra yields 0, and that 0 is still passed to the fragment.
            userId = getIntent().getIntExtra("UserId",0);
            StoreAllPublishFragment fragment = StoreAllPublishFragment.newInstance(userId);
            getSupportFragmentManager().beginTransaction().replace(R.id.fyly_content,fragment).commit();
        }
    }

    @OnClick({R.id.imgbtn_back})
    void onViewClick(View view) {
        // Only the back button's id is routed here, and it finishes the activity.
        switch (view.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;

        }
    }
}
