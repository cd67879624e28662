/*
 * Derives two working directories, one under external storage and one on a fixed secondary storage
 * path, and tries once per process to create them. It also reports the free bytes on each volume.
 * Both read methods go through ensureDirectories first, which may clear innerpath; after that,
 * readSecondSdCard reports the secondary volume as having 0 bytes.
 */
package com.lenovo.launcher.networksdk;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SystemUtil {

    private static final String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
    public static final String sdcardpath = externalStoragePath + File.separator+"lelauncher";
    /**
     * Mutable: ensureDirectories may swap this to the sdcard0 path, or set it to null when the
     * directory cannot be made.
     */
    public static String innerpath = "/storage/sdcard1" + File.separator+"lelauncher";
    private static boolean initialized = false;
    private static String TAG = SystemUtil.class.getSimpleName();

    /**
     * The flag is set before any work, so a failed attempt is not retried. The swap keeps the two
     * paths distinct when external storage is itself the sdcard1 volume. mkdir creates only the
     * last path element.
     */
    private static void ensureDirectories() {
        if (initialized) {
            return;
        } else {
            initialized = true;
        }

        String exstate = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(exstate)) {
            ToolUtils.makeSupDir(sdcardpath);
            File file = new File(sdcardpath);
            if (file != null && !file.exists()) {
                boolean success = file.mkdir();
                LogUtil.d(TAG,"sdcardpath success="+success);
            }
        }

        if (sdcardpath.equalsIgnoreCase(innerpath)) {
            innerpath = "/storage/sdcard0" + File.separator+"lelauncher";
        }

        ToolUtils.makeSupDir(innerpath);
        File inner_sdcard = new File(innerpath);
        if (inner_sdcard != null && !inner_sdcard.exists()) {
            boolean success = inner_sdcard.mkdir();
            if (false == success) {
                innerpath = null;
            }
            LogUtil.d(TAG,"sdcardpath success="+success);
        }
    }

    public static String getNetworkVersion(){
        return "1.0";
    }
    /**
     * Returns available bytes as available blocks times block size, or 0 when external storage is
     * not mounted. For example, 1,000 free blocks of 4,096 bytes give 4,096,000, logged as 4000KB.
     */
    public static long readSDCard()
    {
        long availableSize = 0;
        ensureDirectories();
        String state = Environment.getExternalStorageState();

        if(Environment.MEDIA_MOUNTED.equals(state))
        {//判断sdcard上的空间
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf =new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            availableSize = sf.getAvailableBlocks();

            LogUtil.d("","block大小:"+blockSize+",block数目:"+blockCount+",总大小:"+blockSize*blockCount/1024+"KB");
            LogUtil.d("","可用的block数目：:"+availableSize+",剩余空间:"+availableSize*blockSize/1024+"KB");
            availableSize = availableSize*blockSize;

        }

        return availableSize;
    }

    /**
     * The first null check skips ensureDirectories once the secondary directory is known to be
     * unusable.
     */
    public static long readSecondSdCard()
    {
        long availableSize = 0;

        if (null == innerpath) {
            availableSize = 0;
        } else {
            ensureDirectories();
            // the directory may have just failed to be created
            if (null == innerpath) {
                return 0;
            }

            File sdcardDir = new File(innerpath);
            StatFs sf =new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            availableSize = sf.getAvailableBlocks();

            LogUtil.d("","block大小:"+blockSize+",block数目:"+blockCount+",总大小:"+blockSize*blockCount/1024+"KB");
            LogUtil.d("","可用的block数目：:"+availableSize+",可用大小:"+availableSize*blockSize/1024+"KB");
            availableSize = availableSize*blockSize;
        }

        return availableSize;
    }

}
