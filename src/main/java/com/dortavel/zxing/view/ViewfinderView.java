package com.dortavel.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.dortavel.dongdong.R;
import com.dortavel.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * 扫描框
 * 
 */
public final class ViewfinderView extends View {

	/**
	 * 刷新界面的时间
	 */
	private static final long ANIMATION_DELAY = 100L;
	/**
	 * 0xFF is the top of Paint's 0–255 alpha range; OPAQUE / 2 gives 127, the half-faded alpha
	 * used for the previous frame's points.
	 */
	private static final int OPAQUE = 0xFF;

	private final Paint paint;
	private final int maskColor;
	private final int resultColor;
	private final int frameColor;
	private final int laserColor;
	private final int resultPointColor;
	/**
	 * Index into SCANNER_ALPHA. It advances once per laser draw and wraps, so it always stays
	 * within the array.
	 */
	private int scannerAlphaIndex;

	private Collection<ResultPoint> possibleResultPoints;
	private Collection<ResultPoint> lastPossibleResultPoints;

	/**
	 * Construction method---ViewfinderView
	 * <p/>
	 * 1.get the mask color(by xml), and result color(by xml) <br/>
	 * 2.set the other attributes
	 * 
	 * @param context
	 * @param attrs
	 */
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint = new Paint();
		Resources resources = getResources();

		// get the mask color(by xml)
		// get the result color(by xml)
		// get other colors(by xml)
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		frameColor = resources.getColor(R.color.viewfinder_frame);
		laserColor = resources.getColor(R.color.viewfinder_laser);
		resultPointColor = resources.getColor(R.color.possible_result_points);

		scannerAlphaIndex = 0;
		// Points added through addPossibleResultPoint collect here until the next onDraw takes
		// them.
		possibleResultPoints = new HashSet<ResultPoint>(5);

	}

	/**
	 * Refresh the UI
	 */
	@Override
	public void onDraw(Canvas canvas) {

		// Step 1: get the android screen width and height
		Rect frame = CameraManager.get().getFramingRect();
		// Without a framing rect nothing is drawn and no redraw is scheduled, so the animation
		// only resumes on a later invalidate.
		if (frame == null) {
			return;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Step 2: draw the mask area & result area
		// draw the mask area
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		// The four mask rects surround the frame, whose right and bottom edges are treated as
		// inclusive. With left=100 and right=300, the right mask starts at x=301.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
				paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		// draw the result area
		if (resultBitmap != null) {
			// setColor above also set the alpha from the mask colour, so it is reset to draw the
			// bitmap fully opaque.
			paint.setAlpha(OPAQUE);
			canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
		} else {

			// Step 3: 画扫描框的四条边和中间的激光扫描线
			// draw the frame
			paint.setColor(frameColor);
			// Each border is 2 px thick, drawn inside the frame's inclusive bounds.
			canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top
                    + 2, paint);
			canvas.drawRect(frame.left, frame.top + 2, frame.left + 2,
					frame.bottom - 1, paint);
			canvas.drawRect(frame.right - 1, frame.top, frame.right + 1,
					frame.bottom - 1, paint);
			canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1,
					frame.bottom + 1, paint);

			paint.setColor(laserColor);
			// Alpha is set after setColor because setColor replaces the alpha.
			paint.setAlpha(SCANNER_ALPHA[scannerAlphaIndex]);
			// With 8 steps at 100 ms each, one pulse of the laser takes 800 ms.
			scannerAlphaIndex = (scannerAlphaIndex + 1) % SCANNER_ALPHA.length;
			// With top=100 and height=200, middle is 200 and the laser covers rows 199 to 201.
			int middle = frame.height() / 2 + frame.top;
			canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1,
					middle + 2, paint);

			// draw the new possible result points large, the previous ones small
			Collection<ResultPoint> currentPossible = possibleResultPoints;
			Collection<ResultPoint> currentLast = lastPossibleResultPoints;
			if (currentPossible.isEmpty()) {
				// If nothing new arrived, the previous points are dropped after this frame.
				lastPossibleResultPoints = null;
			} else {
				// A fresh set is started and the current one becomes the previous one. Each point
				// is drawn large on one frame, small on the next, then dropped.
				possibleResultPoints = new HashSet<ResultPoint>(5);
				lastPossibleResultPoints = currentPossible;
				paint.setAlpha(OPAQUE);
				paint.setColor(resultPointColor);
				for (ResultPoint point : currentPossible) {
					canvas.drawCircle(frame.left + point.getX(), frame.top
							+ point.getY(), 6.0f, paint);
				}
			}
			if (currentLast != null) {
				paint.setAlpha(OPAQUE / 2);
				paint.setColor(resultPointColor);
				for (ResultPoint point : currentLast) {
					canvas.drawCircle(frame.left + point.getX(), frame.top
							+ point.getY(), 3.0f, paint);
				}
			}

			// Request another update at the animation interval, but only
			// repaint the frame area, not the entire viewfinder mask.
			postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top,
                    frame.right, frame.bottom);

		}
	}

	public void clearResultBitmap() {
		resultBitmap = null;
		// Leaving result mode needs this invalidate to restart the redraw loop.
		invalidate(); // 更新view
	}

	/**
	 * Alpha ramp from 0 up to 255 and back to 64, then it wraps to 0.
	 */
	private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192, 128, 64 };

	/**
	 * 添加可能的结果点
	 * 
	 * @param point
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}
	
	/**
	 * While non-null, onDraw shows this bitmap in the frame instead of the border, laser and
	 * points.
	 */
	private Bitmap resultBitmap;
	
	 
}
