/*
 * Custom Android view that shows camera video as still bitmaps. Frame sources hand in each Bitmap,
 * which is kept as the last frame and redrawn centred, scaled to fit the view and then multiplied
 * by a zoom factor. Zoom changes go through setZoomRatio or setScaleData; both clamp the factor to
 * the range from 1 to mMaxZoom, and setZoomRatio also reports the new factor to the attached
 * PlayersOperationsInterface.
 */
package com.tutk.IOTC;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/** The video view: draws the last frame it received, fitted to the view and zoomed by the zoom buttons. */
public class Monitor extends View {

	public interface PlayersOperationsInterface {
		void changeOffSetTo(int offsetX, int offsetY);

		void changeRotationMode();

		void changeScaleAndData(float scale, Rect zoomRect);

		void changeScaleValue(String value);

		void startSetScaleData();
	}

	public boolean mEnableDither = false;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Bitmap mLastFrame;
	/**
	 * Upper bound for mScale; lowering it does not reclamp the current scale until the next zoom
	 * step or setScaleData call.
	 */
	private float mMaxZoom = 3.0f;
	/**
	 * Zoom factor applied on top of the fit-to-view scaling; it stays between 1 and mMaxZoom.
	 */
	private float mScale = 1.0f;
	private boolean mIsHorizontal;
	private Handler mHandler;
	private String mUid;
	private Activity mPlaybackActivity;
	private PlayersOperationsInterface mOperations;
	private final Rect mZoomRect = new Rect();

	public Monitor(Context context) {
		super(context);
	}

	public Monitor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void attachCamera(Bitmap first) {
		mLastFrame = first;
		// postInvalidate lets frame sources call this from a thread other than the UI thread.
		postInvalidate();
	}

	public void deattachCamera() {
		mLastFrame = null;
		postInvalidate();
	}

	public void recycled() {
		// Drops the frame reference without asking for a redraw, so the old picture stays on
		// screen until the next invalidation.
		mLastFrame = null;
	}

	public void receiveFrameData(Bitmap bmp) {
		mLastFrame = bmp;
		postInvalidate();
	}

	public Bitmap getLastPlayingView() {
		return mLastFrame;
	}

	public void setMaxZoom(float max) {
		mMaxZoom = max;
	}

	public void setIsHorizontal(boolean horizontal) {
		mIsHorizontal = horizontal;
	}

	public void setHandle(Handler handler) {
		mHandler = handler;
	}

	public void setmUid(String uid) {
		mUid = uid;
	}

	public void setmPlaybackActivity(Activity activity) {
		mPlaybackActivity = activity;
	}

	public void setPlayersOperationsInterface(PlayersOperationsInterface operations) {
		mOperations = operations;
	}

	/** One zoom step in (true) or out (false), between 1 and the maximum. */
	public void setZoomRatio(boolean in) {
		// Each step adds or removes 0.1 and clamps the result: at 1.0 a step out stays at 1.0, and
		// three steps in from 1.0 make the label read "1.3".
		mScale = Math.max(1.0f, Math.min(mMaxZoom, mScale + (in ? 0.1f : -0.1f)));
		if (mOperations != null) {
			mOperations.changeScaleValue(getCurrentScale());
			mOperations.changeScaleAndData(mScale, zoomRect());
		}
		postInvalidate();
	}

	public String getCurrentScale() {
		// Locale.US keeps the decimal point a dot whatever the device language is.
		return String.format(java.util.Locale.US, "%.1f", mScale);
	}

	public float getCurrentScaleFloat() {
		return mScale;
	}

	public void startGetScaleData() {
		if (mOperations != null) {
			mOperations.changeScaleAndData(mScale, zoomRect());
		}
	}

	public void setScaleData(boolean horizontal, float scale, Rect rect) {
		mIsHorizontal = horizontal;
		mScale = Math.max(1.0f, Math.min(mMaxZoom, scale));
		postInvalidate();
	}

	/** The picture's size and the largest size it may take on the screen (kept for zooming). */
	public void setScreenRatio(int width, int height, int maxWidth, int maxHeight) {
		mRatioWidth = width;
		mRatioHeight = height;
		mRatioMaxWidth = maxWidth;
		mRatioMaxHeight = maxHeight;
		postInvalidate();
	}

	private int mRatioWidth, mRatioHeight, mRatioMaxWidth, mRatioMaxHeight;

	private Rect zoomRect() {
		int w = getWidth(), h = getHeight();
		// The returned Rect is the shared mZoomRect, which every call overwrites. For example, a
		// 1000x500 view at scale 1.5 gives (-250,-125,1250,625).
		int zw = (int) (w * mScale), zh = (int) (h * mScale);
		mZoomRect.set((w - zw) / 2, (h - zh) / 2, (w + zw) / 2, (h + zh) / 2);
		return mZoomRect;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The frame is read once into a local, so a frame swapped in during drawing cannot change
		// the size used.
		Bitmap frame = mLastFrame;
		if (frame == null || frame.isRecycled() || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int w = getWidth(), h = getHeight();
		// Example: a 640x360 frame in a 1000x500 view gives fit = min(1.5625, 1.389) = 1.389. At
		// scale 1 the picture is 888x500 at (56,0); at scale 1.5 it is 1333x750 at (-166,-125),
		// and the canvas clips the overflow.
		float fit = Math.min((float) w / frame.getWidth(), (float) h / frame.getHeight());
		int dw = (int) (frame.getWidth() * fit * mScale), dh = (int) (frame.getHeight() * fit * mScale);
		Rect dst = new Rect((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
		mPaint.setDither(mEnableDither);
		canvas.drawBitmap(frame, null, dst, mPaint);
	}
}
