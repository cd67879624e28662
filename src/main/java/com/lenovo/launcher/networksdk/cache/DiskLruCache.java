/*
 * Stores bitmaps as compressed files in one directory and tracks them in an access-ordered map
 * from key to file path, so the least recently used entry is iterated first. openCache creates the
 * directory and returns an instance only when it is a writable directory. put writes a file,
 * records it through addEntry and then trims; get and containsKey adopt files found on disk that
 * the map does not yet hold. entryCount and cacheSize mirror the map size and the summed file
 * lengths, and get, put and clearCache hold the map's lock while they work.
 */
package com.lenovo.launcher.networksdk.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DiskLruCache {
    
    /**
     * Shared by all instances; because it matches only cache_ names, deleteCacheFiles leaves any
     * other files in the directory alone.
     */
    private static final FilenameFilter cacheFileFilter = new CacheFileFilter(); // 文件过滤器的实例
    
    private final File cacheDir; // 缓存文件保存的目录

    /**
     * Kept equal to lruMap.size() after every add and every eviction.
     */
    private int entryCount = 0; // 缓存条目数

    /**
     * Running byte total of mapped files: raised in addEntry, lowered on eviction and reset to 0
     * by clearCache.
     */
    private int cacheSize = 0; // 缓存文件大小总和
    /**
     * trimToSize starts evicting once more than 64 entries are mapped.
     */
    private final int maxEntries = 64; // 最大的缓存条目数
    /**
     * 5242880 is 5 × 1024 × 1024 bytes; the constructor always replaces it with the maxSize passed
     * to openCache.
     */
    private long maxSize = 5242880; // 默认最大的缓存总大小为5M
    
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG; // 默认保存时压缩质量为JPEG
    
    /**
     * Passed to Bitmap.compress as the 0–100 quality hint; lossless formats such as PNG ignore it.
     */
    private int quality = 70; // 默认品质参数
    private final int bufferSize = 4096; // 缓冲字节大小

    // LinkedHashMap<String, String> key－缓存键 value－文件存储路径
    private final Map<String, String> lruMap = Collections.synchronizedMap(new LinkedHashMap<String, String>(32, 0.75f, true));
    
    
    /**
     * Private, so instances come only from openCache after its directory check.
     */
    private DiskLruCache(File cacheDir, long maxSize) {
        this.cacheDir = cacheDir;
        this.maxSize = maxSize; 
    }
    
    /**
     * 裁剪缓存文件
     */
    private void trimToSize() {
        
        // Removes at most four entries per call and stops early once both limits hold; for
        // example, with 66 entries two evictions bring it to 64, and the third pass breaks.
        for (int i = 0; i < 4; i++) {
            if (!(entryCount > maxEntries || cacheSize > maxSize)) {
                break;
            }
            
            // Only put calls this, and it already holds the lruMap lock that iterating the
            // synchronized map requires.
            Map.Entry<String, String> toEvict = lruMap.entrySet().iterator().next(); // LinkedHashMap特性保证第一个Item就是将被移除的
            File file = new File(toEvict.getValue());
            
            // The length is read before the delete, because a deleted file reports 0 and cacheSize
            // would not shrink.
            long fileSize = file.length();
            lruMap.remove(toEvict.getKey());
            file.delete();
            
            entryCount = lruMap.size();
            cacheSize -= fileSize;
        }
    }
    
    /**
     * Removes only cache_-prefixed entries; a null listing means the directory is missing or
     * unreadable, and then nothing is done.
     */
    private static void deleteCacheFiles(File cacheDir) {
        
        File[] cacheFiles = cacheDir.listFiles(cacheFileFilter);
        if (cacheFiles == null) { // 目录不存在或无法读取
            return;
        }
        for (int i = 0; i < cacheFiles.length; i++) {
            cacheFiles[i].delete();
        }
    
    }
    
    private void addEntry(String key, String filePath) {
        
        lruMap.put(key, filePath);
        entryCount = lruMap.size();
        // The file must already be on disk when this runs, because a missing file has length 0 and
        // adds nothing to the total.
        cacheSize += new File(filePath).length();
    }
    
    /**
     * Returns what Bitmap.compress returns, false when compression fails. FileOutputStream
     * truncates any existing file at the path. The finally block closes the stream even if
     * compress throws, and a failure on close propagates as IOException.
     */
    private boolean writeBitmap(Bitmap bitmap, String filePath) throws IOException {
        
        OutputStream os = null;
        
        try {
            os = new BufferedOutputStream(new FileOutputStream(filePath), bufferSize);
            return bitmap.compress(compressFormat, quality, os);
        } finally {
            if (os != null) {
                os.close();
            }
        }
    }
    
    /**
     * Static path for callers without an instance: it deletes the cache_ files under the app cache
     * subdirectory but leaves every instance's map and counters as they were.
     */
    public static void clearCache(Context context, String cacheDir) {
        deleteCacheFiles(getDiskCacheDir(context, cacheDir));
    }
    
    /**
     * Builds dir/cache_ plus the encoded key: asterisks are removed, then the key is URL-encoded
     * as UTF-8 so separators cannot form subpaths. For example, key a/b*c becomes cache_a%2Fbc.
     * The result is null only if UTF-8 encoding were unsupported.
     */
    public static String createFilePath(File cacheDir, String key) {
        
        String filePath = null;
        
        try {
            filePath = new StringBuilder(cacheDir.getAbsolutePath())
            .append(File.separator).append("cache_")
            .append(URLEncoder.encode(key.replace("*", ""), "UTF-8")).toString();
        } catch (UnsupportedEncodingException e) {
        }
        return filePath;
    }
    
    /**
     * 由Context的方法getCacheDir返回的File路径是内部存储文件系统路径，类似于 /data/data/<application package>/cache这里。这条路径仅限于app
     * 本身使用的缓存文件。
     * 
     * @param context
     * @param cacheDir 缓存文件保存目录
     * @return
     */
    public static File getDiskCacheDir(Context context, String cacheDir) {
        
        String cachePath = context.getCacheDir().getPath();
        
        // Only builds the path; a cacheDir containing separators gives a nested path, and nothing
        // is created here.
        return new File(cachePath + File.separator + cacheDir);
        
    }
    
    /**
     * @param context
     * @param cacheDir 缓存文件保存目录
     * @param maxSize LRU缓存大小
     * @return
     */
    public static DiskLruCache openCache(Context context, File cacheDir, long maxSize) {
        
        // mkdir creates only the last level, so if a parent is missing the directory stays absent,
        // the check below fails, and callers get null.
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        
        if (cacheDir.isDirectory() && cacheDir.canWrite()) {
            return new DiskLruCache(cacheDir, maxSize);
        }
        
        return null;
    }
    
    public void clearCache() {
        synchronized (lruMap) {
            deleteCacheFiles(cacheDir);
            lruMap.clear();
            entryCount = 0;
            cacheSize = 0;
        }
    }
    
    /**
     * A key not in the map whose file exists is registered here. This changes entryCount and
     * cacheSize, and the method does it without taking the lruMap lock itself.
     */
    public boolean containsKey(String key) {
        
        boolean contained = true;
        
        if (!lruMap.containsKey(key)) {
            String filePath = createFilePath(cacheDir, key);
            
            if (new File(filePath).exists()) {
                addEntry(key, filePath);
            } else {
                contained = false;
            }
            
        }
        
        return contained;
    }
    
    public String createFilePath(String key) {
        return createFilePath(cacheDir, key);
    }
    
    public Bitmap get(String key) {
        synchronized (lruMap) {
            try {
                String filePath = null;
                
                // The lookup also refreshes the key's recency. If the mapped file no longer
                // decodes, control falls through to return null while the key stays mapped.
                if (lruMap.get(key) != null) { // from memory
                    filePath = lruMap.get(key);
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    
                    if (bitmap != null) {
                        return bitmap;
                    }
                    
                } else {
                    filePath = createFilePath(cacheDir, key);

                    // Files left by an earlier instance in the same directory are adopted here on
                    // first access.
                    if (new File(filePath).exists()) { // from storage
                        addEntry(key, filePath);
                        return BitmapFactory.decodeFile(filePath);
                    }
                    
                }
                
            } catch (OutOfMemoryError e) {
            }
            // Reached when the file is missing, decoding returns null, or decoding runs out of
            // memory.
            return null;
        }
    }
    
    public void put(String key, Bitmap bitmap) {
        synchronized (lruMap) {
            // A key that is already mapped is never rewritten, so replacing a bitmap requires a
            // key that is not in the map.
            if (lruMap.get(key) == null) {
                
                try {
                    String file = createFilePath(cacheDir, key);
                    
                    // Only a successful compress registers and trims. Write exceptions are
                    // swallowed, so put never reports a failure to its caller.
                    if (writeBitmap(bitmap, file)) {
                        addEntry(key, file);
                        trimToSize();
                    }
                } catch (FileNotFoundException e) {
                } catch (IOException e) {
                }
                
            }
        }
    }
    
    /**
     * Applies to later put calls only; files already written keep their format.
     */
    public void setCompressParams(Bitmap.CompressFormat cf, int quality) {
        compressFormat = cf;
        this.quality = quality;
    }
}
