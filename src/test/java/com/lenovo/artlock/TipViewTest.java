/*
 * Draws TipView into a bitmap at mdpi with native graphics and compares its top-left corner with
 * the badge bitmap TipsUtilities builds for the expected text. showNum sets the number: counts
 * over 99 draw as "99+", and zero draws no badge.
 */
package com.lenovo.artlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 17: TipView's number badge, as drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "mdpi")
public class TipViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showNumDrawsTheBadgeCapsItAt99AndDropsItAtZero() {
        TipView view = new TipView(context);
        // A fixed 60 by 30 measure and layout give draw a size to allocate its bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 60, 30);
        // Before any number is set, the corner is blank.
        assertEquals(Color.TRANSPARENT, draw(view).getPixel(9, 9));

        view.showNum(5);
        Bitmap five = TipsUtilities.getTipDrawable("5", context);
        // The crop starts at 0,0, so the badge must be drawn in the top-left corner at the
        // reference bitmap's size.
        assertTrue(badge(view, five).sameAs(five));
        // A red pixel in the reference shows it is not blank, so the sameAs above has content to
        // compare.
        assertEquals(Color.RED, five.getPixel(2, 9));

        view.showNum(120);
        Bitmap capped = TipsUtilities.getTipDrawable("99+", context);
        assertTrue(badge(view, capped).sameAs(capped));
        // The "120" badge looks different from "99+", so the match above proves the cap and not
        // just any badge.
        assertFalse(capped.sameAs(TipsUtilities.getTipDrawable("120", context)));

        view.showNum(0);
        // Zero removes the badge that 120 drew.
        assertEquals(Color.TRANSPARENT, draw(view).getPixel(2, 9));
    }

    private static Bitmap badge(View view, Bitmap like) {
        // Throws if the reference is larger than the view's 60 by 30 drawing.
        return Bitmap.createBitmap(draw(view), 0, 0, like.getWidth(), like.getHeight());
    }

    private static Bitmap draw(View view) {
        // ARGB_8888 keeps alpha, so unpainted pixels read as TRANSPARENT.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
