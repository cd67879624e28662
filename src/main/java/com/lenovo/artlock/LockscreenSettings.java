/*
 * A preference screen for the lock screen. onCreate loads the preferences from XML, decodes a
 * downsampled background image sized to the display, and attaches a listener to each preference.
 * The update entry triggers an update check and shows the trimmed app version in its summary. A
 * first-launch flag in the settings_prefers file shows the VideoCling introduction once, and then
 * the flag is cleared.
 */
package com.lenovo.artlock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

import com.lenovo.artlock.update.LockUpdate;

@SuppressWarnings("deprecation")
public class LockscreenSettings extends PreferenceActivity {

    private CheckBoxPreference lenovoOnPref = null;
    private CheckBoxPreference wallpaperPref;
    private CheckBoxPreference downloadWallpaperPref;
    private Preference aboutPref;
    private PackageManager packageManager;
    private Preference closeSystemPref;
    Preference updateCheckPref;
    private Preference clearTwoLockPref;
    SharedPreferences prefs;
    private String versionName;

    /**
     * Decodes in two passes: the first reads only the image bounds, the second decodes using the
     * sample size worked out from them.
     */
    private void setWallpaperBackground() {
        WindowManager wm = getWindowManager();

        BitmapFactory.Options optionsBg = new BitmapFactory.Options();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        optionsBg.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(this.getResources(), R.drawable.bg, optionsBg);
        int imageHeight = optionsBg.outHeight;
        int imageWidth = optionsBg.outWidth;

        // Integer division truncates, so a 1080x1920 image on a 720x1280 screen gives ratios of 1
        // and 1, and the image is decoded at full size.
        int widthScale = imageWidth / width;
        int heightScale = imageHeight / height;
        // downsample by the larger ratio only when both ratios exceed 1
        int sampleSize = 1;
        // Downsampling happens only when the smaller ratio exceeds 1, and then by the larger
        // ratio. Bitmap 2160x3840 on a 720x1280 screen gives 3 and 3, so sampleSize is 3. If either
        // ratio is 1 or less, sampleSize stays 1.
        if (heightScale >= widthScale) {
            if (widthScale > 1) {
                sampleSize = heightScale;
            }
        } else {
            if (heightScale > 1) {
                sampleSize = widthScale;
            }
        }
        optionsBg.inSampleSize = sampleSize;
        optionsBg.inJustDecodeBounds = false;

        Bitmap bmpBackground = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg, optionsBg);
        BitmapDrawable bgDrawable = new BitmapDrawable(bmpBackground);
        this.getListView().setBackgroundDrawable(bgDrawable);
    }
    
    /**
     * Shares the lazily loaded prefs with isFirstLaunch, so both read and write the same file and
     * key.
     */
    private void saveFirstLaunch(boolean value) {
        if(prefs==null)
            prefs = getSharedPreferences("settings_prefers", MODE_PRIVATE);
        prefs.edit().putBoolean("first_launch4", value).apply();
    }

    /**
     * Strips from the character before the first "b". For example, "2.1.0_b12" has "b" at index 6,
     * so the result is substring(0, 5), which is "2.1.0". A name without "b" is used as is.
     */
    private void setupUpdatePreference() {
        LockUpdate.getInstance(this).checkUpdate(false);
        updateCheckPref = findPreference("pref_check_update_lockscreen");
        try {
            PackageInfo info = packageManager.getPackageInfo(this.getPackageName(), 0);
            String versionName = info.versionName;
            if (versionName.contains("b")) {
                this.versionName = versionName.substring(0, versionName.indexOf("b")-1);
            } else {
                this.versionName = info.versionName;
            }
            updateCheckPref.setSummary("当前版本："+"V "+this.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A NameNotFoundException is only logged, and the click and update listeners are still
        // attached.
        updateCheckPref.setOnPreferenceClickListener(new UpdateCheckClickListener(this));
        LockUpdate.getInstance(this).setUpdateInfoListener(new UpdateInfoWidgetListener(
                this));
    }

    private void setupCloseSystem() {
        closeSystemPref = findPreference("pref_close_system_lockscreen");
        closeSystemPref.setOnPreferenceClickListener(new LockSettingsClickListener(
                this));
    }
    
    private void setupAbout() {
        aboutPref = findPreference("pref_key_about");
        aboutPref.setOnPreferenceClickListener(new AboutPreferenceClickListener(this));
    }
    
    private void setupOnOffSettings() {
        setOnOffSettings();
    }
    
    private void setupDownloadWallpaper() {
        downloadWallpaperPref = (CheckBoxPreference) findPreference("pref_download_wallpaper");
        downloadWallpaperPref.setOnPreferenceChangeListener(new DownloadWallpaperChangeListener(this));
    }
    
    /**
     * Reads true while the key has never been written, so a fresh install counts as a first
     * launch.
     */
    private boolean isFirstLaunch() {
        if(prefs==null) 
            prefs = getSharedPreferences("settings_prefers", MODE_PRIVATE);
        return  prefs.getBoolean("first_launch4", true);
    }
    
    /**
     * The flag is cleared right after starting the activity, so the introduction is not shown
     * again even if it is left early.
     */
    private void showVideoClingIfFirst() {
        if(isFirstLaunch()) {
            Intent i = new Intent(this, VideoCling.class);
            startActivity(i);
            saveFirstLaunch(false);
        }
    }
    
    private void setupLookVideo() {
        Preference lookPref = findPreference("pref_key_look_video");
        lookPref.setOnPreferenceClickListener(new ReviewClickListener(
                this));
    }
    
    /**
     * addPreferencesFromResource must run before the setup methods, because each of them looks up
     * its preference by key. SettingsValue.init runs before any listener is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.lockscreen_settings);
        packageManager = this.getPackageManager();
        SettingsValue.init(this);
        setWallpaperBackground();
        setupOnOffSettings();
        setWallpaperSettings();
        setupDownloadWallpaper();
        setupUpdatePreference();
        setupCloseSystem();
        setClearTwoLock();
        setupAbout();
        showVideoClingIfFirst();
        setupLookVideo();
    }
    
    @Override 
    protected void onDestroy() {
        super.onDestroy();  
    }
    
    protected void setClearTwoLock() {
        clearTwoLockPref = findPreference("pref_clear_two_lockscreen");
        clearTwoLockPref.setOnPreferenceClickListener(new ClearLockClickListener(this));
    }

    protected void setOnOffSettings() {
        lenovoOnPref = (CheckBoxPreference) findPreference("pref_lockscreen_lenovo_on");
        lenovoOnPref.setOnPreferenceChangeListener(new LockOnChangeListener(
                this));
    }

    protected void setWallpaperSettings() {
        wallpaperPref = (CheckBoxPreference) findPreference("pref_lockscreen_wallpaper_on");
        wallpaperPref.setSummaryOn(R.string.pref_change_wallpaper_summary_on);
        wallpaperPref.setSummaryOff(R.string.pref_change_wallpaper_summary_off);
        wallpaperPref
                .setOnPreferenceChangeListener(new WallpaperOnChangeListener(
                        this));
    }

    /**
     * A Preference that only changes its layout to preference_head and keeps a reference to the
     * settings activity.
     */
    public static class PreferenceHead extends Preference {

        final LockscreenSettings settings;

        public PreferenceHead(LockscreenSettings settings,
                Context context) {
            super(context);

            this.settings = settings;

            setLayoutResource(R.layout.preference_head);
        }

    }
}
