/*
 * Shows the collected specials screen. onCreate inflates the layout, and initView finds the title
 * bar views and makes the back button finish the activity. initData then sets the title, hides the
 * action text and puts a new SpecialFragment in the container. initView has to run before initData
 * because initData writes to the views that initView finds.
 */
package com.dortavel.dongdong.personalcenter;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.dongdong.R;
import com.dortavel.fragment.personalcenter.SpecialFragment;
import com.dortavel.widget.FontTextView;

/**
 * Description: 专题收藏
 */
public class SpecialCollectionActivity extends BaseFragmentActivity
{
    private ImageButton imgbtn_back;
    private FontTextView tv_title;
    private FontTextView tv_action;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_collection);
        initView();
        initData();
    }

    private void initView()
    {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_action = (FontTextView) findViewById(R.id.tv_action);
        // Only the back button gets the listener; tv_action needs none because initData hides it.
        imgbtn_back.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            if(v.getId() == R.id.imgbtn_back)
                finish();
        }
    };

    private void initData()
    {
        tv_title.setText("专题收藏");
        // INVISIBLE rather than GONE keeps the action slot's space, so the title bar layout does
        // not shift.
        tv_action.setVisibility(View.INVISIBLE);

        SpecialFragment fragment = new SpecialFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in frly_container, so a recreated activity ends up
        // with one SpecialFragment instead of two stacked ones.
        ft.replace(R.id.frly_container, fragment);
        ft.commit();

    }
}
