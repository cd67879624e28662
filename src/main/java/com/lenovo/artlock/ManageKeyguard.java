/*
 * Static keyguard and service helpers shared across the app. One static KeyguardLock, guarded by
 * the class lock, disables the system keyguard only when isSecure finds no pattern, PIN or
 * password; reenableKeyguard releases it and clears the field. isSecure reads the stored password
 * quality from Settings.Secure and checks it against KeyguardManager. The check-start methods scan
 * the running services and start the lock or protect service by its action only when its class is
 * absent.
 */
package com.lenovo.artlock;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.Iterator;
import java.util.List;

public class ManageKeyguard {
	/**
	 * Action strings for the two services; every start below also sets this app's package on the
	 * intent.
	 */
	public static final String LOCK_SERVICE = "android.service.artlockservice";
	public static final String PROTECT_SERVICE = "android.service.artlockprotectservice";

    public static final String TAG = "ManageKeyguard";
    private static KeyguardManager keyguardManager = null;
    /**
     * Non-null exactly while this class holds the keyguard disabled. disableKeyguard does nothing
     * while it is set, and reenableKeyguard clears it.
     */
    private static KeyguardManager.KeyguardLock keyguardLock = null;

    public final static String PASSWORD_TYPE_KEY = "lockscreen.password_type";
    public final static String PASSWORD_TYPE_ALTERNATE_KEY = "lockscreen.password_type_alternate";
    /**
     * Cached from the first context passed in and reused for every later lookup.
     */
    private static ContentResolver contentResolver;

    private static long getSecureLong(String key, long def, Context context) {
        if (contentResolver == null) {
            contentResolver = context.getContentResolver();
        }
        return Settings.Secure.getLong(contentResolver, key, def);
    }
    
    /**
     * Compares the class name of every running service with LockService, and starts it only if no
     * match is found.
     */
    public static void checkStartLockService(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningServiceInfo> listServices = am.getRunningServices(Integer.MAX_VALUE);
        boolean contain = false;
        Iterator<RunningServiceInfo> infoIterator = listServices.iterator();
        while (infoIterator.hasNext()) {
            if ("com.lenovo.artlock.LockService".equals(infoIterator.next().service.getClassName())) {
                contain = true;
                break;
            }
        }
        
        if (!contain) {
            Intent i = new Intent(LOCK_SERVICE);
            i.setPackage(context.getPackageName());
            context.startService(i);
        }
    }
    
    public static void checkStartProtectService(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningServiceInfo> listServices = am.getRunningServices(Integer.MAX_VALUE);
        boolean contain = false;
        Iterator<RunningServiceInfo> infoIterator = listServices.iterator();
        while (infoIterator.hasNext()) {
            if ("com.lenovo.artlock.ProtectService".equals(infoIterator.next().service.getClassName())) {
                contain = true;
                break;
            }
        }
        
        if (!contain) {
            Intent i = new Intent(ManageKeyguard.PROTECT_SERVICE);
            i.setPackage(context.getPackageName());
            context.startService(i);
        }
    }
    
    /**
     * Caches the KeyguardManager on first use. With a secure lock set it only logs and leaves
     * keyguardLock null, so the system keyguard stays in place.
     */
    public synchronized static void disableKeyguard(Context context) {
        if (keyguardLock == null) {
            if (keyguardManager == null) {
                keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
            }
            
            if (isSecure(context)) {
                Debug.saveLog("password");
            } else {
                keyguardLock = keyguardManager.newKeyguardLock(TAG);
                keyguardLock.disableKeyguard();
            }
        }
    }

    public static int getKeyguardStoredPasswordQuality(Context context) {
        // If the key is unset, the default PASSWORD_QUALITY_SOMETHING is returned.
        long quality = getSecureLong(PASSWORD_TYPE_KEY,
                DevicePolicyManager.PASSWORD_QUALITY_SOMETHING, context);

        // When the main unlock is weak biometric, the quality of its backup unlock method is used
        // instead.
        if (quality == DevicePolicyManager.PASSWORD_QUALITY_BIOMETRIC_WEAK) {
            quality = getSecureLong(PASSWORD_TYPE_ALTERNATE_KEY,
                    DevicePolicyManager.PASSWORD_QUALITY_SOMETHING, context);
        }
        return (int) quality;
    }

    /**
     * Returns false until disableKeyguard has obtained the KeyguardManager.
     */
    public synchronized static boolean inKeyguardRestrictedInputMode() {
        if (keyguardManager != null) {
            return keyguardManager.inKeyguardRestrictedInputMode();
        }
        return false;
    }

    /**
     * For example, a stored PASSWORD_QUALITY_UNSPECIFIED returns false right away, and a stored
     * NUMERIC quality while isKeyguardSecure reports false also returns false.
     */
    public static boolean isSecure(Context context) {
        long mode = getKeyguardStoredPasswordQuality(context);
        final boolean secure = mode == DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;
        // The stored quality may be unset, or still hold the pattern value after the lock was
        // removed: the system's keyguard tells whether a pattern, PIN or password is really set.
        return (secure
                || mode == DevicePolicyManager.PASSWORD_QUALITY_NUMERIC
                || mode == DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC
                || mode == DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC
                || mode == DevicePolicyManager.PASSWORD_QUALITY_COMPLEX)
                && ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
    }

    /**
     * After release the field is null, so the next disableKeyguard takes a new lock. LockReceiver
     * calls this method before disableKeyguard on each screen-off.
     */
    public synchronized static void reenableKeyguard() {
        if (keyguardManager != null && keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
    }
    
    public synchronized static void startLockService(Context context) {
        // A service intent names its package: hosts from Android 5 on refuse implicit ones.
        Intent intent = new Intent(LOCK_SERVICE);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
        // Both services are started even if they are already running.
        Intent intent1 = new Intent(PROTECT_SERVICE);
        intent1.setPackage(context.getPackageName());
        context.startService(intent1);
    }

}
