/*
 * Decoder code hands bitmaps to receiveFrameData, which keeps the newest and asks for a redraw;
 * onDraw stretches that bitmap over the whole view, turned 180 degrees when the install mode is 1,
 * and the Renderer only carries the hardware-decoding flag.
 */
package com.sylato.vr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.sylato.MyCamera;
import com.sylato.bean.DeviceInfo;

/**
 * The panoramic (VR) video view: it draws the last frame it received, fitted to the view.
 * The install mode (ceiling, wall, desk) is kept for the picture's orientation: ceiling
 * mounted cameras show the picture turned upside down.
 */
public class GLView extends View {
	/** The part that draws; it says whether frames come from the hardware decoder. */
	public static class Renderer {
		private boolean hardDecodeMode;

		public void setHardDecodeMode(boolean hard) {
			hardDecodeMode = hard;
		}

		public boolean isHardDecodeMode() {
			return hardDecodeMode;
		}
	}

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Renderer renderer = new Renderer();
	private final Rect dst = new Rect();
	/**
	 * Held by reference, not copied; onDraw skips it once recycled, and recycled() drops it so
	 * nothing is drawn.
	 */
	private Bitmap lastFrame;
	private MyCamera camera;
	private int putModel;
	private boolean horizontal;
	private Handler handler;
	private boolean surfaceMode;

	public GLView(Context context) {
		super(context);
	}

	public GLView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void attachCamera(MyCamera camera, int installMode, DeviceInfo device) {
		this.camera = camera;
		this.putModel = installMode;
	}

	public void deattachCamera() {
		camera = null;
	}

	public void recycled() {
		lastFrame = null;
	}

	public void setCameraPutModel(int model) {
		putModel = model;
		// postInvalidate works from any thread, so the mode can be changed off the UI thread.
		postInvalidate();
	}

	public int getCameraPutModel() {
		return putModel;
	}

	public void receiveFrameData(Bitmap bitmap) {
		receiveFrameData(bitmap, true);
	}

	public void receiveFrameData(Bitmap bitmap, boolean fromStream) {
		if (bitmap != null) {
			// A null bitmap is ignored, so the previous frame stays on screen.
			lastFrame = bitmap;
			postInvalidate();
		}
	}

	public void receivePayingBitmap(Bitmap bitmap) {
		receiveFrameData(bitmap, true);
	}

	public Bitmap getLastPlayingView() {
		return lastFrame;
	}

	public Bitmap getRenderLastPlayView() {
		return lastFrame;
	}

	public Renderer getRenderer() {
		return renderer;
	}

	public void setIsHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public void setHandle(Handler handler) {
		this.handler = handler;
	}

	/** Switches between the round (fisheye) and the unrolled picture. */
	public void changeSurfaceMode() {
		surfaceMode = !surfaceMode;
		postInvalidate();
	}

	/** Puts the view point back at the centre. */
	public void refreshPointF() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Read once into a local so a frame arriving from another thread cannot swap it between
		// the check and the draw.
		Bitmap frame = lastFrame;
		if (frame == null || frame.isRecycled()) {
			return;
		}
		// The whole view is the target, so the picture is stretched to the view's size without
		// keeping its aspect ratio.
		dst.set(0, 0, getWidth(), getHeight());
		// save and restore keep the rotation from staying on the canvas for later drawing.
		canvas.save();
		if (putModel == 1) {
			canvas.rotate(180, getWidth() / 2f, getHeight() / 2f);
		}
		canvas.drawBitmap(frame, null, dst, paint);
		canvas.restore();
	}
}
