/*
 * Shows the current time as four digit images plus a date line, and refreshes them in updateTime
 * when built and on each attach to a window. While attached, timeReceiver is registered for time
 * ticks, time changes and time-zone changes. Each digit picks its drawable by adding the digit to
 * the id of clock_digit_0. A digit that differs from the one already shown is queued as a
 * shrink-then-grow animator pair, and every queued pair plays one after another. resumeAnim is a
 * separate entry point: it slides each child of the digit container down into place, each child
 * starting a little after the one before.
 */
package com.lenovo.artlock;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class LenovoViewClock extends RelativeLayout {

	final Handler handler = new Handler();
	LinearLayout digitContainer;
	ImageView hourTens;
	ImageView hourOnes;
	ImageView minuteTens;
	ImageView minuteOnes;
	TextView dateText;
	private Context context;
	/**
	 * Vertical slide distance in pixels, read from a dimension resource; each slide-in starts at
	 * minus this value and ends at 0.
	 */
	float slideDistance;
	private final String logTag = "LenovoViewClock";
	private final BroadcastReceiver timeReceiver = new TimeChangeReceiver(this);
	
	/**
	 * Rebuilt on every updateTime from whatever pendingAnimators holds at that moment.
	 */
	private AnimatorSet digitAnimSet = null;;
	/**
	 * Filled by animateDigitChange during a single updateTime and cleared at the start of the next
	 * one, so earlier changes are never replayed.
	 */
	private ArrayList<Animator> pendingAnimators = new ArrayList<Animator>();

	/**
	 * Created by resumeAnim before animateSlideIn adds to it; animateSlideIn needs it to be
	 * non-null.
	 */
	private AnimatorSet resumeAnimSet = null;
	
	/**
	 * Gap in ms between slide-in starts: child i starts at i*80 ms, so the fourth child (i = 3)
	 * starts at 240 ms.
	 */
	private final int SLIDE_IN_ANIMATION_INTERVAL = 80;
	private final int SLIDE_IN_ANIMATION_DURATION = 600;
	/**
	 * Each half of a digit change lasts this long, so one changed digit takes 600 ms; four changed
	 * digits run one after another and take 2400 ms.
	 */
	private final int SCALE_ANIMATION_DURATION = 300;
	private final float START_SCALE = 1;
	private final float END_SCALE = 0;

	/**
	 * The two-argument constructor does the inflating, the view lookups and the first updateTime.
	 */
	public LenovoViewClock(Context context) {
		this(context, null);
		this.context = context;
	}

	public LenovoViewClock(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		LayoutInflater inflator = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated children become children of this view and the
		// findViewById calls below can find them.
		inflator.inflate(R.layout.lenovo_view_clock, this, true);
		digitContainer = (LinearLayout) findViewById(R.id.digit_container);
		hourTens = (ImageView) findViewById(R.id.hour_tens);
		hourOnes = (ImageView) findViewById(R.id.hour_ones);
		minuteTens = (ImageView) findViewById(R.id.minute_tens);
		minuteOnes = (ImageView) findViewById(R.id.minute_ones);
		dateText = (TextView) findViewById(R.id.date);

		slideDistance = this.context.getResources().getDimension(
				R.dimen.clock_slide_distance);

		// The configuration is captured once here. The language that decides upper-casing in
		// updateTime therefore stays the one in effect when the view was built.
		mConfig = getContext().getResources().getConfiguration();

		// No digit has a tag yet, so this first pass sets every image directly without animating.
		updateTime();
	}

	/**
	 * Returns today's date in the user's short date format, from DateFormat.getDateFormat for this
	 * view's context.
	 */
	private String formatDate(Date date, String locale) {
		return DateFormat.getDateFormat(getContext()).format(new Date());
	}

	private Configuration mConfig;

	/**
	 * Reads the clock, updates each digit image and the date text, then starts one sequential set
	 * of all queued digit animations. A view's tag stores the drawable id it currently shows. A
	 * null tag sets the image at once. A different id queues an animation and records the new id
	 * right away. The same id does nothing.
	 */
	final void updateTime() {
		Debug.saveLog("updateTime");
		Calendar calendar = GregorianCalendar.getInstance();
		String locale = mConfig.locale.getLanguage();
		Date currentTime = calendar.getTime();
		String timeStr;
		if (DateFormat.is24HourFormat(context)) {
			timeStr = DateFormat.format("kk:mm", currentTime).toString();
		} else {
			timeStr = DateFormat.format("hh:mm", currentTime).toString();
		}
		Log.i("clock", "timeStr=" + timeStr);

		pendingAnimators.clear();
		// In a five-character string such as "09:45", indexes 0, 1, 3 and 4 hold the digits and
		// index 2 is the colon.
		if (timeStr.length() == 5) {
			// 4 Digit clock
			int newResourceId = Integer.valueOf(
					String.valueOf(timeStr.charAt(0))).intValue()
					+ R.drawable.clock_digit_0;
			// a leading 1 of the hour uses its own image
			if (newResourceId == R.drawable.clock_digit_1) {
				newResourceId = R.drawable.clock_digit_10;
			}
			// The tag is updated together with queuing the animation, so a second call before the
			// animation ends compares against the new digit and does not queue it twice.
			if (hourTens.getTag() != null
					&& (Integer) hourTens.getTag() != newResourceId) {
				animateDigitChange(hourTens, newResourceId);
				hourTens.setTag(newResourceId);
			} else if (hourTens.getTag() == null) {
				hourTens.setImageResource(newResourceId);
				hourTens.setTag(newResourceId);
			}
			newResourceId = R.drawable.clock_digit_0
					+ Integer.valueOf(String.valueOf(timeStr.charAt(1)))
							.intValue();
			if (hourOnes.getTag() != null
					&& (Integer) hourOnes.getTag() != newResourceId) {
				animateDigitChange(hourOnes, newResourceId);
				hourOnes.setTag(newResourceId);
			} else if (hourOnes.getTag() == null) {
				hourOnes.setImageResource(newResourceId);
				hourOnes.setTag(newResourceId);
			}
			newResourceId = R.drawable.clock_digit_0
					+ Integer.valueOf(String.valueOf(timeStr.charAt(3)))
							.intValue();
			if (minuteTens.getTag() != null
					&& (Integer) minuteTens.getTag() != newResourceId) {
				animateDigitChange(minuteTens, newResourceId);
				minuteTens.setTag(newResourceId);
			} else if (minuteTens.getTag() == null) {
				minuteTens.setImageResource(newResourceId);
				minuteTens.setTag(newResourceId);
			}
			newResourceId = R.drawable.clock_digit_0
					+ Integer.valueOf(String.valueOf(timeStr.charAt(4)))
							.intValue();
			if (minuteOnes.getTag() != null
					&& (Integer) minuteOnes.getTag() != newResourceId) {
				animateDigitChange(minuteOnes, newResourceId);
				minuteOnes.setTag(newResourceId);
			} else if (minuteOnes.getTag() == null) {
				minuteOnes.setImageResource(newResourceId);
				minuteOnes.setTag(newResourceId);
			}
		} else if (timeStr.length() == 4) {
			// single-digit hour, the hour tens shows 0
			hourTens.setImageResource(R.drawable.clock_digit_0);
			int newResourceId = R.drawable.clock_digit_0
					+ Integer.valueOf(String.valueOf(timeStr.charAt(0)))
							.intValue();
			if (hourOnes.getTag() != null
					&& (Integer) hourOnes.getTag() != newResourceId) {
				animateDigitChange(hourOnes, newResourceId);
				hourOnes.setTag(newResourceId);
			} else if (hourOnes.getTag() == null) {
				hourOnes.setImageResource(newResourceId);
				hourOnes.setTag(newResourceId);
			}
			newResourceId = R.drawable.clock_digit_0
					+ Integer.valueOf(String.valueOf(timeStr.charAt(2)))
							.intValue();
			if (minuteTens.getTag() != null
					&& (Integer) minuteTens.getTag() != newResourceId) {
				animateDigitChange(minuteTens, newResourceId);
				minuteTens.setTag(newResourceId);
			} else if (minuteTens.getTag() == null) {
				minuteTens.setImageResource(newResourceId);
				minuteTens.setTag(newResourceId);
			}
			newResourceId = R.drawable.clock_digit_0
					+ Integer.valueOf(String.valueOf(timeStr.charAt(3)))
							.intValue();
			if (minuteOnes.getTag() != null
					&& (Integer) minuteOnes.getTag() != newResourceId) {
				animateDigitChange(minuteOnes, newResourceId);
				minuteOnes.setTag(newResourceId);
			} else if (minuteOnes.getTag() == null) {
				minuteOnes.setImageResource(newResourceId);
				minuteOnes.setTag(newResourceId);
			}
		}
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), which is the range getDayOfWeekString
		// accepts.
		int weekofday = calendar.get(Calendar.DAY_OF_WEEK);
		String week = DateUtils.getDayOfWeekString(weekofday,
				DateUtils.LENGTH_MEDIUM);
		String date = formatDate(currentTime, locale);
		// Date and weekday are upper-cased for every language except "zh", so "Mon" becomes "MON".
		if (!locale.equals("zh")) {
			date = date.toUpperCase();
			week = week.toUpperCase();
		}
		dateText.setText(date + " " + week);

		// When no digit changed, the list is empty and the set has nothing to play.
		digitAnimSet  = new AnimatorSet();
		digitAnimSet.playSequentially(pendingAnimators);
		digitAnimSet.start();
	}

	/**
	 * Builds a 600 ms animation from -slideDistance to 0 using the bounce interpolator, with
	 * listeners that are given the target view. It is scheduled on resumeAnimSet after order*80
	 * ms; for example, order 2 starts at 160 ms.
	 */
	private void animateSlideIn(final View view, final int order) {
		ClockBounceInterpolator interpolator = new ClockBounceInterpolator(
				this);
		ValueAnimator yAnim = ValueAnimator.ofFloat(1.0f * -slideDistance, 0.0f);
		yAnim.setDuration(SLIDE_IN_ANIMATION_DURATION);
		yAnim.setInterpolator(interpolator);
		yAnim.addUpdateListener(new ClockTranslateYUpdater(
				this, view));
		yAnim.addListener(new ClockTranslateResetListener(
				this, view));

		resumeAnimSet.play(yAnim).after(order*SLIDE_IN_ANIMATION_INTERVAL);
	}

	/**
	 * Appends two 300 ms animators, 1 to 0 and then 0 to 1, both bound to the same image. Because
	 * updateTime plays the list sequentially, this digit's shrink always finishes before its grow.
	 * Both listeners receive the new drawable id.
	 */
	private void animateDigitChange(final ImageView hand, int newResourceId) {
		ValueAnimator scaleDown = ValueAnimator
				.ofFloat(START_SCALE, END_SCALE);
		scaleDown.setDuration(SCALE_ANIMATION_DURATION);
		scaleDown.addUpdateListener(
				new ClockImageScaleUpdater(this, hand));
		scaleDown.addListener(new ClockImageSwapListener(
				LenovoViewClock.this, hand, newResourceId));
		pendingAnimators.add(scaleDown);

		ValueAnimator scaleUp = ValueAnimator.ofFloat(END_SCALE,
				START_SCALE);
		scaleUp.setDuration(SCALE_ANIMATION_DURATION);
		scaleUp.addUpdateListener(new ClockHandScaleUpdater(
				this, hand));
		scaleUp.addListener(new ClockImageFadeInListener(
				LenovoViewClock.this, hand, newResourceId));
		pendingAnimators.add(scaleUp);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

		// Registered here and unregistered in onDetachedFromWindow, so attach and detach must
		// alternate; unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		getContext().registerReceiver(timeReceiver, filter);

		// Refreshes right away, since no broadcasts reached the view while it was detached.
		updateTime();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(timeReceiver);
	}

	/**
	 * A running slide-in set is cancelled first so two sets never drive the same views. Then every
	 * child of the digit container gets a staggered slide-in on a fresh set.
	 */
	public void resumeAnim() {
		if (resumeAnimSet!=null&&resumeAnimSet.isRunning()) {
			resumeAnimSet.cancel();
		}
		
		resumeAnimSet = new AnimatorSet();
		
		for (int i = 0; i < digitContainer.getChildCount(); i++) {
			animateSlideIn(digitContainer.getChildAt(i), i);
        }
		
		resumeAnimSet.start();
	}
}
