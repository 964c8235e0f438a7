/*
 * Keeps one process-wide camera helper; init must run before get returns a non-null instance. It
 * opens the default camera for a preview and computes the centred square scan frame. startPreview
 * and stopPreview are used in pairs: stopPreview clears the frame callback before stopping and
 * releases the camera, so a later open can succeed.
 */
package com.dortavel.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 摄像头的打开、预览和关闭；扫描框的位置：屏幕中间的正方形
 */
public final class CameraManager {

	private static CameraManager cameraManager;

	private final Context context;
	private Rect framingRect;
	private Camera camera;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * 边长为屏幕较短边的 3/5，居中
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Example: on 1080 by 1920 the side is 1080*3/5 = 648, left is (1080-648)/2 = 216 and
			// top is (1920-648)/2 = 636. The result is cached, so later size changes are not
			// picked up.
			int side = Math.min(dm.widthPixels, dm.heightPixels) * 3 / 5;
			int left = (dm.widthPixels - side) / 2;
			int top = (dm.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * 打开摄像头在 holder 上预览，每一帧预览交给 callback
	 */
	public void startPreview(SurfaceHolder holder, Camera.PreviewCallback callback) throws IOException {
		camera = Camera.open();
		camera.setDisplayOrientation(90);
		camera.setPreviewDisplay(holder);
		camera.setPreviewCallback(callback);
		camera.startPreview();
	}

	public void stopPreview() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
