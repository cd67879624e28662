/*
 * Robolectric check that DialogActivity marks its popup as shown in "settings_prefers" as soon as
 * it opens, and that its OK button finishes it.
 */
package com.lenovo.artlock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Test
    public void okClosesTheDialogAndMarksThePopupShown() {
        ActivityController<DialogActivity> controller =
                Robolectric.buildActivity(DialogActivity.class).setup();
        DialogActivity activity = controller.get();
        // This is asserted right after setup, before any click, so the flag is written while the
        // activity opens.
        assertTrue(activity.getSharedPreferences("settings_prefers", Context.MODE_PRIVATE)
                .getBoolean("alter_popup", false));
        // This is checked first, so the finish is known to come from the click.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btnDialogOK).performClick();
        assertTrue(activity.isFinishing());
    }
}
