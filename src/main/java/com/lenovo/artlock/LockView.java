/*
 * A LinearLayout that inflates lock_view and animates the children of its first child.
 * startLockAnim runs an endlessly repeating 3.5-second 0-to-1 decelerating animator, whose updates
 * and lifecycle events go to helper listeners that receive the child count and container.
 * applyItemTransition is the per-child step that turns a progress value into a vertical offset and
 * an alpha.
 */
package com.lenovo.artlock;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

public class LockView  extends LinearLayout {
	private float offset;
	ValueAnimator animator;

	public LockView(Context context) {
		super(context);
		init(context);
	}

	public LockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		inflate(context, R.layout.lock_view, this);
		offset = context.getResources().getDimension(R.dimen.container_half_height);
	}

	/**
	 * Translation is offset - 3*offset*progress: progress 0 gives +offset, 1/3 gives 0, and 1
	 * gives -2*offset. Alpha is 1 at the end or when the visual top is at least offset, 0.3 when
	 * the top is above 0, and otherwise 0.3 + 0.7*top/offset; for example, top = offset/2 gives
	 * 0.65.
	 */
	final void applyItemTransition(View v, float progress, boolean end) {
    	v.setTranslationY(offset-progress*(3.0f*offset));
        float top = v.getTop()+v.getTranslationY();
        float scaleProgress = 0.7f;
        float alpha = (!(top >= offset) && !end) ?
            (top < 0) ? 0.3f : 
            	0.3f + (top / offset) * scaleProgress : 1.0f;
        v.setAlpha(alpha);
    }
	
	/**
	 * Does nothing if there is no first child. Each call creates a new animator in the field, so a
	 * call made without stopLockAnim leaves the previous animator running.
	 */
	public void startLockAnim() {
		LinearLayout container = (LinearLayout) getChildAt(0);
		if (container!=null) {
			final int childCount = container.getChildCount();
			animator = ValueAnimator.ofFloat(0.0f, 1.0f);
			animator.setDuration(3500);
			animator.setRepeatMode(ValueAnimator.RESTART);
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.addUpdateListener(new LockViewChildAnimator(
					LockView.this, childCount, container));
			animator.addListener(new LockViewLayerListener(LockView.this));
			animator.start();
		}
	}
	
	/**
	 * Cancels only an animator that is running; a null or finished one is ignored.
	 */
	public void stopLockAnim() {
		if (animator!=null&&animator.isRunning()) {
			animator.cancel();
		}
	}
}
