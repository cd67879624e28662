/*
 * Opens the settings screen as a real activity and works its preferences by clicking their list
 * rows. Each test checks what a row sets, starts, broadcasts, toasts and reports to the analytics
 * tracker. The click helper finds rows by preference key, so the tests depend on keys and not on
 * row order. Stored preferences outlive an activity within a test, which is how the second open
 * sees that the intro video has already been shown. Broadcasts are caught by receivers registered
 * through record and read after the main looper has run.
 */
package com.lenovo.artlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.provider.Settings;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lenovo.artlock.download.NetConnectManager;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class LockscreenSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private LockscreenSettings open() {
        // setup runs the activity through create, start, post-create, resume and visible, so the
        // preference list and its adapter exist before any row is clicked.
        return Robolectric.buildActivity(LockscreenSettings.class).setup().get();
    }

    /** Clicks the preference's row in the list, as a tap does. */
    private static void click(LockscreenSettings settings, String key) {
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        // Positions come from the list's adapter, because performItemClick needs that row's
        // adapter position and id.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // No view is passed. The list's item-click listener gets only the position, and
                // the preference screen uses it to look up and click the preference.
                list.performItemClick(null, i, adapter.getItemId(i));
                return;
            }
        }
        // A missing key fails the test instead of quietly clicking nothing.
        throw new AssertionError("no row " + key);
    }

    private static String lastEvent() {
        List<AnalyticsTracker.Event> events = AnalyticsTracker.getInstance().getEvents();
        // Throws if no event has been tracked yet, so it is only called after an action that
        // reports one.
        AnalyticsTracker.Event e = events.get(events.size() - 1);
        return e.category + "/" + e.action;
    }

    /**
     * The returned list fills as matching broadcasts are delivered on the main looper, so callers
     * idle the looper before reading it. The receiver stays registered for the rest of the test.
     */
    private List<String> record(String action) {
        List<String> seen = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent.getAction());
            }
        }, new IntentFilter(action));
        return seen;
    }

    @Test
    public void opensWithEightPreferencesAndTheIntroVideoOnFirstLaunchOnly() throws Exception {
        LockscreenSettings settings = open();
        // Eight top-level preferences; the loops below check that the named ones exist, three of
        // them as checkboxes.
        assertEquals(8, settings.getPreferenceScreen().getPreferenceCount());
        for (String key : new String[] {"pref_lockscreen_lenovo_on", "pref_lockscreen_wallpaper_on",
                "pref_download_wallpaper"}) {
            assertTrue(key, settings.findPreference(key) instanceof CheckBoxPreference);
        }
        for (String key : new String[] {"pref_check_update_lockscreen", "pref_close_system_lockscreen",
                "pref_clear_two_lockscreen", "pref_key_about", "pref_key_look_video"}) {
            assertNotNull(key, settings.findPreference(key));
        }
        // The lock switch starts out checked.
        assertTrue(((CheckBoxPreference) settings.findPreference("pref_lockscreen_lenovo_on")).isChecked());
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The update row's summary ends with "V " followed by the installed versionName.
        assertTrue(settings.findPreference("pref_check_update_lockscreen").getSummary().toString()
                .endsWith("V " + version));
        // The first open starts the lock service and then the intro video activity, in that order.
        assertEquals(ManageKeyguard.LOCK_SERVICE, shadowOf(app).getNextStartedService().getAction());
        assertEquals(VideoCling.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // On the second open the video is already marked as seen, so no activity starts.
        settings = open();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Asking for the video starts it again, this time with the review extra set to true.
        click(settings, "pref_key_look_video");
        Intent review = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoCling.class.getName(), review.getComponent().getClassName());
        assertTrue(review.getBooleanExtra("review", false));
    }

    @Test
    public void wallpaperAndMobileDataSwitchesReachTheirReaders() {
        LockscreenSettings settings = open();
        // The manager reads the download-wallpaper switch, which starts out off.
        NetConnectManager net = new NetConnectManager(app);
        assertFalse(net.isConnect());
        click(settings, "pref_download_wallpaper");
        // One click turns it on, and a fresh read sees that at once.
        assertTrue(net.isConnect());
        CheckBoxPreference wallpaper = (CheckBoxPreference) settings.findPreference("pref_lockscreen_wallpaper_on");
        assertTrue(wallpaper.isChecked());
        // The wallpaper switch starts checked, and its static copy in SettingsValue agrees; one
        // click clears both.
        assertTrue(SettingsValue.mUseLenLockWallpaper);
        click(settings, "pref_lockscreen_wallpaper_on");
        assertFalse(SettingsValue.mUseLenLockWallpaper);
        assertFalse(wallpaper.isChecked());
        assertEquals(app.getString(R.string.pref_change_wallpaper_summary_off), wallpaper.getSummaryOff());
    }

    @Test
    public void lockSwitchOffStopsTheLockAndOnStartsTheService() {
        // No system password: the lock service may put the keyguard aside.
        Settings.Secure.putLong(app.getContentResolver(), ManageKeyguard.PASSWORD_TYPE_KEY, 0);
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        LockscreenSettings settings = open();
        Robolectric.buildService(LockService.class).create();
        // Drops what opening the screen and creating the service queued, such as the lock service
        // start and the intro video, so the next reads come from screen off alone.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ArtLockActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // No system password is stored, so locking puts the system keyguard aside.
        assertFalse(shadowOf(keyguard.newKeyguardLock("t")).isEnabled());

        // Unchecking the lock switch re-enables the system keyguard, reports an event and stops
        // screen off from starting the lock activity.
        click(settings, "pref_lockscreen_lenovo_on");
        assertTrue(shadowOf(keyguard.newKeyguardLock("t")).isEnabled());
        assertEquals("arc_lock/open_lock_screen", lastEvent());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Checking it again starts the lock service and reports the other event.
        click(settings, "pref_lockscreen_lenovo_on");
        assertEquals(ManageKeyguard.LOCK_SERVICE, shadowOf(app).getNextStartedService().getAction());
        assertEquals("arc_lock/close_lock_screen", lastEvent());
    }

    @Test
    public void clearTwoLockScreensWorksOnlyWithTheLockOn() {
        LockscreenSettings settings = open();
        // The action is used as a literal filter string, so it must match the app's broadcast
        // exactly.
        List<String> seen = record("com.lenovo.action.CLEAR_TOW_LOCK");
        click(settings, "pref_clear_two_lockscreen");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With the lock on, the click broadcasts once and toasts the clear tip.
        assertEquals(1, seen.size());
        assertEquals(app.getString(R.string.tow_lock_tips_clear), ShadowToast.getTextOfLatestToast());
        assertEquals("arc_lock/clear_lock_screen", lastEvent());

        // Once the lock is switched off, the click sends no broadcast, so the count stays 1, and
        // it toasts the no-lock tip.
        click(settings, "pref_lockscreen_lenovo_on");
        click(settings, "pref_clear_two_lockscreen");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, seen.size());
        assertEquals(app.getString(R.string.tow_lock_tips_nolock), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeSystemLockScreenOpensThePasswordScreen() {
        LockscreenSettings settings = open();
        // Drops the activities queued by opening, so the next read is the click's.
        shadowOf(app).clearNextStartedActivities();
        List<String> seen = record(SettingsValue.LOCK_DIALOG_ACTION);
        click(settings, "pref_close_system_lockscreen");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The click broadcasts the lock-dialog action once, the same action that makes LockService
        // show the charger tip, and opens the system's new-password screen.
        assertEquals(1, seen.size());
        assertEquals("android.app.action.SET_NEW_PASSWORD",
                shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aboutOpensTheAboutScreenAndBackClosesIt() {
        LockscreenSettings settings = open();
        shadowOf(app).clearNextStartedActivities();
        click(settings, "pref_key_about");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        // The about activity is built from the very intent the click sent, so any extras on it
        // reach the screen.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertNotNull(about.findViewById(R.id.wallpaper_layout).getBackground());
        about.findViewById(R.id.btn_about).performClick();
        // The about button finishes the activity.
        assertTrue(about.isFinishing());
    }
}
