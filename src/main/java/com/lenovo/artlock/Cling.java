/*
 * Draws an animated gesture guide on a transparent surface kept on top, in three steps: a ring
 * that slides left, a breathing circle at the centre, and a ring that slides down. The current
 * step is stored under step in the cling_prefs preferences, so the guide resumes where it left
 * off, and stepNext advances it until STEP_OVER ends drawing. surfaceCreated measures the view,
 * sizes the travel from its width and starts a new ClingThread. runDrawLoop renders one frame of
 * the current step per pass until mIsDrawing clears, then wipes the surface. The sizes are static
 * fields, so every instance shares the values computed last.
 */
package com.lenovo.artlock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class Cling extends SurfaceView implements SurfaceHolder.Callback {
	public static final int STEP_DRAG_LEFT = 0;
	public static final int STEP_CLICK_CENTER = 1;
	public static final int STEP_DRAG_DOWN = 2;
	public static final int STEP_OVER = 3;

	private int currentStep = STEP_DRAG_LEFT;
	private Context context;
	Canvas canvas = null;
	Paint paint = null;

	/* 绘图动画的 起始半径 */
	private static float minRadius = 50.0f;

	/**
	 * The defaults here are overwritten in initView: minRadius becomes a twentieth of the screen
	 * width and ringRadius 1.618 times that, so 1080 pixels give 54 and about 87.4.
	 */
	private static float ringRadius = 81.0f;

	/**
	 * These are the per-frame radius changes: growStep for the ring steps and shrinkStep for the
	 * breathing click step.
	 */
	private static float growStep = 4;
	private static float shrinkStep = 0.3f;

	/*
	 * 下面的 尺寸数值（pulseCount travelDistance )是 重要的变量，需要基于设备屏幕 进行 设定的
	 */
	private static int pulseCount = 10;
	private static float travelDistance = 180.0f;

	int viewWidth;
	int viewHeight;
	// Written on the UI thread and read by the draw thread.
	private volatile boolean mSurfaceDestroyed = false;
	private volatile boolean mIsDrawing = true;
	private static SharedPreferences prefs;

	public Cling(Context context) {
		super(context);
		initView(context);
	}

	public Cling(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public Cling(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private SurfaceHolder holder;
	private int mAlpha = 255;
	private int mOuterRadiusAlpha = 150;

	private float mCenterX = 0f;
	private float mCenterY = 0f;
	private float outerRadius = 0f;
	private float innerRadius = 0f;
	/**
	 * travelOffset is how far the ring has moved, in pixels; frameTicks counts the rest time in
	 * units of pulseCount.
	 */
	private int travelOffset = 0;
	private int frameTicks = 0;
	private int mColor = Color.argb(0x78, 0xc1, 0xd2, 0xf0);

	private ClingThread drawThread;

	/**
	 * Each pass draws the current step and then sleeps for whatever remains of 16 milliseconds
	 * since the previous timestamp, aiming at about 60 frames per second.
	 */
	final void runDrawLoop() {
		long frameTimeBegin = System.currentTimeMillis();
		while (this.mIsDrawing) {
			if (this.currentStep == STEP_DRAG_LEFT) {
				drawDragLeftFrame();
			} else if (this.currentStep == STEP_CLICK_CENTER) {
				drawClickFrame();
			} else if (this.currentStep == STEP_DRAG_DOWN) {
				drawDragDownFrame();
			}

			try {
				final long frameElapseTime = System.currentTimeMillis()
						- frameTimeBegin;
				frameTimeBegin = System.currentTimeMillis();
				if (frameElapseTime < 16) {
					Thread.sleep(16 - frameElapseTime);
				}
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}

		}

		// This leaves a cleared surface, so the last frame does not stay on screen once the guide
		// stops.
		if (!this.mSurfaceDestroyed) {
			canvas = holder.lockCanvas();
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			holder.unlockCanvasAndPost(canvas);
		}

	}

	private void initView(Context context) {
		this.context = context;
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		minRadius = screenWidth / 20;
		ringRadius = minRadius * 1.618f;

		paint = new Paint();

		paint.setAntiAlias(true);
		holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSLUCENT);// 透明背景
		// Puts the surface above the window, so the guide shows over the layout around it.
		setZOrderOnTop(true);
		drawThread = new ClingThread(this);
		prefs = context.getSharedPreferences("cling_prefs", Context.MODE_PRIVATE);
		// Restores the saved step, so a guide that stopped part way starts again at the same step.
		this.currentStep = Cling.prefs
				.getInt("step", Cling.STEP_DRAG_LEFT);
		resetAnimation();
	}

	/**
	 * The ring steps start with no inner dot and with the outer ring one minRadius wider than its
	 * rest size. The click step starts already at rest, with the dot at minRadius and the ring at
	 * 1.2 times ringRadius.
	 */
	private void resetAnimation() {
		if (this.currentStep != STEP_CLICK_CENTER) {

			this.innerRadius = 0;
			this.outerRadius = Cling.ringRadius + Cling.minRadius;
			this.travelOffset = 0;
			this.frameTicks = 0;

			this.mAlpha = 255;
		} else {
			this.innerRadius = this.minRadius;
			outerRadius = Cling.ringRadius * 1.2f;
			this.travelOffset = 0;
			this.frameTicks = 0;
			this.mAlpha = 255;
		}
	}

	private void drawDragLeftFrame() {
		try {
			this.canvas = this.holder.lockCanvas();
			this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			// The ring starts ringRadius plus 20 pixels in from the right edge, centred
			// vertically, and moves left by travelOffset.
			this.mCenterX = this.viewWidth - Cling.ringRadius - 20
					- this.travelOffset;
			this.mCenterY = this.viewHeight / 2;

			this.drawRingFrame();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	private boolean mExpanding = true;

	/* 点击的 动画效果，大圆环呼吸 + 中心点脉动 */
	private void drawClickFrame() {
		try {
			this.canvas = this.holder.lockCanvas();
			this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			this.mCenterX = this.viewWidth / 2;
			this.mCenterY = this.viewHeight / 2;

			this.paint.setColor(this.mColor);
			this.paint.setAlpha(this.mOuterRadiusAlpha);
			this.canvas.drawCircle(this.mCenterX, this.mCenterY,
					this.outerRadius, this.paint);
			this.paint.setColor(Color.WHITE);
			this.paint.setAlpha(this.mAlpha);
			this.canvas.drawCircle(this.mCenterX, this.mCenterY,
					this.innerRadius, this.paint);

			this.holder.unlockCanvasAndPost(this.canvas);

			// The dot and the ring move in opposite directions, with the ring moving 1.5 times as
			// fast. With minRadius 54 the dot swings between 48.6 and 64.8, taking 36 frames to go
			// from 54 to the top.
			if (this.mExpanding) {
				this.innerRadius += Cling.shrinkStep;
				this.outerRadius -= Cling.shrinkStep * 1.5f;
			} else {
				this.innerRadius -= Cling.shrinkStep;
				this.outerRadius += Cling.shrinkStep * 1.5f;
			}

			if (this.innerRadius >= Cling.minRadius * 1.2f) {
				this.mExpanding = !this.mExpanding;
			}
			if (this.innerRadius <= Cling.minRadius * 0.9f) {
				this.mExpanding = !this.mExpanding;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	private void drawDragDownFrame() {
		try {
			this.canvas = this.holder.lockCanvas();
			this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			this.mCenterY = Cling.ringRadius + 20 + this.travelOffset;
			this.mCenterX = this.viewWidth / 2;

			this.drawRingFrame();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each frame the dot grows and the ring shrinks by 4 until they are clamped at minRadius and
	 * ringRadius; with radii of 54 and 87.4 this takes 14 frames. The clamps assign exact values,
	 * so the equality test below holds once the ring is at rest.
	 */
	private void drawRingFrame() {
		this.paint.setColor(this.mColor);
		this.paint.setAlpha(Math.min(this.mOuterRadiusAlpha, this.mAlpha));

		this.canvas.drawCircle(this.mCenterX, this.mCenterY, this.outerRadius,
				this.paint);
		this.paint.setColor(Color.WHITE);
		this.paint.setAlpha(this.mAlpha);
		this.canvas.drawCircle(this.mCenterX, this.mCenterY, this.innerRadius,
				this.paint);

		this.holder.unlockCanvasAndPost(this.canvas);
		this.innerRadius += Cling.growStep;
		this.outerRadius -= Cling.growStep;

		/* 终止校正 */
		if (this.innerRadius >= Cling.minRadius) {
			this.innerRadius = Cling.minRadius;
		}

		if (this.outerRadius <= Cling.ringRadius) {

			this.outerRadius = Cling.ringRadius;
		}

		/* 阶段效果 */
		if (this.outerRadius == Cling.ringRadius) {
			// At rest, frameTicks passes ten pulseCount steps after 11 frames, and from then on
			// the ring moves pulseCount pixels per frame. It fades by 25 alpha per frame over the
			// last ten steps, is invisible past travelDistance, and restarts at twice
			// travelDistance.
			this.frameTicks += Cling.pulseCount;
			if (frameTicks > Cling.pulseCount * 10) {
				this.travelOffset += Cling.pulseCount;
			}

			if (travelOffset >= Cling.travelDistance - Cling.pulseCount * 10) {
				this.mAlpha -= 25;
			}

			/* 注意 if 具有顺序性 */
			if (this.travelOffset >= Cling.travelDistance) {
				this.mAlpha = 0;
			}
			if (this.travelOffset >= Cling.travelDistance * 2) {
				resetAnimation();
			}

		}
	}

	public int getCurrStep() {
		return currentStep;
	}

	/**
	 * The new step is saved with apply. prefs is static and is fetched again if it is null.
	 */
	public void stepNext() {
		if (this.currentStep < STEP_OVER) {
			++this.currentStep;
			if (this.currentStep != STEP_OVER) {
				resetAnimation();
			} else {
				this.mIsDrawing = false;
			}
			if (Cling.prefs == null) {
				Cling.prefs = context.getSharedPreferences("cling_prefs",
						Context.MODE_PRIVATE);
			}
			Cling.prefs.edit().putInt("step", this.currentStep).apply();
		} else {
			this.mIsDrawing = false;
		}
	}

	/**
	 * Lets callers stop or restart the loop condition without changing the step.
	 */
	public void setDrawing(boolean draw) {
		this.mIsDrawing = draw;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		this.viewWidth = this.getWidth();
		this.viewHeight = this.getHeight();
		// With a width of 1080 pixels and radii of 54 and 87.4, travelDistance is 540 - 87.4 - 20,
		// about 432.6, and pulseCount is (int)(432.6 / (50 - 13.5)) = 11.
		Cling.travelDistance = (this.viewWidth / 2) - Cling.ringRadius - 20;
		Cling.pulseCount = (int) (Cling.travelDistance / (50 - Cling.minRadius
				/ Cling.growStep));
		this.mSurfaceDestroyed = false;
		// A thread starts only once, so each new surface gets a new one, drawing until the guide
		// is over.
		this.mIsDrawing = this.currentStep < STEP_OVER;
		drawThread = new ClingThread(this);
		drawThread.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the loop and skips the final clear on the lost surface, and waits for the draw
		// thread, which may not touch the surface once this returns.
		this.mSurfaceDestroyed = true;
		this.mIsDrawing = false;
		try {
			drawThread.join();
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
	}
}
