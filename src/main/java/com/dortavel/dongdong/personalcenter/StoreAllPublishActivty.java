/*
 * Shows all posts of one user. After the layout is inflated, ButterKnife.bind fills the annotated
 * view fields. initData then sets the title and hosts a StoreAllPublishFragment built for the user
 * id taken from the launching intent, and the back button closes the screen.
 */
package com.dortavel.dongdong.personalcenter;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.dongdong.R;
import com.dortavel.fragment.personalcenter.StoreAllPublishFragment;

public class StoreAllPublishActivty extends BaseFragmentActivity
{

    @BindView(R.id.imgbtn_back)
    ImageButton imgbtn_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.fyly_content)
    FrameLayout fyly_content;

    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_all_publish);

        // Must come after setContentView, because binding looks up the annotated ids in the
        // inflated layout, and before initData, which writes to tv_title.
        ButterKnife.bind(this);

        initData();
    }

    private void initData()
    {
        tv_title.setText("全部发表");

        // Without an intent the title is still set but no fragment is added, so the content area
        // stays empty.
        if (getIntent() == null)
            return;

        // A missing "UserId" extra gives 0, which is passed to the fragment unchanged.
        userId = getIntent().getIntExtra("UserId", 0);

        StoreAllPublishFragment fragment = StoreAllPublishFragment.newInstance(userId);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fyly_content, fragment).commit();
    }

    /**
     * Reached through the click listener that the binding class attaches; the view is not checked
     * because only one id is bound here.
     */
    @OnClick({R.id.imgbtn_back})
    void onViewClick(View view)
    {
        finish();
    }
}
