/*
 * Shows a screen with a title and a back button, and sends both the on-screen back button and the
 * system back key to one listener.
 */
package com.dortavel.dongdong.group;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.dortavel.base.BaseActivity;
import com.dortavel.dongdong.R;
import com.dortavel.widget.FontTextView;

public class CreateGroupResultActivity extends BaseActivity {
    private ImageButton backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_result);
        // Must follow setContentView, because findViewById only finds views in the inflated
        // layout.
        initViews();
    }

    private void initViews() {
        FontTextView titleTextView = (FontTextView) findViewById(R.id.tv_title);
        titleTextView.setText("申请进度");
        backButton = ((ImageButton) findViewById(R.id.imgbtn_back));
        backButton.setOnClickListener(backClickListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, and passes the button that initViews stored.
        backClickListener.onClick(backButton);
    }

    /**
     * Created at construction, before initViews attaches it.
     */
    private View.OnClickListener backClickListener = new BackClickListener(this);

}
