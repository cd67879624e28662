/*
 * Lock screen view that stacks a full-screen wallpaper surface under a clock, battery text,
 * download-status text and a lock control, and turns touch gestures into actions. A touch runs
 * through onTouchEvent into handleTouchDown, handleTouchMove and handleTouchUp, which share
 * mTouchState: a horizontal drag is passed to the wallpaper surface, and a drag up from outside
 * the lock control slides the layout away when released far enough. A drag down past downLength
 * and back up saves the current wallpaper, a fast swipe from the lock control opens the camera,
 * and a plain tap hides the clock and lock content or hides the description. contentState records
 * which content is shown and gates each fade and hide animation. The download status is read from
 * the art_prefs preferences and redrawn whenever its key changes there; missed-call updates reach
 * the view through a content observer served by a background looper thread.
 */
package com.lenovo.artlock;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.artlock.download.NetWallpapersManager;

/**
 * Receives change callbacks for the art_prefs file because readLoadProgress registers this view as
 * its listener.
 */
public class ParentLockScreen extends RelativeLayout implements LenovoLockScreenContainerInterface, SharedPreferences.OnSharedPreferenceChangeListener {
    ArtLockActivity activity;

    /**
     * When false, a downward drag in state 5 is ignored, so the wallpaper-save gesture stops
     * following the finger.
     */
    boolean canDrag = true;
    Cling cling;
    ImageView wallpaperIcon;
    /**
     * 0 shows the clock and lock content and 1 shows the description; startHideContentAnim sets 2
     * and startHideDescripAnim sets 3 while their fade animations run.
     */
    int contentState = 0;
    Context mContext = null;
    private Handler mHandler;
    private HandlerThread mLockContentObserverThread;
    LockContentObserverHandler mLockContentObserverHandler;
    LenovoKeyguardScreenCallback mCallback;
    private PowerManager mPowerManager;
    private SharedPreferences mPrefs;
    /**
     * Squared touch slop in pixels, compared against squared move distances so no square root is
     * needed.
     */
    protected int mTouchSlopSquare;
    /**
     * Minimum downward velocity in pixels per second for isFlingDown, scaled from the resource
     * value by screen density.
     */
    protected int mFlingToDeleteThresholdVelocity;
    private boolean mScreenOn = false;
    /**
     * Bounds of unlockTarget in this view's coordinates, refreshed in onLayout; a press inside it
     * starts touch state 2.
     */
    private RectF mHitRect = new RectF();
    /**
     * 0 idle, 2 pressed on unlockTarget, 3 horizontal wallpaper scroll, 4 upward drag, 5 downward
     * drag with arrows, 6 downward drag past downLength; handleTouchUp resets it to 0.
     */
    private int mTouchState = 0;
    private float mDownX;
    private float mDownY;
    private float mUpX;
    private float mUpY;
    private VelocityTracker mVelocityTracker = null;
    private NewCallsContentObserver newCallsObserver;
    int missedCallCount;

    /**
     * Distance in pixels that a recover animation starts above rest after an upward fling, before
     * the velocity factor is applied.
     */
    private float recoverDistance;
    private ValueAnimator recoverAnimator;
    private WallpaperObserver mWallpaperObserver;
    /**
     * Squared minimum travel that turns a release in states 1 and 2 into launching the dialer or
     * the camera.
     */
    private int flingDistanceSquare;
    ValueAnimator contentFadeAnimator;
    ValueAnimator descripFadeAnimator;


    private WallpaperSurfaceView.AnimationListener mWallpaperAnimationListener = new WallpaperAnimationListener(this);

    WallpaperSurfaceView wallpaperView;
    private RelativeLayout wallpaperContainer;
    ImageView hintArrowUp;
    ImageView hintArrowDown;
    ImageView downArrow;
    ImageView shadowView;
    /**
     * Pixel length of the downward drag that arms the wallpaper-save gesture; the arrows also
     * start this far above rest.
     */
    int downLength;
    TextView hintText;
    TextView batteryText;
    TextView descripText;
    TextView unlockTarget;
    LockView lockView;

    private RelativeLayout slideLayout;
    LenovoViewClock clockView;
    DescripView descripView;
    RelativeLayout hintLayout;
    /**
     * Upward travel in pixels, 100dp, that a state 4 drag must pass on release to slide the layout
     * away.
     */
    int dragThreshold;
    Animatable arrowAnimation;

    public ParentLockScreen(Context context) {
        this(context, null, null, null);
    }

    /**
     * Reads the initial screen state, then builds views before sizes and progress text, because
     * readLoadProgress writes to descripText, which initViews looks up.
     */
    public ParentLockScreen(Context context, Configuration configuration,
                            LenovoKeyguardScreenCallback callback, ArtLockActivity art) {
        super(context);
        mContext = context;
        activity = art;
        // The observer must exist before initViews, since initWallpaperView hands it to the
        // wallpaper surface.
        if (null == mWallpaperObserver) {
            mWallpaperObserver = new WallpaperObserver(mContext);
        }
        mCallback = callback;
        mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        mScreenOn = mPowerManager.isScreenOn();
        // Converts the resource value to pixels per second, so a value of 500 on a density 2.0
        // screen gives 1000.
        mFlingToDeleteThresholdVelocity = (int) (getResources().getInteger(
                R.integer.config_flingToDeleteMinVelocity) * getResources().getDisplayMetrics().density);
        recoverDistance = mContext.getResources().getDimension(R.dimen.hide_dist);
        initViews(context);
        initSizes(context);
        readLoadProgress();
    }

    /**
     * Decides, once the finger leaves the touch slop, whether an idle touch is a horizontal
     * wallpaper scroll, an upward drag or a downward drag; below the slop the state stays 0 and
     * the next move tries again.
     */
    protected void determineScrollingStart(MotionEvent ev) {
        float deltaX = ev.getX() - mDownX;
        float deltaY = ev.getY() - mDownY;
        float absDeltaX = Math.abs(deltaX);
        float absDeltaY = Math.abs(deltaY);
        // Squared distance from the press point; at density 3.0 the slop square is 576, so a move
        // of 10 px across and 30 px down gives 1000 and passes.
        int distance = (int) (absDeltaX * absDeltaX + absDeltaY * absDeltaY);
        Debug.saveLog("distance = " + distance + "x = " + ev.getX() + "absDeltaX = " + absDeltaX);
        if (distance <= mTouchSlopSquare) {
            Debug.saveLog("determineScrollingStart return");
            return;
        }
        float angle;
        // With no horizontal travel the angle is set to a right angle directly instead of dividing
        // by zero.
        if (Float.compare(absDeltaX, 0) == 0)
            angle = (float) (Math.PI / 2);
        else {
            angle = (float) Math.atan(absDeltaY / absDeltaX);
        }

        // steeper than about 55 degrees counts as a vertical drag
        if (angle > 0.9599311f) {
            // For the 10 across and 30 down example, atan(3) is about 1.25 radians, so the drag is
            // vertical and, moving down, shows the arrows.
            if (deltaY > 0)
                showArrows();
            else
                mTouchState = 4;
        } else {
            // A shallow drag becomes a wallpaper scroll, and if the description is shown it is
            // hidden so it does not cover the scrolling image.
            mTouchState = 3;
            if(contentState == 1){
                descripView.setVisibility(View.GONE);
                descripText.setVisibility(View.GONE);
            }
        }
        // Stops any running scroll on the wallpaper surface once the gesture type is chosen, so it
        // does not fight the new drag.
        wallpaperView.cancelScroller();
    }

    public int getTouchState() {
        return mTouchState;
    }

    /**
     * Creates the wallpaper surface on first use, so callers never get null.
     */
    public WallpaperSurfaceView getWallpaperView() {
        if (null == wallpaperView) {
            initWallpaperView();
        }
        return wallpaperView;
    }

    public boolean isNormal() {
        return mTouchState == 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed on every layout pass so the hit test follows unlockTarget's current position
        // and size.
        mHitRect.set(unlockTarget.getX(), unlockTarget.getY(), unlockTarget.getX() + unlockTarget.getWidth(), unlockTarget.getY() + unlockTarget.getHeight());

    }

    @Override
    public void onPause() {
        // Stops the lock animation and any wallpaper animation, marks the screen off and records a
        // dot event for the wallpaper now shown.
        stopLockAnim();
        if (wallpaperView != null)
            wallpaperView.abortAnimation();
        mScreenOn = false;
        if (mContext != null && mWallpaperObserver != null && mWallpaperObserver.getCurrentWallpaperPath() != null)
            Tracker.getInstance(mContext).reDot(mWallpaperObserver.getCurrentWallpaperPath().name);
    }

    @Override
    public void onRefreshBatteryInfo(boolean showBatteryInfo, boolean pluggedIn, int batteryLevel) {
        Debug.saveLog("onRefreshBatteryInfo pluggedIn = " + pluggedIn);
        // Empty unless plugged in; at level 57 the text is the charging string plus " 57%", and at
        // 100 it is the charged string alone.
        String info = "";
        if (pluggedIn) {
            String progress = " " + batteryLevel + "%";
            if (batteryLevel < 100)
                info = mContext.getString(R.string.keyguard_plugged_in_charging)
                        + progress;
            else
                info = mContext.getString(R.string.keyguard_charged);
        }
        batteryText.setText(info);
    }

    @Override
    public void onRefreshCarrierInfo(CharSequence plmn, CharSequence spn) {

    }

    @Override
    public void onResume() {
        // Animations, the missed-call view and the tracker start only while the screen is on; the
        // download progress is dismissed at the same time.
        if (mPowerManager.isScreenOn()) {
            startLockAnim();
            mScreenOn = true;
            updatePhoneView();
            NetWallpapersManager.getInstance(mContext).updateLoadProgress(NetWallpapersManager.DownloadProgress.dismiss);
            if (contentState == 0) {
                // The resume animation runs 80 ms later and only when the clock content is
                // showing.
                postDelayed(new ResumeAnimRunnable(this), 80);
            }
            Tracker.getInstance(mContext).startDot();
        }
        // Runs whether or not the screen is on, so a description left open is faded out on every
        // resume.
        if (contentState == 1) {
            startHideDescripAnim();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Each handler returns whether it consumed the event; an unconsumed event goes to the
        // default view handling.
        int action = ev.getAction();
        boolean result = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                result = handleTouchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                result = handleTouchMove(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                result = handleTouchUp(ev);
                break;
        }
        if (!result) {
            return super.onTouchEvent(ev);
        }
        return true;
    }

    /**
     * When the shown wallpaper changed while locked, its name is saved and reported as an unlock;
     * the dot for the current wallpaper is then recorded and dot tracking stopped.
     */
    public void onUnlock() {
        if (mWallpaperObserver != null) {
            if (mWallpaperObserver.isWallpaperIndexChanged()) {
                WallpaperObserver.FileInfo fi = mWallpaperObserver.getCurrentWallpaperPath();
                if (fi != null) {
                    String name = fi.name;
                    NetWallpapersManager.getInstance(mContext).saveWallpaperInfo(mContext, name);
                    Tracker.getInstance(mContext).unlock(name);
                }
            }

            WallpaperObserver.FileInfo fileInfo = mWallpaperObserver.getCurrentWallpaperPath();
            if (fileInfo != null) {
                Tracker.getInstance(mContext).reDot(fileInfo.name);
            }

            Tracker.getInstance(mContext).stopDot();
        }
    }

    @Override
    public void cleanUp() {
    }

    public void registerContentObserver() {
        // Starts a new looper thread for observer work; this must run before
        // unRegisterContentObserver and refreshMissedCallCount, which use the thread and mHandler
        // created here.
        mLockContentObserverThread = new HandlerThread("LockContentObserver");
        mLockContentObserverThread.start();
        mLockContentObserverHandler = new LockContentObserverHandler(this,
                mLockContentObserverThread.getLooper());
        // Created on the calling thread, so runnables posted by refreshMissedCallCount run there
        // rather than on the observer thread.
        mHandler = new Handler();

        // Queues message 2 at once so the handler does its first pass without waiting for a
        // call-log change.
        mLockContentObserverHandler.sendEmptyMessage(2);

        // Watches the call log and its descendants and forwards changes to the background handler.
        newCallsObserver = new NewCallsContentObserver(this, mContext, mLockContentObserverHandler);
        mContext.getContentResolver().registerContentObserver(
                CallLog.Calls.CONTENT_URI, true, newCallsObserver);
    }

    public void startLockAnim() {
        lockView.startLockAnim();
    }

    public void stopLockAnim() {
        lockView.stopLockAnim();
    }

    public void unRegisterContentObserver() {
        // Both steps assume registerContentObserver ran first.
        mContext.getContentResolver().unregisterContentObserver(newCallsObserver);
        // registerContentObserver starts a new looper thread each time.
        mLockContentObserverThread.quit();
    }

    public void updatePhoneView() {

        Debug.saveLog("updatePhoneView missedCallCount = " + missedCallCount);

    }

    private void initWallpaperView() {
        // Sizes the surface to the screen dimensions held by the activity's static fields.
        int width = ArtLockActivity.screenWidth;
        int height = ArtLockActivity.screenHeight;
        wallpaperView = new WallpaperSurfaceView(mContext, mWallpaperObserver, width, height);
        wallpaperView.setAnimationListener(mWallpaperAnimationListener);
        wallpaperView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        wallpaperView.setCurrentOffset(0.5f);
        wallpaperView.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the wallpaper and shadow by the drag offset and the arrows downLength above it; with a
     * downLength of 120 and a trans of 120, the arrows reach their rest position of 0.
     */
    private void setContentTranslation(float trans) {
        wallpaperView.setTranslationY(trans);
        downArrow.setTranslationY(trans - downLength);
        hintArrowUp.setTranslationY(trans - downLength);
        shadowView.setTranslationY(trans);
    }

    void fadeContent(boolean fadeIn) {
        // Only fades while the clock content is showing; a fade already running is cancelled
        // first, so at most one runs.
        if (contentState != 0)
            return;
        if (contentFadeAnimator != null) {
            contentFadeAnimator.cancel();
        }
        contentFadeAnimator = ValueAnimator.ofFloat(0, 1);
        contentFadeAnimator.setDuration(200);
        contentFadeAnimator.setInterpolator(new AccelerateInterpolator());
        contentFadeAnimator.addUpdateListener(new FlagAlphaUpdateListener(this,
                fadeIn));
        contentFadeAnimator.addListener(new ContentFadeAnimatorListener(this));
        contentFadeAnimator.start();
    }

    private void saveCurrentWallpaper() {
        // A wallpaper already saved only changes the hint to the saved text; otherwise the current
        // file is passed to the wallpaper manager to save.
        if (isCurrentWallpaperSaved()) {
            hintText.setText(R.string.saved);
        } else {
            WallpaperObserver.FileInfo file = mWallpaperObserver.getCurrentWallpaperPath();
            NetWallpapersManager.getInstance(mContext).saveImage(file);
        }
    }

    /**
     * Animates the wallpaper back to a translation of 0 over 750 ms, either falling from above
     * after a downward fling or returning from its current drag offset.
     */
    private void startRecoverClock(boolean isUp, boolean isLongSlide) {
        Debug.saveLog("startRecoverClock");
        float startOffset;
        TimeInterpolator interpolator = null;
        final float endOffset;
        if (isUp) {
            interpolator = new EaseCurveInterpolator(this);
            float velocityFactor = 1f;
            if (!isLongSlide) {
                // Reads the velocity last computed by isFlingDown, in pixels per second, which
                // handleTouchUp calls right before this path.
                float velocity = mVelocityTracker.getYVelocity();
                if (velocity > 8000) {
                    velocityFactor = 1f;
                } else if (velocity > 5000f) {
                    velocityFactor = 0.7f;
                } else if (velocity > 3000f) {
                    velocityFactor = 0.4f;
                } else {
                    velocityFactor = 0.2f;
                }
            }
            // A fling of 6000 px/s gives a factor of 0.7, so with a recoverDistance of 200 the
            // animation starts at -140.
            startOffset = -recoverDistance * velocityFactor;
        } else {
            interpolator = new DecelerateCurveInterpolator(this);
            // Without a fling the animation starts from wherever the drag left the wallpaper.
            startOffset = wallpaperView.getTranslationY();
        }
        endOffset = 0;
        recoverAnimator = ValueAnimator.ofFloat(startOffset, endOffset);
        recoverAnimator.setDuration(650 + 100);
        recoverAnimator.setInterpolator(interpolator);
        recoverAnimator.addUpdateListener(new SlideAnimatorUpdateListener(
                this));
        recoverAnimator.addListener(new GSensorAnimatorListener(this));
        recoverAnimator.start();
    }

    /**
     * Fades the hint from full to none over 200 ms; the end listener hides it.
     */
    final void fadeOutHint() {
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new FadeAlphaUpdateListener(this));
        animator.addListener(new HideHintAnimatorListener(this));
        animator.start();
    }

    private void readLoadProgress() {
        // art_prefs is the download side's file; the mPrefs field keeps pointing at "parent_prefers".
        SharedPreferences artPrefs = mContext.getSharedPreferences(
                "art_prefs", Context.MODE_PRIVATE);
        // A missing key is read as "-3", which showLoadProgress renders as empty text.
        String progress = artPrefs.getString("load_progress",
                "-3");
        // Later writes of load_progress arrive in onSharedPreferenceChanged, which redraws the
        // same text.
        artPrefs.registerOnSharedPreferenceChangeListener(this);
        showLoadProgress(progress);
    }

    /**
     * Opens the dial pad when there are no missed calls, otherwise the call log, then asks the
     * keyguard callback to go to the unlock screen.
     */
    private void launchDialer() {
        Intent intent;
        if (0 == missedCallCount) {
            intent = new Intent(Intent.ACTION_DIAL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setType(CallLog.Calls.CONTENT_TYPE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        mContext.startActivity(intent);
        mCallback.goToUnlockScreen();
    }

    /**
     * At density 3.0 the slop is 24 px (square 576), the fling distance 96 px (square 9216) and
     * the drag threshold 300 px.
     */
    private void initSizes(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int touchSlop = (int) (8 * density);
        mTouchSlopSquare = touchSlop * touchSlop;
        int flingDistance = (int) (32 * density);
        flingDistanceSquare = flingDistance * flingDistance;
        dragThreshold = (int) (100 * density);
    }

    /**
     * Inflates the layout into this view, looks up the child views and puts the wallpaper surface
     * into the background container; the tutorial overlay is added on top only when
     * shouldShowCling says so.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.keyguard_lock_screen, this, true);
        slideLayout = (RelativeLayout) findViewById(R.id.slider_layout);
        hintLayout = (RelativeLayout) findViewById(R.id.hint_layout);
        descripView = (DescripView) findViewById(R.id.descrip_bg);
        descripText = (TextView) findViewById(R.id.descrip_text);
        unlockTarget = (TextView) findViewById(R.id.unlock_target);
        lockView = (LockView) findViewById(R.id.lock);
        // Must follow the lookups of lockView and unlockTarget, which resetAlpha changes.
        resetAlpha();
        clockView = (LenovoViewClock) findViewById(R.id.clock_text);
        wallpaperContainer = (RelativeLayout) findViewById(R.id.background_container);
        batteryText = (TextView) findViewById(R.id.battery_text);
        hintArrowUp = (ImageView) findViewById(R.id.up_arrow);
        hintArrowDown = (ImageView) findViewById(R.id.down_arrow);
        downArrow = (ImageView) findViewById(R.id.down_arrow2);
        shadowView = (ImageView) findViewById(R.id.shadow);
        wallpaperIcon = (ImageView) findViewById(R.id.wallpaper_icon);
        hintText = (TextView) findViewById(R.id.saved_text);
        downLength = getResources().getDimensionPixelOffset(R.dimen.burred_distance);
        Debug.saveLog("mDownLen = " + downLength);
        // Builds the surface here so it can be added to the container right away.
        initWallpaperView();
        wallpaperContainer.addView(wallpaperView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        ));
        if (shouldShowCling()) {
            cling = new Cling(mContext);
            addView(cling, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * "-1" shows the download-starting hint, "-2" the failure hint and "-3" empty text; any other
     * value is put into the progress string, so "42" fills its placeholder with 42.
     */
    private void showLoadProgress(String msg) {
        String text = "";
        if (msg.equals("-1")) {
            text = getResources().getString(
                    R.string.begin_download_hint);
        } else if (msg.equals("-2")) {
            text = getResources().getString(
                    R.string.download_fail_hint);
        } else if (msg.equals("-3")) {
            text = "";
        } else {
            text = String.format(getResources().getString(R.string.download_progress), msg);
        }
        descripText.setText(text);
    }

    /**
     * Opens parent_prefers into mPrefs if needed; the result decides whether initViews adds the
     * tutorial overlay.
     */
    private boolean shouldShowCling() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences("parent_prefers",
                    Context.MODE_PRIVATE);
        }
        return false;
    }


    /**
     * Stores the first_launch flag in parent_prefers, written in the background by apply.
     */
    private void saveFirstLaunch(boolean isFirst) {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences("parent_prefers",
                    Context.MODE_PRIVATE);
        }
        mPrefs.edit()
                .putBoolean("first_launch", isFirst).apply();
    }

    /**
     * True only when the downward velocity passes the threshold and the direction is within 35
     * degrees of straight down.
     */
    private boolean isFlingDown() {
        final ViewConfiguration configuration = ViewConfiguration.get(mContext);
        // Units of 1000 give pixels per second, capped at the platform's maximum fling velocity.
        mVelocityTracker.computeCurrentVelocity(1000,
                configuration.getScaledMaximumFlingVelocity());
        if (mVelocityTracker.getYVelocity() > mFlingToDeleteThresholdVelocity) {
            PointF velocity = new PointF(mVelocityTracker.getXVelocity(),
                    mVelocityTracker.getYVelocity());
            PointF unitVector = new PointF(0, 1);
            // The angle to the downward unit vector; a velocity of 1000 across and 2000 down gives
            // a cosine of 0.894, about 26.6 degrees, which counts as a fling.
            float theta = (float) Math.acos((velocity.x * unitVector.x +
                    velocity.y * unitVector.y) / (velocity.length() * unitVector.length()));
            if (theta <= Math.toRadians(35f)) {
                return true;
            }
        }
        return false;
    }

    private boolean isCurrentWallpaperSaved() {
        return NetWallpapersManager.getInstance(mContext).isSaved(mWallpaperObserver.getCurrentWallpaperPath());
    }

    /**
     * Runs a 200 ms alpha animation on the phone content; the end listener resets the content
     * state.
     */
    final void showContent() {
        Debug.saveLog("startShowContentAnim");
        ValueAnimator contentAnimator = ValueAnimator.ofFloat(0, 1);
        contentAnimator.setDuration(200);
        contentAnimator.setInterpolator(new AccelerateInterpolator());
        contentAnimator.addUpdateListener(new PhoneAlphaUpdateListener(this));
        contentAnimator.addListener(new ResetStateAnimatorListener(this));
        contentAnimator.start();
    }

    /**
     * Makes the description visible, then fades the content out over 200 ms while the description
     * fades in over 300 ms.
     */
    final void showDescrip() {
        Debug.saveLog("startShowDescripAnim");
        descripView.setVisibility(View.VISIBLE);
        descripText.setVisibility(View.VISIBLE);
        ValueAnimator hideContent = ValueAnimator.ofFloat(0, 1);
        hideContent.setDuration(200);
        hideContent.setInterpolator(new AccelerateInterpolator());
        hideContent.addUpdateListener(new ParentPairAlphaListener(this));
        ValueAnimator showDescrip = ValueAnimator.ofFloat(0, 1);
        showDescrip.setDuration(300);
        showDescrip.setInterpolator(new DecelerateInterpolator());
        showDescrip.addUpdateListener(new ParentValueUpdateListener(this));
        AnimatorSet as = new AnimatorSet();
        as.play(hideContent);
        // The description animation starts 100 ms after the set starts, so the two overlap and the
        // whole set ends at 400 ms.
        as.play(showDescrip).after(100);
        as.addListener(new DescriptionAnimatorListener(this));
        as.start();
    }

    /**
     * Enters fullscreen and marks the content as hiding (state 2) before the 200 ms fade starts.
     */
    private void startHideContentAnim() {
        mCallback.setFullscreen(true);
        Debug.saveLog("startHideContentAnim");
        contentState = 2;
        ValueAnimator contentAnimator = ValueAnimator.ofFloat(1,
                0);
        contentAnimator.setDuration(200);
        contentAnimator.setInterpolator(new AccelerateInterpolator());
        contentAnimator.addUpdateListener(new PhoneViewsFadeListener(this));
        contentAnimator.addListener(new LockAnimEndListener(this));
        contentAnimator.start();
    }

    /**
     * Leaves fullscreen and marks the description as hiding (state 3) before the 200 ms fade
     * starts.
     */
    private void startHideDescripAnim() {
        mCallback.setFullscreen(false);
        Debug.saveLog("startHideDescripAnim");
        contentState = 3;
        ValueAnimator contentAnimator = ValueAnimator.ofFloat(1, 0);
        contentAnimator.setDuration(200);
        contentAnimator.setInterpolator(new AccelerateInterpolator());
        contentAnimator.addUpdateListener(new PairAlphaUpdateListener(
                this));
        contentAnimator
                .addListener(new HidePairAnimatorListener(this));
        contentAnimator.start();
    }

    /**
     * Restores the alpha of the lock control and target for states 0 and 1; during the hiding
     * states 2 and 3 alpha is left to the running animation.
     */
    private void resetAlpha() {
        if (contentState == 0) {
            lockView.setAlpha(1f);
            unlockTarget.setAlpha(1f);
        } else if (contentState == 1) {
            lockView.setAlpha(0f);
            unlockTarget.setAlpha(0f);
        }
    }


    /**
     * Obtains the tracker lazily and reuses it across gestures.
     */
    private void trackVelocity(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * A press inside mHitRect starts state 2; any other press returns to idle and is also handed
     * to the wallpaper surface so it can start a scroll later.
     */
    private boolean handleTouchDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        if (mHitRect.contains(mDownX, mDownY)) {
            mTouchState = 2;
        } else {
            mTouchState = 0;
            wallpaperView.processDownEvent(ev);
        }
        // Clears the previous gesture's samples so velocities reflect this touch only.
        if (mVelocityTracker != null)
            mVelocityTracker.clear();
        trackVelocity(ev);
        Debug.saveLog("mTouchState = " + mTouchState);
        return true;
    }

    /**
     * Moves the views that match the current touch state; in state 0 the gesture type is decided
     * first, so the same event can already act in the new state.
     */
    private boolean handleTouchMove(MotionEvent event) {
        boolean handled = false;
        if (mTouchState == 0) {
            determineScrollingStart(event);
        }
        float deltaY = event.getY() - mDownY;
        if (mTouchState == 1) {
            handled = true;
        } else if (mTouchState == 2 ||
                mTouchState == 4) {
            trackVelocity(event);
            // Only upward travel moves the views: 40 px down clamps to 0, while 120 px up moves
            // all of them by -120.
            float deltaYFixed = event.getY() - mDownY;
            if (deltaYFixed > 0) {
                deltaYFixed = 0;
            }
            Debug.saveLog("tempY = " + deltaYFixed);
            wallpaperView.setTranslationY(deltaYFixed);
            shadowView.setTranslationY(deltaYFixed);
            wallpaperIcon.setTranslationY(deltaYFixed);
            clockView.setTranslationY(deltaYFixed);
            batteryText.setTranslationY(deltaYFixed);
            descripView.setTranslationY(deltaYFixed);
            descripText.setTranslationY(deltaYFixed);
            lockView.setTranslationY(deltaYFixed);
            unlockTarget.setTranslationY(deltaYFixed);
            handled = true;
        } else if (mTouchState == 3) {
            handled = wallpaperView.processMoveEvent(event);
        } else if (mTouchState == 5) {
            // With drag disabled the move is left unconsumed; before the tutorial reaches the
            // drag-down step it is consumed without moving anything.
            if (!canDrag)
                return handled;
            if (cling != null && cling.getCurrStep() < Cling.STEP_DRAG_DOWN) {
                return true;
            }
            hintLayout.setVisibility(View.VISIBLE);
            float nextY = deltaY;
            // Caps the drag at downLength; passing it starts the arrow animation and moves to
            // state 6, while dragging above the press point pins the views at 0.
            if (deltaY > downLength) {
                nextY = downLength;
                downArrow.setImageResource(R.drawable.down_arrow_anim);
                arrowAnimation = (Animatable) downArrow.getDrawable();
                arrowAnimation.start();
                hintArrowUp.setVisibility(View.VISIBLE);
                mTouchState = 6;
            } else if (deltaY < 0) {
                nextY = 0;
            }
            setContentTranslation(nextY);

            handled = true;
        } else if (mTouchState == 6) {
            // Dragging back above downLength leaves the armed state 6, stops the arrow animation
            // and follows the finger again.
            if (deltaY < downLength) {
                mTouchState = 5;
                arrowAnimation.stop();
                downArrow.setImageResource(R.drawable.down_arrow);
                hintArrowUp.setVisibility(View.INVISIBLE);
                setContentTranslation(deltaY);
            }
            handled = true;
        } else {
            handled = false;
        }
        // While the description is shown, any move hides the lock control and target.
        if (contentState == 1) {
            lockView.setVisibility(View.GONE);
            unlockTarget.setVisibility(View.GONE);
        }
        return handled;
    }

    /**
     * Acts on the release according to the touch state, then returns to idle; deltaY is press
     * minus release, so it is positive for an upward gesture.
     */
    private boolean handleTouchUp(MotionEvent event) {
        mUpX = event.getX();
        mUpY = event.getY();
        Debug.saveLog("onTouchEvent ACTION_UP Up_y = " + mUpY);
        float deltaX = mDownX - mUpX;
        float deltaY = mDownY - mUpY;
        float absDeltaX = Math.abs(deltaX);
        float absDeltaY = Math.abs(deltaY);
        // Squared travel compared with flingDistanceSquare; at density 3.0 a 100 px move gives
        // 10000, more than 9216, so it launches.
        int distance = (int) (absDeltaX * absDeltaX + absDeltaY * absDeltaY);
        if (mTouchState == 1) {
            if (distance > flingDistanceSquare) {
                launchDialer();
            } else {
                resetAlpha();
            }
        } else if (mTouchState == 2) {
            // A long enough swipe from unlockTarget opens the camera; a short one puts the content
            // back in place.
            if (distance > flingDistanceSquare) {
                launchCamera();
            } else {
                startRecoverClock(false, false);
                resetAlpha();
            }
        } else if (mTouchState == 4) {
            // An upward release beyond dragThreshold (100dp) slides the layout away. A shorter one
            // springs back, from above after a downward fling.
            if (deltaY > dragThreshold) {
                if (cling != null) {
                    if (cling.getCurrStep() == Cling.STEP_OVER) {
                        saveFirstLaunch(false);
                    }
                }
                NetWallpapersManager.getInstance(mContext).updateLoadProgress(NetWallpapersManager.DownloadProgress.dismiss);
                animateSlideAway();
            } else if (contentState == 0 && isFlingDown()) {
                startRecoverClock(true, false);
            } else {
                startRecoverClock(false, false);
            }
        } else if (mTouchState == 5 || mTouchState == 6) {
            // Only a release while armed (state 6) saves the wallpaper, and only once the tutorial
            // reached the drag-down step; the views spring back in both states.
            if (mTouchState == 6) {
                if (cling != null) {
                    if (cling.getCurrStep() < Cling.STEP_DRAG_DOWN) {

                    } else {
                        showHint();
                        saveCurrentWallpaper();
                    }
                } else {
                    showHint();
                    saveCurrentWallpaper();
                }
                Debug.saveLog("save");
                // Completing a save moves the tutorial past its drag-down step.
                if (cling != null) {
                    if (cling.getCurrStep() == Cling.STEP_DRAG_DOWN) {
                        cling.stepNext();
                    }
                }
            }
            resetTranslation();
        } else if (mTouchState == 3) {
            wallpaperView.processUpEvent(event);
        } else if (mTouchState == 0) {
            // A tap is ignored until the tutorial reaches its tap step, and at that step it also
            // advances the tutorial.
            if (cling != null) {
                if (cling.getCurrStep() < Cling.STEP_CLICK_CENTER)
                    return true;
                if (cling.getCurrStep() == Cling.STEP_CLICK_CENTER)
                    cling.stepNext();
            }
            toggleContentVisibility();
        }
        // Every path that reaches here ends the gesture in the idle state.
        mTouchState = 0;
        return true;
    }

    /**
     * Runs a 200 ms animation from 1 to 0; the update listener gets the wallpaper's starting
     * offset, and the end listener hides the drag views.
     */
    private void resetTranslation() {
        float from = wallpaperView.getTranslationY();
        ValueAnimator resetAnimator = ValueAnimator.ofFloat(1, 0);
        resetAnimator.setDuration(200);
        resetAnimator.setInterpolator(new AccelerateInterpolator());
        resetAnimator.addUpdateListener(new TranslationOffsetUpdateListener(
                this, from));
        resetAnimator.addListener(new HideViewsAnimatorListener(this));
        resetAnimator.start();
    }

    /**
     * Starts the hint transparent so it fades in over 200 ms; the end listener handles what
     * follows.
     */
    private void showHint() {
        hintText.setAlpha(0);
        hintText.setText(R.string.hint);
        hintText.setVisibility(View.VISIBLE);
        ValueAnimator hintAnimator = ValueAnimator.ofFloat(0, 1);
        hintAnimator.setDuration(200);
        hintAnimator.setInterpolator(new AccelerateInterpolator());
        hintAnimator.addUpdateListener(new HintAlphaUpdateListener(this));
        hintAnimator.addListener(new DelayedRestartAnimatorListener(this));
        hintAnimator.start();
    }

    /**
     * Opens the still-image camera in a new task, then asks the keyguard callback to go to the
     * unlock screen.
     */
    private void launchCamera() {
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        mCallback.goToUnlockScreen();
    }

    /**
     * A tap hides the clock content or the description; during the hiding states 2 and 3 it does
     * nothing.
     */
    private void toggleContentVisibility() {
        if (contentState == 0) {
            startHideContentAnim();
        } else if (contentState == 1) {
            startHideDescripAnim();
        }
    }

    /**
     * Posts the phone view update to mHandler only while the screen is on; mHandler exists only
     * after registerContentObserver.
     */
    final void refreshMissedCallCount() {
        if (mScreenOn) {
            mHandler.post(new UpdatePhoneViewRunnable(this));
        }
    }

    /**
     * Slides the layout up by its parent's full height over 600 ms; fill-after keeps it off
     * screen, and the end listener finishes the unlock.
     */
    private void animateSlideAway() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT,
                -1.0f);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(600);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setAnimationListener(new UnlockAnimationListener(
                this));
        slideLayout.startAnimation(translateAnimation);
    }

    /**
     * Cancels any running description fade before starting a new 200 ms one, so at most one runs.
     */
    void fadeDescrip(boolean fadeIn) {
        if (descripFadeAnimator != null) {
            descripFadeAnimator.cancel();
        }
        descripFadeAnimator = ValueAnimator.ofFloat(0, 1);
        descripFadeAnimator.setDuration(200);
        descripFadeAnimator.setInterpolator(new AccelerateInterpolator());
        descripFadeAnimator.addUpdateListener(new FlagPairAlphaUpdateListener(
                this, fadeIn));
        descripFadeAnimator
                .addListener(new DescripFadeAnimatorListener(this));
        descripFadeAnimator.start();
    }

    /**
     * Enters state 5 and, unless the tutorial is still before its drag-down step, shows the arrows
     * downLength above rest and fades out whichever content is shown.
     */
    private void showArrows() {
        mTouchState = 5;
        if (cling != null) {
            if (cling.getCurrStep() < Cling.STEP_DRAG_DOWN) {

            } else {
                hintArrowDown.setVisibility(View.VISIBLE);
                hintArrowDown.setTranslationY(0);
                hintLayout.setVisibility(View.VISIBLE);
                downArrow.setVisibility(View.VISIBLE);
                hintArrowUp.setVisibility(View.VISIBLE);
                downArrow.setTranslationY(-downLength);
                hintArrowUp.setTranslationY(-downLength);
                downArrow.setImageResource(R.drawable.down_arrow);
                if (contentState == 0)
                    fadeContent(false);
                else if (contentState == 1) {
                    fadeDescrip(false);
                }
            }
        } else {
            hintArrowDown.setVisibility(View.VISIBLE);
            hintArrowDown.setTranslationY(0);
            hintLayout.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.VISIBLE);
            hintArrowUp.setVisibility(View.VISIBLE);
            downArrow.setTranslationY(-downLength);
            hintArrowUp.setTranslationY(-downLength);
            downArrow.setImageResource(R.drawable.down_arrow);
            if (contentState == 0)
                fadeContent(false);
            else if (contentState == 1) {
                fadeDescrip(false);
            }
        }
    }

    /**
     * Only load_progress changes redraw the text, with "-3" used when the value is missing.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("load_progress")) {
            String info = sharedPreferences.getString("load_progress", "-3");
            showLoadProgress(info);
        }
    }

}
