/*
 * A TextView that paints a count badge bitmap at its top-left corner after drawing its own text.
 * showNum turns a number into a badge through TipsUtilities and redraws only when the number
 * changes.
 */
package com.lenovo.artlock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class TipView extends TextView {

    private TipsUtilities.TipPoint tipPoint;
    private Bitmap tipBitmap = null;
    /**
     * Starts at -1, so the first showNum call with any other value counts as a change.
     */
    private int shownNumber = -1;

    public TipView(Context context) {
        super(context);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void drawTip(Canvas canvas) {
        // A recycled bitmap cannot be drawn, so recycled or missing badges are skipped.
        if (null != tipBitmap && !tipBitmap.isRecycled()) {                        
            Debug.saveLog("checkDrawTip");
            canvas.drawBitmap(tipBitmap, 0, 0, getPaint());
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTip(canvas);
    }
    
    public void showNum(int shownNum) {
        // Passing the same count again skips building a bitmap and redrawing.
        if (shownNum != shownNumber) {
            shownNumber = shownNum;
            // For example, 150 shows "99+" and 42 shows "42".
            if (shownNumber >= 100) {
                tipBitmap = TipsUtilities.getTipDrawable("99+", getContext());
            } else if(shownNumber > 0){
                tipBitmap = TipsUtilities.getTipDrawable("" + shownNumber, getContext());
            } else if (null != tipBitmap){
            	tipBitmap.recycle();
            	tipBitmap = null;
            	tipPoint = null;
            }
            invalidate();
        }
     }
    
}
