package com.dortavel.dongdong;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dortavel.zxing.camera.CameraManager;

/**
 * 扫一扫：显示扫描框。没有扫到二维码时不返回结果，返回键或左上角按钮关闭
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 扫描框的位置由 CameraManager 计算，须在 ViewfinderView 绘制之前初始化
        CameraManager.init(getApplication());
        setContentView(R.layout.activity_capture);
        findViewById(R.id.imgbtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
