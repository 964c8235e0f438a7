/*
 * QR scanner screen. The camera preview is drawn on a SurfaceView, and this activity is both the
 * surface callback and the preview-frame callback. The preview starts when the surface exists and
 * stops when it is destroyed. Each frame is decoded with ZXing's QRCodeReader. The first text it
 * reads is returned as the result, and frames without a code are simply skipped.
 */
package com.dortavel.dongdong;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dortavel.zxing.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫一扫：摄像头预览上显示扫描框，逐帧识别二维码，识别到后把文字放在"result"里返回；返回键或左上角按钮关闭
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 扫描框的位置由 CameraManager 计算，须在 ViewfinderView 绘制之前初始化
        CameraManager.init(getApplication());
        setContentView(R.layout.activity_capture);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
        findViewById(R.id.imgbtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The preview can only start once the surface exists, so it is started here rather
            // than in onCreate. If the camera cannot be attached to the holder, the screen closes.
            CameraManager.get().startPreview(holder, this);
        } catch (IOException e) {
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops frames when the surface goes away, for example on leaving the screen, so no
        // callback runs on a dead surface.
        CameraManager.get().stopPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read from the camera for every frame. It serves as both the buffer
        // dimensions and the crop, so the whole frame is scanned from (0, 0) without mirroring.
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
            // The preview is stopped before the result is set and the activity finishes, so no
            // further frames are decoded on the way out.
            CameraManager.get().stopPreview();
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            finish();
        } catch (ReaderException e) {
            // 这一帧里没有二维码，等下一帧
        }
    }
}
