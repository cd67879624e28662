/*
 * Checks that switching the lock reports an analytics event only while the device's active network
 * is connected. sentBy isolates the events one action adds by slicing the tracker's growing list
 * at the size it had before the action.
 */
package com.lenovo.artlock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReaperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void lockSwitchReportsItsEventOnlyOnAConnectedNetwork() {
        // No network has been set up, yet one event is sent, so the environment's starting network
        // counts as connected. Passing false reports the open event.
        List<AnalyticsTracker.Event> sent = sentBy(() -> SettingsValue.updateLockOn(false, app));
        assertEquals(1, sent.size());
        assertEquals("arc_lock/open_lock_screen", sent.get(0).category + "/" + sent.get(0).action);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network that is still connecting does not count as connected, so nothing is sent.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertEquals(0, sentBy(() -> SettingsValue.updateLockOn(true, app)).size());
        // With no active network at all, nothing is sent either.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, sentBy(() -> SettingsValue.updateLockOn(false, app)).size());
    }

    /** The events that reached the analytics stand-in while the action ran. */
    private static List<AnalyticsTracker.Event> sentBy(Runnable action) {
        int before = AnalyticsTracker.getInstance().getEvents().size();
        action.run();
        List<AnalyticsTracker.Event> events = AnalyticsTracker.getInstance().getEvents();
        // subList is a view over the tracker's list, so callers read it at once, before more
        // events arrive.
        return events.subList(before, events.size());
    }
}
