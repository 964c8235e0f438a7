/*
 * Shows a group's QR-code card. initData reads the group id, image URL, name and QR-code URL from
 * the intent, shows the name and loads both images with Glide, which shows a default drawable
 * until each load finishes. The back button and the save label share one click listener, and a
 * SaveTask runnable is kept together with a Handler and a saving flag.
 */
package com.dortavel.group.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.base.BaseActivity;
import com.dortavel.dongdong.R;

/**
 * 二维码界面
 */
public class QRCodeActivity extends BaseActivity {

    QRCodeActivity activity = this;
    private ImageView groupHeadView;
    private ImageView qrCodeView;
    private TextView groupNameView;
    private TextView saveView;

    private String groupName;
    String qrCodeUrl;
    private String groupImageUrl;
    private int groupId;
    boolean saving;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        initViews();
        initData();
    }

    private void initViews() {
        ((ImageButton) findViewById(R.id.imgbtn_back)).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.tv_title)).setText("群二维码名片");
        groupHeadView = (ImageView) findViewById(R.id.iv_group_head);
        qrCodeView = (ImageView) findViewById(R.id.iv_qr_code);
        groupNameView = (TextView) findViewById(R.id.tv_group_name);
        saveView = (TextView) findViewById(R.id.tv_save);
        saveView.setOnClickListener(clickListener);
    }

    private void initData() {
        // Missing extras give 0 for the id and null for the strings.
        groupId = getIntent().getIntExtra("groupId", 0);
        groupImageUrl = getIntent().getStringExtra("groupImage");
        groupName = getIntent().getStringExtra("groupName");
        qrCodeUrl = getIntent().getStringExtra("qrcode");
        groupNameView.setText(groupName);
        Glide.with(activity).load(groupImageUrl).placeholder(R.drawable.bg_default_img).into(groupHeadView);
        Glide.with(activity).load(qrCodeUrl).placeholder(R.drawable.bg_default_img).into(qrCodeView);
    }

    /**
     * Field initializers run when the object is built, before onCreate, so initViews can attach
     * this listener even though it is declared later.
     */
    private View.OnClickListener clickListener = new QRClickListener(this);

    Runnable delayedTask = new SaveTask(this);
}
