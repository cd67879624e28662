/*
 * Static helper that renders a text string into a badge bitmap sized by screen density.
 */
package com.lenovo.artlock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws TipView's number badge.
 */
public class TipsUtilities {

    /**
     * TipView holds one and clears it with the badge; nothing reads it yet.
     */
    public static class TipPoint {
    }

    /**
     * A red pill 18dp high, at least as wide as high, with the text in white at its centre.
     */
    public static Bitmap getTipDrawable(String text, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Sizes scale with density. At xhdpi (2.0) the text is 24 px and the pill is 36 px high. A
        // text measuring 10 px gives 10 + 20 = 30, so the width stays 36 and the badge is a
        // circle; wider text stretches it.
        int height = (int) (18 * density);
        int width = Math.max(height, (int) (textPaint.measureText(text) + 10 * density));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(Color.RED);
        canvas.drawRoundRect(new RectF(0, 0, width, height), height / 2f, height / 2f, bgPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so this puts the text's vertical middle at the bitmap's middle; for
        // example, height 36, ascent -22 and descent 6 give a baseline at 26.
        canvas.drawText(text, width / 2f, (height - fm.ascent - fm.descent) / 2f, textPaint);
        return bitmap;
    }
}
