/*
 * Shows a full-height wallpaper that the user can swipe to a neighbouring picture or pan sideways,
 * keeping three decoded pictures in slots for the previous, current and next positions of a
 * WallpaperObserver list. The process*Event methods turn touches into touchPoint.x, the split line
 * between the outgoing and incoming picture. On release, canDragOver picks a ScrollType, scroller
 * animates the split in computeScroll, and updateBitmaps then rotates the slots. turnToLeftMove,
 * turnToRightMove and turnToBreak drive a separate pan of scrollOffset through moveScroller. The
 * shared int state is 0 when idle, 1 to 4 while dragging or auto-sliding, and 5 or 6 while panning
 * left or right.
 */
package com.lenovo.artlock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.lenovo.artlock.WallpaperObserver.FileInfo;
import com.lenovo.artlock.WallpaperObserver.FileType;

public class WallpaperSurfaceView extends View {
    
    private float currentOffset = 0;
    /**
     * Three slots indexed by PageDirection ordinals. Only the current slot is filled at
     * construction; a neighbour is decoded when a drag towards it starts, and updateBitmaps moves
     * pictures between slots after a turn.
     */
    private WallpaperItem[] wallpaperContents = new WallpaperItem[3];
    
    // 当前显示的图片在mWallpaperContent中的位置
    private int currentIndex;
    
    // 移动方向。1：向左(↔+)，2：向右(↔-)，3：自动向左，4：自动向右
    private int state = 0;
    
    // 屏幕的宽度,高度
    private int width;
    private int height;
    
    // 最后一张或者第一张的边界
    private int edgeWidth;
    /**
     * Set by processMoveEvent while dragging past the first or last picture; while it is set,
     * canDragOver always answers TYPE_REVERT.
     */
    private boolean overEdge = false;
    /**
     * lastDrawable marks the end of the list and is drawn in firstBounds, the strip at the right
     * edge; firstDrawable marks the start and is drawn in lastBounds at the left edge.
     */
    private Drawable lastDrawable;
    private Drawable firstDrawable;
    private Rect lastBounds = new Rect();
    private Rect firstBounds = new Rect();
    private int arrowWidth;
    private int arrowHeight;
    
    // 图片左边或者右边要显示的另一幅图片的位置
    private int preNextIndex;
    
    // 图片加载的选项
    private BitmapFactory.Options decodeOptions;
    
    // 图片的滑动偏移量
    private int scrollOffset;
    
    // 手指拖动的点
    private PointF touchPoint = new PointF();
    
    // 手指按下的点
    private PointF downPoint = new PointF();
    
    // 手指拖动的速度
    private VelocityTracker velocityTracker = null;
    
    // 屏幕像素密度
    private float density;
    
    // 最大滑动速度
    private int maxFlingVelocity;
    // 快速滑动的速度
    private int fastFlingVelocityThreshold;
    private int flingOffset = 0;
    // 快速滑动的最小速度
    private int flingVelocityThreshold;
    // 滑动拖拽超过x时滑动下一页
    private float dragOverThreshold;
    
    /**
     * Pan limit of the displayed picture, copied from its slot here and in updateBitmaps; the pan
     * clamps scrollOffset to plus or minus this value.
     */
    private int maxImgOffset;
    
    private AnimationListener listener;
    /**
     * Whether the previous draw showed the empty side beyond an end of the list; drawWallpapers
     * compares it with the new result so the listener hears only changes.
     */
    private boolean atEdge = false;
    private WallpaperObserver wallpaperObserver;
    
    /**
     * Drives touchPoint.x with a decelerating curve during the release slide in states 3 and 4.
     */
    private Scroller scroller;
    /**
     * Supplies the per-frame pan step in states 5 and 6, ramping it towards plus or minus
     * stepSize, or back to 0 after turnToBreak.
     */
    private Scroller moveScroller;
    
    // 传感器手动左右滑动时的一次步长
    private int stepSize = 5;
    
    /**
     * Decision of the last release; startScrollAnimation, computeScroll and abortAnimation read it
     * to tell a page turn from a revert.
     */
    ScrollType scrollType = ScrollType.TYPE_REVERT;
    
    /**
     * Set by turnToBreak and cleared when a new pan starts; computeScroll returns to state 0 once
     * the ramp to a zero step is done.
     */
    boolean breakRequested = false;
    
    /**
     * REVERT slides the split back so nothing changes, NEXT completes the turn, and FLING
     * completes it in a tenth of the NEXT duration, but never under 50 ms.
     */
    public static enum ScrollType {
        TYPE_REVERT, TYPE_NEXT, TYPE_FLING
    }
    
    /**
     * Only the current wallpaper is decoded here. With density 2 the fling thresholds become 250
     * and 7500 px/s, and on a 720 px wide view a slow drag must pass 240 px to turn the page.
     */
    public WallpaperSurfaceView(Context context, WallpaperObserver wallObserver, int width, int height) {
        super(context);
        setBackgroundColor(Color.BLACK);
        
        this.wallpaperObserver = wallObserver;
        this.width = width;
        this.height = height;
        
        dragOverThreshold = this.width / 3f;
        
        density = context.getResources().getDisplayMetrics().density;
        
        decodeOptions = new BitmapFactory.Options();
        
        ViewConfiguration configuration = ViewConfiguration.get(context);
        
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        flingVelocityThreshold = (int) (125 * density);
        fastFlingVelocityThreshold = (int) (3750 * density);
        scroller = new Scroller(context, new DecelerateInterpolator());
        moveScroller = new Scroller(context);
        
        for (int i = 0; i < 3; i++) {
            wallpaperContents[i] = new WallpaperItem(this);
        }
        
        // currentIndex stays fixed at the current slot; pictures move between slots instead.
        currentIndex = PageDirection.current.ordinal();
        wallpaperContents[currentIndex].bitmap = loadBitmap(this.wallpaperObserver.getCurrentWallpaperPath());
        Debug.saveLog("bitmap = " + wallpaperContents[currentIndex].bitmap);
        computeContentScale(wallpaperContents[currentIndex]);
        
        maxImgOffset = wallpaperContents[currentIndex].maxImgOffset;
        Debug.saveLog("mMaxImgOffset = " + maxImgOffset + "scale = " + wallpaperContents[currentIndex].scale + "mHeight = " + this.height);
        
        touchPoint.x = 0;
        touchPoint.y = 0;
        
        Resources res = getResources();
        edgeWidth = res.getDimensionPixelOffset(R.dimen.last_compass_width);
        lastDrawable = res.getDrawable(R.drawable.ic_eof);
        firstDrawable = res.getDrawable(R.drawable.ic_bof);
        arrowWidth  = res.getDimensionPixelOffset(R.dimen.compass_width);
        arrowHeight = res.getDimensionPixelOffset(R.dimen.compass_height);
        // The marker rectangles need width, height and the arrow sizes, so they are computed once
        // all of these are known.
        updateEdgeBounds();
        invalidate();
        
        Debug.saveLog("mWidth = " + this.width);
    }
    
    /**
     * Reads only the picture's dimensions, from a file for TYPE_USER or a resource for
     * TYPE_SYSTEM; any other type gets 1. Each ratio is rounded and the smaller one wins:
     * 2160x3840 for 720x1280 gives ratios 3 and 3, so 3, and a picture within the request keeps 1.
     */
    private int calculateInSampleSize(FileInfo info, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height;
        final int width;
        int ret = 1;
        // First decode with inJustDecodeBounds=true to check dimensions
        decodeOptions.inJustDecodeBounds = true;
        decodeOptions.inSampleSize = 1;
        if (info.type == FileType.TYPE_USER) {
            BitmapFactory.decodeFile(info.path, decodeOptions);
        } else if (info.type == FileType.TYPE_SYSTEM) {
            BitmapFactory.decodeResource(info.resource, info.resId, decodeOptions);
        } else {
            return ret;
        }
        height = decodeOptions.outHeight;
        width = decodeOptions.outWidth;
        
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / reqHeight);
            int widthRatio = Math.round((float) width / reqWidth);
            // Choose the smallest ratio as inSampleSize value
            ret = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        
        Debug.saveLog("####### width: " + width + "  height: " + height + "  inSampleSize: " + ret);
        
        return ret;
    }
    
    /**
     * Works like calculateInSampleSize but takes a file path, rounds the ratios up, and raises a
     * result of 3 to 4. Example: 1500x2700 for 720x1280 gives ceil(2.08)=3 and ceil(2.11)=3, so 4.
     */
    private int calculateInSampleSizeForPath(String path, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height;
        final int width;
        int ret = 1;
        
        decodeOptions.inJustDecodeBounds = true;
        decodeOptions.inSampleSize = 1;
        BitmapFactory.decodeFile(path, decodeOptions);
        
        height = decodeOptions.outHeight;
        width = decodeOptions.outWidth;
        
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = (int) Math.ceil((float) height / reqHeight);
            int widthRatio = (int) Math.ceil((float) width / reqWidth);
            // Choose the smallest ratio as inSampleSize value
            ret = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        
        if (ret == 3) {
            ret = 4;
        }
        
        Debug.saveLog("####### width: " + width + "  height: " + height + "  inSampleSize: " + ret);
        
        return ret;
    }
    
    /**
     * Returns null for null info. TYPE_SYSTEM pictures decode from their resource, and every other
     * type goes through info.path. decodeOptions is shared by every decode, so inJustDecodeBounds
     * is switched off again after the size probe.
     */
    private Bitmap loadBitmap(FileInfo info) {
        if (info == null) {
            return null;
        }
        Bitmap bitmap = null;
        if (info.type == FileType.TYPE_SYSTEM) {
            decodeOptions.inSampleSize = calculateInSampleSize(info, width, height);
            decodeOptions.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeResource(info.resource, info.resId, decodeOptions);
        } else {
            bitmap = loadBitmapFromPath(info.path);
        }
        
        return bitmap;
    }
    
    /**
     * Returns null for a null path or an undecodable file; loadBitmapForPosition treats such a
     * result as a broken entry.
     */
    private Bitmap loadBitmapFromPath(String path) {
        Bitmap bitmap = null;
        if (path == null) {
            return null;
        }
        
        decodeOptions.inSampleSize = calculateInSampleSizeForPath(path, width, height);
        decodeOptions.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, decodeOptions);
        
        if (bitmap != null) {
            Debug.saveLog("loadWallpaperBitmap new bitmap width=" + bitmap.getWidth() + "  height=" + bitmap.getHeight());
        } else {
            Debug.saveLog("loadWallpaperBitmap null");
        }
        
        return bitmap;
    }
    
    /**
     * Centres each arrow in an edgeWidth strip, with firstBounds at the right edge and lastBounds
     * at the left, both centred vertically. With width 720, edgeWidth 100 and arrowWidth 40,
     * firstBounds spans x 650 to 690 and lastBounds spans 30 to 70.
     */
    private void updateEdgeBounds() {
        firstBounds.left = width - edgeWidth + (edgeWidth - arrowWidth) / 2;
        firstBounds.right = firstBounds.left + arrowWidth;
        firstBounds.top = (height - arrowHeight) / 2;
        firstBounds.bottom = firstBounds.top + arrowHeight;
        lastBounds.left = (edgeWidth - arrowWidth) / 2;
        lastBounds.right = lastBounds.left + arrowWidth;
        lastBounds.top = (height - arrowHeight) / 2;
        lastBounds.bottom = lastBounds.top + arrowHeight;
    }
    
    /**
     * When moving forward, the incoming next slot is drawn right of the split and the displayed
     * picture left of it; otherwise the displayed picture is on the right and the previous slot on
     * the left. curIndex and nextIndex name these right and left pictures.
     */
    private void drawWallpapers(Canvas canvas) {
        int curIndex, nextIndex;
        if (isMovingForward()) {
            curIndex = preNextIndex;
            nextIndex = currentIndex;
        } else {
            curIndex = currentIndex;
            nextIndex = preNextIndex;
        }
        
        // The end marker is painted first, so it stays visible only where the pictures leave the
        // canvas uncovered, such as beside an empty incoming slot.
        if (wallpaperObserver.getWallpaperIndex() >= wallpaperObserver.getWallpaperSize() - 1 && isMovingForward()) {
            lastDrawable.setBounds(firstBounds);
            lastDrawable.draw(canvas);
        } else if (wallpaperObserver.getWallpaperIndex() == 0 && isMovingBackward()) {
            firstDrawable.setBounds(lastBounds);
            firstDrawable.draw(canvas);
        }
        
        Bitmap curBitmap = wallpaperContents[curIndex].bitmap;
        
        // States 1 to 4 draw two pictures split at touchPoint.x; states 0, 5 and 6 take the
        // single-picture branch.
        if (state == 1 || state == 2 || state == 4 || state == 3) {
            Bitmap nextBitmap = null;
            if (curBitmap != null) {
                canvas.save();
                // The right picture moves at two thirds of the split's speed. scrollOffset is
                // added only to the picture that was already displayed, so its pan survives the
                // drag while the incoming picture starts centred.
                float translationX = (touchPoint.x) * 2 / 3;
                canvas.clipRect(touchPoint.x, 0, width, height - 0);
                float translationBitmap = 0;
                if (!isMovingForward()) {
                    translationBitmap = scrollOffset + translationX - wallpaperContents[curIndex].maxImgOffset;
                } else {
                    translationBitmap = translationX - wallpaperContents[curIndex].maxImgOffset;
                }
                Debug.saveDebugLog("curBitmap  translationX = " + translationX + "translationBitmap = " + translationBitmap + "mMaxImgOffset = " + wallpaperContents[curIndex].maxImgOffset);
                // Translations are divided by scale because drawBitmap works in the scaled
                // coordinates set just before.
                canvas.scale(wallpaperContents[curIndex].scale, wallpaperContents[curIndex].scale);
                canvas.drawBitmap(curBitmap, translationBitmap / wallpaperContents[curIndex].scale, 0, null);
                
                canvas.restore();
            }
            
            nextBitmap = wallpaperContents[nextIndex].bitmap;
            if (nextBitmap != null) {
                canvas.save();
                // The left picture is clipped to end at the split. With width 720 and the split at
                // 360, its origin is (360-720)*2/3 = -240 minus its maxImgOffset.
                float translationX = (touchPoint.x - width) * 2 / 3 - wallpaperContents[nextIndex].maxImgOffset;
                canvas.clipRect(translationX, 0, touchPoint.x, height - 0);
                float translationBitmap = 0;
                if (isMovingForward()) {
                    translationBitmap = scrollOffset + translationX;
                } else {
                    translationBitmap = translationX;
                }
                Debug.saveDebugLog("nextBitmap  translationX = " + translationX + "mTouch.x = " + touchPoint.x + "translationBitmap = " + translationBitmap + "mMaxImgOffset = "
                        + wallpaperContents[nextIndex].maxImgOffset);
                canvas.scale(wallpaperContents[nextIndex].scale, wallpaperContents[nextIndex].scale);
                canvas.drawBitmap(nextBitmap, translationBitmap / wallpaperContents[nextIndex].scale, 0, null);
                canvas.restore();
            }
            // atEdge is true when an end of the list is reached and the side for the missing
            // picture is empty. The listener gets one callback per change, so setAnimationListener
            // must have been called before a drag reaches an end.
            boolean wasAtEdge = atEdge;
            if (wallpaperObserver.getWallpaperIndex() >= wallpaperObserver.getWallpaperSize() - 1 && isMovingForward() && curBitmap == null) {
                atEdge = true;
            } else if (wallpaperObserver.getWallpaperIndex() == 0 && isMovingBackward() && nextBitmap == null) {
                atEdge = true;
            } else {
                atEdge = false;
            }
            if (atEdge != wasAtEdge) {
                if (atEdge) {
                    Debug.saveLog("onMoveLastOrFirst");
                    listener.onMoveLastOrFirst();
                } else {
                    listener.onExitLastOrFirst();
                }
            }
        } else {
            
            if (curBitmap != null) {
                canvas.save();
                // When idle, only the current picture is drawn, centred by -maxImgOffset and panned by
                // scrollOffset.
                float translationX = scrollOffset - wallpaperContents[curIndex].maxImgOffset;
                
                Debug.saveDebugLog("curBitmap  translationX = " + translationX + "mWallpaperContent[curIndex].mMaxImgOffset = " + wallpaperContents[curIndex].maxImgOffset + "mMaxImgOffset = " + maxImgOffset);
                canvas.scale(wallpaperContents[curIndex].scale, wallpaperContents[curIndex].scale);
                canvas.drawBitmap(curBitmap, translationX / wallpaperContents[curIndex].scale, 0, null);
                
                canvas.restore();
            }
            
            // An end state left over from the drag is cleared and reported once.
            if (atEdge) {
                atEdge = false;
                listener.onExitLastOrFirst();
            }
        }
    }
    
    /**
     * @return whether the moving direction is forward
     */
    private boolean isMovingForward() {
        return (state == 1 || state == 3);
    }
    
    private boolean isMovingBackward() {
        return (state == 2 || state == 4);
    }
    
    public void abortAnimation() {
        // Only an automatic slide (3 or 4) is cut short; a committed turn rotates the slots and
        // re-centres the new picture at once, as the end of the slide in computeScroll does.
        boolean isAutoSliding = (state == 3 || state == 4);
        if (isAutoSliding) {
            Debug.saveLog("wallpaperSurfaceView abortAnimation");
            scroller.abortAnimation();
            if (scrollType == ScrollType.TYPE_FLING || scrollType == ScrollType.TYPE_NEXT) {
                updateBitmaps();
                scrollOffset = 0;
            }
        }
        
        // In every state the listener hears onAnimationEnd and state drops to 0, so this also ends
        // a drag or a pan.
        if (listener != null) {
            listener.onAnimationEnd();
        }
        
        state = 0;
        
    }
    
    /**
     * Velocity is in px/s, capped at maxFlingVelocity, and comes from the tracker that
     * processDownEvent obtains. Past an end nothing turns. Otherwise a fast or moderate fling
     * turns only if it points the same way as the whole drag, and a slow release turns once the
     * drag exceeds a third of the width. At density 2, 300 px/s leftward after a 100 px leftward
     * drag gives NEXT; 8000 px/s rightward after a leftward drag gives REVERT with no distance
     * check.
     */
    public ScrollType canDragOver(PointF pt) {
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        
        float delta = pt.x - downPoint.x;
        
        float velocityX = velocityTracker.getXVelocity();
        Debug.saveLog("########  velocityX: " + velocityX + "   mFlingThresholdVelocity: " + flingVelocityThreshold + "  distance: " + delta + "  mDragOverThreshold: " + dragOverThreshold);
        
        // A zero delta or velocity counts as -1.
        int deltaDir = delta > 0 ? 1 : -1;
        int velocityDir = velocityX > 0 ? 1 : -1;
        
        if (!overEdge) {
            if (Math.abs(velocityX) > fastFlingVelocityThreshold) {
                if (velocityDir * deltaDir > 0) {
                    return ScrollType.TYPE_FLING;
                }
            } else if (Math.abs(velocityX) > flingVelocityThreshold) {
                if (velocityDir * deltaDir > 0) {
                    return ScrollType.TYPE_NEXT;
                }
            } else {
                if (Math.abs(delta) > dragOverThreshold) {
                    return ScrollType.TYPE_NEXT;
                }
            }
        }
        return ScrollType.TYPE_REVERT;
    }
    
    /**
     * Only a pan (5 or 6) is stopped and returned to idle; a slide in 3 or 4 keeps running.
     */
    public void cancelScroller() {
        boolean shouldCancel = false;
        shouldCancel = (state == 6 || state == 5);
        if (shouldCancel) {
            state = 0;
            scroller.abortAnimation();
        }
    }
    
    /**
     * Reads the field this.scrollType, which processUpEvent assigns just before the call. A turn
     * moves the split to the far side (towards 0 going forward, towards width going back), while a
     * revert moves it back to where the drag began. The duration is |dx|*500/width ms, so 360 px
     * on a 720 px view takes 250 ms.
     */
    private void startScrollAnimation(ScrollType scrollType) {
        float startX = touchPoint.x;
        float startY = touchPoint.y;
        int dx, dy = 0;
        if (this.scrollType == ScrollType.TYPE_FLING || this.scrollType == ScrollType.TYPE_NEXT) {
            if (isMovingForward()) {
                dx = -(int) touchPoint.x - flingOffset;
            } else {
                dx = width - (int) touchPoint.x + flingOffset;
            }
        } else if (isMovingForward()) {
            dx = width - (int) touchPoint.x;
        } else {
            dx = -(int) touchPoint.x;
        }
        int delayMillis = Math.abs(dx) * 500 / width;
        
        if (this.scrollType == ScrollType.TYPE_FLING) {
            // The int compound assignment truncates, so 250 becomes 25, which the floor below
            // raises to 50.
            delayMillis *= 0.1;
        }
        if (delayMillis <= 50) {
            delayMillis = 50;
        }
        
        Debug.saveLog("mTouch.x: " + touchPoint.x + "  mTouch.y: " + touchPoint.y + "  dx: " + dx + "  dy: " + dy + "  delayMillis: " + delayMillis + "  type: " + scrollType + "  mState: " + state);
        
        // processUpEvent calls this only in state 1 or 2, so 1 becomes 3 and 2 becomes 4.
        if (state == 1) {
            state = 3;
        } else {
            state = 4;
        }
        scroller.startScroll((int) startX, (int) startY, dx, dy, delayMillis);
        invalidate();
    }
    
    /**
     * The framework calls this during each draw, and every branch that keeps animating calls
     * invalidate to get the next frame. When a committed slide ends, the slots rotate, the pan is
     * re-centred and onWallpaperSelected fires before alpha returns to 1.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        
        if (scroller.computeScrollOffset()) {
            if (state == 3 || state == 4) {
                float x = scroller.getCurrX();
                float y = scroller.getCurrY();
                touchPoint.x = x;
                touchPoint.y = y;
                
                Debug.saveDebugLog("computeScroll x: " + x + "  y: " + y);
                
                invalidate();
            } else if (state == 5 || state == 6) {
                float x = scroller.getCurrX();
                float y = scroller.getCurrY();
                scrollOffset = (int) x;
                Debug.saveDebugLog("sensor computeScroll x: " + x + "  y: " + y);
                invalidate();
            }
        } else {
            if (state == 3 || state == 4) {
                if (scrollType == ScrollType.TYPE_FLING || scrollType == ScrollType.TYPE_NEXT) {
                    updateBitmaps();
                    scrollOffset = 0;
                    if (null != listener) {
                        listener.onWallpaperSelected();
                    }
                }
                if (listener != null) {
                    listener.onAlphaAnimation(1);
                    listener.onAnimationEnd();
                }
                state = 0;
            }
        }
        // The step comes from moveScroller while its ramp runs; otherwise it is -stepSize in state
        // 5 and +stepSize in state 6, applied every frame. After turnToBreak, state drops to 0
        // when the ramp reaches a zero step or ends. With stepSize 5 and maxImgOffset 360, a left
        // pan moves 5 px a frame until it is clamped at -360.
        if (state == 5 || state == 6) {
            float x = scroller.getCurrX();
            float y = scroller.getCurrY();
            int offsetSet = 0;
            
            if (moveScroller.computeScrollOffset()) {
                offsetSet = moveScroller.getCurrX();
                
                if (breakRequested && offsetSet == 0) {
                    state = 0;
                }
            } else {
                if (breakRequested) {
                    state = 0;
                } else if (state == 5) {
                    offsetSet = -stepSize;
                } else if (state == 6) {
                    offsetSet = stepSize;
                }
            }
            
            scrollOffset += offsetSet;
            
            if (scrollOffset > maxImgOffset) {
                scrollOffset = maxImgOffset;
            }
            if (scrollOffset < -maxImgOffset) {
                scrollOffset = -maxImgOffset;
            }
            Debug.saveDebugLog("sensor computeScroll x: " + x + " y: " + y);
            invalidate();
        }
    }
    
    /**
     * Null when the observer has no current file, otherwise that file's name.
     */
    public String getWallpaperDescriptionName() {
        FileInfo info = wallpaperObserver.getCurrentWallpaperPath();
        if (info == null) {
            return null;
        } else {
            return info.name;
        }
    }
    
    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }
    
    /**
     * reload permanent wallpaper data for the position specified
     * 
     * @param position the position to load
     */
    public void loadBitmapForPosition(int position) {
        WallpaperItem slot = wallpaperContents[position];
        FileInfo wallpaperInfo = null;
        // A loaded slot is left as it is. Otherwise the list position is the observer's index
        // offset by the slot's distance from currentIndex. Entries that fail to decode are removed
        // from the observer and the search continues, stepping back one position for slots before
        // current and retrying the same position for the others, until a bitmap loads or the
        // observer returns null.
        if (!slot.loaded) {
            int currentPosition = this.wallpaperObserver.getWallpaperIndex();
            Debug.saveLog("^^^^^^^^^^^ reloadBitmapForPosition mCurrentPosition: " + currentPosition);
            int pos = currentPosition + position - currentIndex;
            for (;;) {
                wallpaperInfo = this.wallpaperObserver.getWallpaperPathForPosition(pos);
                if (wallpaperInfo == null) {
                    break;
                }
                slot.bitmap = loadBitmap(wallpaperInfo);
                Debug.saveLog("wallpaper.bitmap: " + slot.bitmap);
                if (slot.bitmap == null) {
                    this.wallpaperObserver.removeFile(pos);
                    if (position < currentIndex) {
                        --pos;
                    }
                } else {
                    // ok, we got a bitmap
                    break;
                }
            }
            
            // If nothing decodes, loaded stays false, so the next call searches again.
            computeContentScale(slot);
        }
    }
    
    /**
     * compute the scale & offset of a wallpaper
     */
    private void computeContentScale(WallpaperItem wallpaper) {
        // Fits the bitmap to the view height; maxImgOffset is half the overflowing width, the pan range
        // each way. Example: 1440x1280 in a 720x1280 view gives scale 1.0 and maxImgOffset 360, and it
        // is negative when the scaled picture is narrower than the view. A null bitmap leaves the
        // slot unloaded.
        if (wallpaper.bitmap != null) {
            wallpaper.scale = (float) this.height / wallpaper.bitmap.getHeight();
            wallpaper.maxImgOffset = (int) (wallpaper.bitmap.getWidth() * wallpaper.scale - this.width) / 2;
            wallpaper.loaded = true;
            Debug.saveLog("caculateWallContent scale = " + wallpaper.scale + "mMaxImgOffset = " + wallpaper.maxImgOffset);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        Debug.saveDebugLog("WallpaperSurfaceView onDraw isHardwareAccelerated " + isHardwareAccelerated());
        drawWallpapers(canvas);
        super.onDraw(canvas);
    }
    
    /**
     * Returns false during an auto slide so the release animation can finish. Otherwise the
     * tracker is cleared before the down event is added, a pan is cancelled, touchPoint is zeroed,
     * and the listener gets alpha 0.5 and onAnimationStart.
     */
    public boolean processDownEvent(MotionEvent ev) {
        boolean shouldStop = false;
        shouldStop = (state == 3 || state == 4);// 处理自动向左  或者向右的情况，手指抬起之后界面会自动向左或者右切换
        
        if (shouldStop) {
            return false;
        } else {
            Debug.saveLog("WallpaperSurfaceView ACTION_DOWN");
            
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
            
            trackVelocity(ev);
            cancelScroller();
            state = 0;
            if (listener != null) {
                listener.onAlphaAnimation(0.5f);
            }
            downPoint.x = ev.getX();
            downPoint.y = ev.getY();
            touchPoint.x = 0;
            touchPoint.y = 0;
            if (listener != null) {
                listener.onAnimationStart();
            }
            return true;
        }
    }
    
    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        
    }
    
    /**
     * process ACTION_MOVE,update mTouch and invalidate
     */
    public boolean processMoveEvent(MotionEvent ev) {
        // Accepted in states 0, 1 and 2. The sign of the distance from the down point picks
        // forward (1, finger moving left) or backward (2); when it changes, preNextIndex switches
        // to the next or previous slot and that slot is loaded.
        if (state == 1 || state == 2 || state == 0) {
            Debug.saveDebugLog("WallpaperSurfaceView ACTION_MOVE");
            trackVelocity(ev);
            
            float x = ev.getX();
            
            float distance = x - downPoint.x;
            int newState = 0;
            
            if (distance < 0) {
                newState = 1;
            } else {
                newState = 2;
            }
            
            if (newState != state) {
                state = newState;
                preNextIndex = isMovingForward() ? PageDirection.next.ordinal() : PageDirection.previous.ordinal();
                loadBitmapForPosition(preNextIndex);
            }
            int currentPosition = this.wallpaperObserver.getWallpaperIndex();
            // Past an end, the drag is softened by a square root. density*constant equals
            // edgeWidth/sqrt(width), so with edgeWidth 100 and width 900 a 400 px drag shows as
            // 100/30*20 ≈ 67 px. The clamp value simplifies to edgeWidth*sqrt(width), which is
            // 3000 px here.
            float constant = edgeWidth / density / (float) Math.sqrt(width);
            if ((currentPosition == 0 && !isMovingForward())//到第一张
            ) {
                distance = distance < -edgeWidth * edgeWidth / density / constant ? -edgeWidth * edgeWidth / density / constant : distance;
                overEdge = true;
            } else if ((currentPosition == this.wallpaperObserver.getWallpaperSize() - 1 && isMovingForward())//到最后一张
            ) {
                if (distance < -edgeWidth * edgeWidth / density / constant) {
                    distance = -edgeWidth * edgeWidth / density / constant;
                }
                overEdge = true;
            } else {
                overEdge = false;
            }
            
            // 越过边界时，拖动距离按平方根衰减
            if (overEdge) {
                if (distance >= 0) {
                    distance = density * constant * (float) Math.sqrt(distance);
                } else {
                    distance = -constant * density * (float) Math.sqrt(-distance);
                }
            }
            
            // A forward (negative) distance is measured from the right edge, so touchPoint.x runs
            // from width down to 0 going forward and up from 0 going back; distance -200 on a 720
            // px view puts the split at 520.
            if (distance < 0) {
                distance += width;
            }
            
            float y = ev.getY();
            x = distance;
            
            // y is kept at 40 or more; it only feeds the start y of the release scroller.
            if (y > 40) {
                y = y;
            } else {
                y = 40;
            }
            
            touchPoint.x = x;
            touchPoint.y = y;
            Debug.saveDebugLog("processMoveEvent x: " + x + "  y: " + y);
            invalidate();
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Handled only after a drag (1 or 2). setWallpaperIndex runs after startScrollAnimation has
     * turned 1 into 3 or 2 into 4, which isMovingForward still reads correctly, so the reload in
     * updateBitmaps counts from the new index.
     */
    public boolean processUpEvent(MotionEvent ev) {
        if (state == 1 || state == 2) {
            Debug.saveLog("WallpaperSurfaceView ACTION_UP");
            trackVelocity(ev);
            
            scrollType = canDragOver(new PointF(ev.getX(), ev.getY()));
            startScrollAnimation(scrollType);
            
            if (scrollType == ScrollType.TYPE_FLING || scrollType == ScrollType.TYPE_NEXT) {
                wallpaperObserver.setWallpaperIndex(isMovingForward());
            }
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Sent onAnimationStart and onAlphaAnimation(0.5f) on touch down, and onMoveLastOrFirst or
     * onExitLastOrFirst when drawWallpapers sees an end reached or left. onWallpaperSelected
     * follows a committed turn; onAlphaAnimation(1) and onAnimationEnd follow a finished slide,
     * and abortAnimation also sends onAnimationEnd.
     */
    public interface AnimationListener {
        abstract void onAnimationStart();
        
        abstract void onAnimationEnd();
        
        abstract void onWallpaperSelected();
        
        abstract void onAlphaAnimation(float alpha);
        
        abstract void onMoveLastOrFirst();
        
        abstract void onExitLastOrFirst();
        
        abstract void onMoveLeft();
        
        abstract void onMoveRight();
    }
    
    public void setCurrentOffset(float offset) {
        Debug.saveLog("********** setCurrentOffset: " + offset);
        if(currentOffset != offset) {
            currentOffset = offset;
        }
    }
    
    /**
     * Acts only during a pan and only once per pan: moveScroller ramps the step from its current
     * value to 0 over 1000 ms, and computeScroll ends the pan when the ramp is done.
     */
    public void turnToBreak() {
        if(!breakRequested) {
            if(state == 6 || state == 5) {
                int start = moveScroller.getCurrX();
                moveScroller.startScroll(start, 0, -start, 0, 1000);
                breakRequested = true;
            }
        }
    }
    
    /**
     * Starts or reverses a left pan unless scrollOffset is already at the left limit. From idle
     * the step ramps from 0 to -stepSize over 1500 ms; from a right pan it ramps from +stepSize to
     * -stepSize. A running left pan (5) is left alone.
     */
    public void turnToLeftMove() {
        if(scrollOffset != -maxImgOffset) {
            if(state == 6 || state == 0) {
                Debug.saveLog("turntoLeftMove");
                int offsetSet = (int) (Math.abs(-maxImgOffset - scrollOffset) * 6000 / width);
                if (offsetSet > 200) {
                }
                int start = stepSize;
                if (state == 0) {
                    start = 0;
                }
                state = 5;
                moveScroller.startScroll(start, 0, -stepSize - start, 0, 1500);
                breakRequested = false;
                invalidate();
            } else {
                Debug.saveDebugLog("turntoLeftMove return mState = " + state);
            }
        }
    }
    
    public void turnToRightMove() {
        // This mirrors turnToLeftMove: from a left pan (5) the step reverses from -stepSize to
        // +stepSize.
        if(scrollOffset != maxImgOffset) {
            if(state == 5 || state == 0) {
                Debug.saveLog("turntoRightMove");
                int offsetSet = (int) (Math.abs(maxImgOffset - scrollOffset) * 6000 / width);
                if (offsetSet > 200) {
                }
                int start = -stepSize;
                if (state == 0) {
                    start = 0;
                }
                state = 6;
                moveScroller.startScroll(start, 0, stepSize - start, 0, 1500);
                breakRequested = false;
                invalidate();
            } else {
                Debug.saveDebugLog("turntoRightMove return mState = " + state);
            }
        }
    }
    
    /**
     * The slot behind the direction of travel (previous going forward, next going back) has its
     * bitmap recycled and takes the displayed picture. The current slot takes the incoming
     * picture, and preNextIndex is emptied and reloaded for the new neighbour. Going forward from
     * previous A, current B and next C, this leaves B, C and a fresh load. Must run while state is
     * still 3 or 4, since isMovingForward picks the direction.
     */
    public void updateBitmaps() {
        Debug.saveLog("WallpaperViewPager updateBitmaps mCurIndex = " + currentIndex + "mPreNextIndex = " + preNextIndex);
        int index = 0;
        if (isMovingForward()) {
            index = PageDirection.previous.ordinal();
        } else {
            index = PageDirection.next.ordinal();
        }
        
        WallpaperItem behindSlot = wallpaperContents[index];
        if (behindSlot.bitmap != null) {
            behindSlot.bitmap.recycle();
            behindSlot.bitmap = null;
            System.gc();
            Debug.saveLog("bitmap recycle index: " + index);
        }
        
        behindSlot.bitmap = wallpaperContents[currentIndex].bitmap;
        behindSlot.scale = wallpaperContents[currentIndex].scale;
        behindSlot.maxImgOffset = wallpaperContents[currentIndex].maxImgOffset;
        behindSlot.loaded = true;
        
        wallpaperContents[currentIndex].bitmap = wallpaperContents[preNextIndex].bitmap;
        wallpaperContents[currentIndex].scale = wallpaperContents[preNextIndex].scale;
        wallpaperContents[currentIndex].maxImgOffset = wallpaperContents[preNextIndex].maxImgOffset;
        
        maxImgOffset = wallpaperContents[currentIndex].maxImgOffset;
        
        wallpaperContents[preNextIndex].bitmap = null;
        wallpaperContents[preNextIndex].loaded = false;
        
        // 加载另外的图片，position即为索引preNextIndex
        loadBitmapForPosition(preNextIndex);
    }
}
