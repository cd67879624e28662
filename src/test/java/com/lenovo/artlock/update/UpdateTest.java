/*
 * Tests the app-update check against a stub server that serves a temporary folder. There, an apk's
 * file name gives package, version code and version name; a matching .txt supplies the note and a
 * .force file marks the update as forced. A check starts from the settings screen's onCreate, from
 * a click on its check-update row, or from the lock service's repeating alarm. Results appear as
 * toasts, a stored UpdateInfo, a notification and a started update info activity, whose dialog the
 * tests then build and inspect.
 */
package com.lenovo.artlock.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.artlock.LockscreenSettings;
import com.lenovo.artlock.LockService;
import com.lenovo.artlock.R;
import com.lenovo.artlock.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private File updates;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
        app.getSharedPreferences("settings_prefers", Context.MODE_PRIVATE).edit()
                .putBoolean("first_launch4", false).commit();
        // Each test writes into a fresh "update" folder, while the server is given the rule's root
        // folder above it.
        updates = tmp.newFolder("update");
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // DIR_UPDATE is a fixed device path, a real one on this host: leave no trace there.
        File dir = new File(SUSUpdateDownloader.DIR_UPDATE);
        // Only the apk that the forced test downloads is removed. The two folders are then
        // deleted, which succeeds only if they are empty.
        new File(dir, "com.lenovo.artlock-2-2.0.apk").delete();
        dir.delete();
        dir.getParentFile().delete();
    }

    private void put(String name, String text) throws Exception {
        Files.write(new File(updates, name).toPath(), text.getBytes("UTF-8"));
    }

    /** Clicks the check-update row of the settings list as a user would. */
    private static void clickCheckUpdate(LockscreenSettings settings) {
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        // The row is found by its key, so the click does not depend on where the preference sits
        // in the list.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && "pref_check_update_lockscreen".equals(((Preference) item).getKey())) {
                // A null view is passed; the list's item-click handling still receives the
                // position and id.
                list.performItemClick(null, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no check-update row");
    }

    private Intent nextUpdateDialogIntent() {
        // Drains started intents until the update info activity turns up, dropping any other
        // intents on the way; returns null once the queue is empty.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
            if (LenovoUpdateInfoActivity.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    private String text(int resId) {
        return app.getString(resId);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void checkClickWithNewerVersionStoresNotifiesAndOpensTheDialog() throws Exception {
        // Version code 2 with "(beta)" in the file name; the dialog still shows the version name
        // as "2.0", and the .txt file supplies its description.
        put("com.lenovo.artlock-2-2.0(beta).apk", "new package bytes");
        put("com.lenovo.artlock-2-2.0(beta).txt", "Faster pictures.");
        // No server yet: the check of onCreate fails and the row keeps its plain widget.
        LockscreenSettings settings = Robolectric.buildActivity(LockscreenSettings.class).setup().get();
        assertTrue(TestHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        // Nothing is served yet, so the check from onCreate ends in the unknown-error toast.
        assertEquals(text(R.string.update_unknow_error), ShadowToast.getTextOfLatestToast());
        assertEquals(R.layout.arc_preference_widget, settings.findPreference("pref_check_update_lockscreen").getWidgetLayoutResource());

        server = TestHost.serve(tmp.getRoot());
        clickCheckUpdate(settings);
        // The first notification is the sign that the clicked check has finished.
        assertTrue(TestHost.idleUntil(() -> !shadowOf(notifications()).getAllNotifications().isEmpty(), 5000));
        UpdateInfo stored = new UpdatePrefHelper(app).getLastUpdateInfo();
        assertEquals(UpdateInfo.RES_SUCCESS, stored.resultType);
        assertEquals(2, stored.getVersionCode());
        // A found update swaps the row's widget for the dot layout.
        assertEquals(R.layout.arc_preference_dot, settings.findPreference("pref_check_update_lockscreen").getWidgetLayoutResource());
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals(text(R.string.app_name) + text(R.string.SUS_FIND_NEW_VERSION), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text(R.string.SUS_NEW_VERSION) + ":2.0", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent open = nextUpdateDialogIntent();
        assertNotNull(open);
        Robolectric.buildActivity(LenovoUpdateInfoActivity.class, open).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String summary = ((TextView) dialog.findViewById(R.id.update_new_content)).getText().toString();
        assertTrue(summary, summary.contains(text(R.string.ver_name) + ":   2.0\n"));
        // 17 is the byte length of "new package bytes" in UTF-8.
        assertTrue(summary, summary.endsWith(android.text.format.Formatter.formatFileSize(app, 17)));
        assertEquals("Faster pictures.", ((TextView) dialog.findViewById(R.id.update_pkg_desc)).getText().toString());
        // The negative button is visible for a normal update; the forced case below hides it.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    private static String toastAfterClick(LockscreenSettings settings) {
        // The toast from onCreate would otherwise satisfy the wait at once.
        ShadowToast.reset();
        clickCheckUpdate(settings);
        // The wait's result is not asserted, so a missing toast surfaces as null in the comparison
        // that follows.
        TestHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void checkClickToastsEachOtherAnswer() throws Exception {
        put("com.lenovo.artlock-1-1.0.apk", "same version");
        server = TestHost.serve(tmp.getRoot());
        LockscreenSettings settings = Robolectric.buildActivity(LockscreenSettings.class).setup().get();
        assertTrue(TestHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));

        assertEquals(text(R.string.update_no_new_version_available), toastAfterClick(settings));
        // After the rename, the only file belongs to another package, so this app's check reports
        // not found.
        new File(updates, "com.lenovo.artlock-1-1.0.apk").renameTo(new File(updates, "other.app-5-5.0.apk"));
        assertEquals(text(R.string.update_not_found), toastAfterClick(settings));
        assertNull(nextUpdateDialogIntent());
        // With no active network, the next click yields the network-unavailable toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(text(R.string.update_network_unavailable), toastAfterClick(settings));
    }

    @Test
    public void alarmCheckOfForcedUpdateDownloadsAndStartsTheInstaller() throws Exception {
        put("com.lenovo.artlock-2-2.0.apk", "new package bytes");
        // The empty .force file is enough to mark version 2 as forced.
        put("com.lenovo.artlock-2-2.0.force", "");
        server = TestHost.serve(tmp.getRoot());
        // The lock service sets the 6-hour alarm; firing it starts the check through MyReceiver.
        Robolectric.buildService(LockService.class).create();
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // The last scheduled alarm whose intent has this action is kept.
            if ("android.intent.action.START_SUS_Update".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                alarm = a;
            }
        }
        // 6 × 3600 × 1000 = 21,600,000 ms between checks.
        assertEquals(6 * 3600 * 1000L, alarm.getIntervalMs());
        // Sending the PendingIntent fires the alarm directly, without advancing the clock.
        alarm.operation.send();
        assertTrue(TestHost.idleUntil(() -> new UpdatePrefHelper(app).getLastUpdateInfo() != null, 5000));
        Intent open = nextUpdateDialogIntent();
        assertNotNull(open);
        Robolectric.buildActivity(LenovoUpdateInfoActivity.class, open).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // For a forced update the dialog offers no way out: no negative button and no cancel.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        int progressId = NotificationId.getInstance().getDownloadProgressNotificationId(app.getPackageName());
        // The button's message, then stop: the download's own events come after the first notice.
        Notification progress = null;
        // Runs at most 20 main-looper tasks one at a time and stops at the first one that posts
        // the progress notification.
        for (int i = 0; i < 20 && (progress = shadowOf(notifications()).getNotification(progressId)) == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("com.lenovo.artlock-2-2.0.apk", progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        File file = new File(SUSUpdateDownloader.DIR_UPDATE, "com.lenovo.artlock-2-2.0.apk");
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda hand the found intent back out.
        assertTrue(TestHost.idleUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null, 5000));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals(Uri.fromFile(file), install[0].getData());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("new package bytes", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // The progress notification is cancelled once the installer has been started.
        assertNull(shadowOf(notifications()).getNotification(progressId));
    }
}
