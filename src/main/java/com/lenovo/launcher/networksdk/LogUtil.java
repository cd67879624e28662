/*
 * Static logging facade over android.util.Log. While debugEnabled is set, it sends each message to
 * logcat twice, once under the configurable tag and once under the fixed tag "network", and passes
 * it to writeToFile. That method also needs logToFile, and on first use it picks the file path
 * through init and chooseLogPath. setDebug sets the shared flag and tag that every logging
 * overload reads, so those overloads emit nothing until it has been called with true. Helpers add
 * the caller's line number, a timestamp or a stack dump.
 */
package com.lenovo.launcher.networksdk;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
    /**
     * Master switch read by every logging method; it is off by default and is changed only through
     * setDebug.
     */
    private static boolean debugEnabled = false;
    /**
     * Primary logcat tag, replaced by setDebug when a non-null name is given.
     */
    private static String tag = "network";
    /**
     * Second switch for file output; getLineInfo also reads it to pick its line ending.
     */
    private static boolean logToFile = false;
    private static final String sdcardLogDir = Environment.getExternalStorageDirectory().getPath() + "/";
    /**
     * Fallback directory formed by appending "2" to the external storage path, so "/sdcard" would
     * give "/sdcard2/".
     */
    private static final String secondLogDir = Environment.getExternalStorageDirectory().getPath() + "2" + "/";
    /**
     * Null until chooseLogPath runs.
     */
    private static String logFilePath = null;

    /**
     * Returns free space in KB as available blocks times block size divided by 1024, so 2,000
     * blocks of 4,096 bytes give 8,000. Any failure inside StatFs yields 0. Its own logcat lines
     * are written whatever debugEnabled is.
     */
    private static long getAvailableSizeKb(String path) {
        long allsize = 0L;

        Log.d(tag, getLineInfo() + "path=" + path);
        try{
            StatFs sf = new StatFs(path);
            long blockSize = sf.getBlockSize();
            allsize = (sf.getAvailableBlocks()*blockSize)/1024;
            Log.d(tag, getLineInfo() + "allsize="+allsize);
        }catch(Exception e){
            e.printStackTrace();
            Log.e(tag, getLineInfo(), e);
        }

        return allsize;
    }

    /**
     * Uses the primary directory whenever it reports any free space and otherwise falls back to
     * the second directory without checking it.
     */
    private static void chooseLogPath() {
        if(getAvailableSizeKb(sdcardLogDir) > 0){
            logFilePath = sdcardLogDir + "logclassfication" + ".txt";
        }else{
            logFilePath = LogUtil.secondLogDir + "logclassfication" + ".txt";
        }
        Log.e(tag, "LOG_PATH=" + logFilePath);
    }

    /**
     * writeToFile calls this itself on first use, so calling it early only moves the StatFs check
     * forward.
     */
    public static void init(){
        chooseLogPath();
    }

    /**
     * Appends one timestamped entry, then the Throwable's toString when one is given, then a
     * dashed separator naming logsource. If the file cannot be created the entry is dropped;
     * write, flush and close failures are only logged.
     */
    private static void writeToFile(String logsource, String message, Throwable e) {
        // Writing to the file needs both debugEnabled and logToFile.
        if (debugEnabled && logToFile) {
            if (logFilePath == null){
                init();
            }
            if (logFilePath != null) {
                File file = new File(logFilePath);

                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException t) {// 创建日志文件失败
                        t.printStackTrace();
                        Log.e(tag, getLineInfo(), t);
                        return;
                    }
                }

                // A new formatter is made on each call because SimpleDateFormat is not
                // thread-safe.
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                String mydate = format.format(new Date(System.currentTimeMillis()));
                String useFulLog = mydate+"  "+message;
                if (e != null){
                	useFulLog += "  " + e.toString();
                }
                
                OutputStream os = null;
                try {
                    // Tracks a pending CR so that an existing CRLF pair is copied unchanged:
                    // "a\nb" is written as "a\r\nb", while "a\r\nb" stays as it is.
                    boolean prechar0d = false;
                    os = new FileOutputStream(file, true);
                    byte[] bs = useFulLog.getBytes("utf-8");
                    // insert a CR before every LF that does not already follow a CR
                    for( int i=0; i < bs.length; i++){
                        if (bs[i] == 13) {
                            prechar0d= true;
                        }else if (bs[i] == 10){
                            if(false == prechar0d) {
                                os.write(13);
                            } else {
                                prechar0d= false;
                            }
                        }
                        os.write( bs[i] );
                    }
                    // The CRLF before and after the separator keeps consecutive entries apart in
                    // the file.
                    os.write( ("\r\n-------------------------"+logsource+"-------------------------\r\n").getBytes("utf-8") );
                } catch (Exception t) {// 写日志失败
                    Log.e(tag, "jdoe exception :" + useFulLog, t);
                } finally {
                    if (os != null) {
                        try {
                            os.flush();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            Log.e(tag, "jdoe exception 1:" + useFulLog, ex);
                        }
                        try {
                            os.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            Log.e(tag, "jdoe exception 2:" + useFulLog, ex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each overload follows one pattern. The message, prefixed with "subTag:" where given, goes to
     * logcat under tag and again under "network", so with the default tag it appears twice. It
     * then goes to writeToFile with the source "network".
     */
    public static void d(String message) {
        if (debugEnabled) {
            Log.d(tag, message);
            Log.d("network", message);
            writeToFile("network", message,null);
        }

    }

    public static void d(String subTag, String message) {
        if (debugEnabled) {
            Log.d(tag, subTag  + ":" + message);
            Log.d("network", subTag  + ":" + message);
            writeToFile("network", subTag + ":" + message,null);
        }
    }

    /**
     * The showSep variants also log the bare message under subTag itself, so it can be filtered by
     * that tag.
     */
    public static void d(boolean showSep, String subTag, String message) {
        if (debugEnabled) {
            Log.d(tag, subTag  + ":" + message);
            Log.d("network", subTag  + ":" + message);
            if (showSep) {
                Log.d(subTag, message);
            }
            writeToFile("network", subTag + ":" + message, null);
        }
    }

    public static void e(String message) {
        if (debugEnabled) {
            Log.e(tag, message);
            Log.e("network", message);
            writeToFile("network", message,null);
        }
    }

    public static void e(String subTag, String message) {
        if (debugEnabled) {
            Log.e(tag, subTag  + ":" + message);
            Log.e("network", subTag  + ":" + message);
            writeToFile("network", subTag + ":" + message,null);
        }
    }

    /**
     * Logcat prints the Throwable's stack trace, while the file gets only its toString.
     */
    public static void e(String subTag, String message, Throwable e) {
        if (debugEnabled) {
            Log.e(tag, subTag  + ":" + message, e);
            Log.e("network", subTag  + ":" + message, e);
            writeToFile("network", subTag + ":" + message,e);
        }
    }

    public static void e(String message, Throwable tr) {
        if (debugEnabled) {
            Log.e(tag, message, tr);
            Log.e("network", message, tr);
            writeToFile("network", message,tr);
        }
    }

    public static void e(boolean showSep, String subTag, String message) {
        if (debugEnabled) {
            Log.e(tag, subTag  + ":" + message);
            Log.e("network", subTag  + ":" + message);
            if (showSep) {
                Log.e(subTag, message);
            }
            writeToFile("network", subTag + ":" + message, null);
        }
    }

    public static void e(boolean showSep, String subtag, String message, Throwable tr) {
        if (debugEnabled) {
            Log.e(tag, subtag  + ":" + message, tr);
            Log.e("network", subtag  + ":" + message, tr);
            if (showSep) {
                Log.e(subtag, message, tr);
            }
            writeToFile("network", subtag + ":" + message, tr);
        }
    }

    public static boolean getDebug() {
        return debugEnabled;
    }

    /**
     * Returns "Line N" for the caller, ending in two spaces when logToFile is set and in a newline
     * otherwise. When debugging is off it returns a single space, so callers can always
     * concatenate the result.
     */
    public static String getLineInfo() {
        String lineinfo = " ";
        if(debugEnabled) {
            StackTraceElement stackTraceElement = new Throwable().getStackTrace()[1]; // element 1 is the caller
            lineinfo = logToFile ? "Line " + stackTraceElement.getLineNumber() + "  " : "Line " + stackTraceElement.getLineNumber() + "\n";
        }
        return lineinfo;
    }
    /**
     * Uses the same pattern that writeToFile stamps entries with.
     */
    public static String getdateAndtime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        String mydate = format.format(new Date(System.currentTimeMillis()));
        return mydate;
    }
    public static void i(String message) {
        if (debugEnabled) {
            Log.i(tag, message);
            Log.i("network", message);
            writeToFile("network", message,null);
        }
    }

    public static void i(String subTag, String message) {
        if (debugEnabled) {
            Log.i(tag, subTag  + ":" + message);
            Log.i("network", subTag  + ":" + message);
            writeToFile("network", subTag + ":" + message,null);
        }
    }

    public static void i(String subTag, String message, Throwable tr) {
        if (debugEnabled) {
            Log.i(tag, subTag  + ":" + message, tr);
            Log.i("network", subTag  + ":" + message, tr);
            writeToFile("network", subTag + ":" + message,tr);
        }
    }

    public static void i(boolean showSep, String subTag, String message) {
        if (debugEnabled) {
            Log.i(tag, subTag  + ":" + message);
            Log.i("network", subTag  + ":" + message);
            if (showSep) {
                Log.i(subTag, message);
            }
            writeToFile("network", subTag + ":" + message, null);
        }
    }

    public static void i(boolean showSep, String subTag, String message, Throwable tr) {
        if (debugEnabled) {
            Log.i(tag, subTag  + ":" + message, tr);
            Log.i("network", subTag  + ":" + message, tr);
            if (showSep) {
                Log.i(subTag, message, tr);
            }
            writeToFile("network", subTag + ":" + message, tr);
        }
    }

    /**
     * The parameter shadows the tag field, hence the explicit LogUtil.tag. Unlike the other
     * helpers, this one passes the current tag rather than "network" as the file source.
     */
    public static void printfdateAndtime(String tag) {
        String date = LogUtil.getdateAndtime();
        if (debugEnabled) {
            Log.d(LogUtil.tag, tag + ":" + date.toString());
            Log.d("network", tag + ":" + date.toString());
            writeToFile(LogUtil.tag, tag + ":" + date.toString(), null);
        }
    }

    /**
     * Logs the label and then one line per stack frame, starting at index 1 to skip this method's
     * own frame. Each line goes through d(String, String), so it gets the tag prefix and is also
     * passed to the file.
     */
    public static void printfstackorder(String tag) {
        if (debugEnabled) {
            LogUtil.d(LogUtil.tag, ""+tag);
            StackTraceElement stacktrace[] = new Throwable().getStackTrace();
            for (int i = 1, len = stacktrace.length; i < len; i++) {
                StackTraceElement sEle = stacktrace[i];
                LogUtil.d(LogUtil.tag, sEle.toString());
            }
            return;
        }
    }
    /**
     * A null tagName keeps the current tag, so setDebug(false, null) only switches logging off.
     */
    public static void setDebug(boolean debug, String tagName) {
        debugEnabled = debug;
        if(tagName != null) {
            tag = tagName;
        }
    }

    public static void v(String message) {
        if (debugEnabled) {
            Log.v(tag, message);
            Log.v("network", message);
            writeToFile("network", message,null);
        }
    }

    public static void v(String subTag, String message) {
        if (debugEnabled) {
            Log.v(tag, subTag  + ":" + message);
            Log.v("network", subTag  + ":" + message);
            writeToFile("network", subTag + ":" + message,null);
        }
    }

    public static void v(boolean showSep, String subTag, String message) {
        if (debugEnabled) {
            Log.v(tag, subTag  + ":" + message);
            Log.v("network", subTag  + ":" + message);
            if (showSep) {
                Log.v(subTag, message);
            }
            writeToFile("network", subTag + ":" + message, null);
        }
    }

    public static void w(String message) {
        if (debugEnabled) {
            Log.w(tag, message);
            Log.w("network", message);
            writeToFile("network", message,null);
        }
    }

    public static void w(String subTag, String message) {
        if (debugEnabled) {
            Log.w(tag, subTag  + ":" + message);
            Log.w("network", subTag  + ":" + message);
            writeToFile("network", subTag + ":" + message,null);
        }
    }

    public static void w(String subTag, String message, Throwable tr) {
        if (debugEnabled) {
            Log.w(tag, subTag  + ":" + message, tr);
            Log.w("network", subTag  + ":" + message, tr);
            writeToFile("network", subTag + ":" + message,tr);
        }
    }

    public static void w(boolean showSep, String subTag, String message) {
        if (debugEnabled) {
        	Log.w(tag, subTag  + ":" + message);
        	Log.w("network", subTag  + ":" + message);
            if (showSep) {
                Log.w(subTag, message);
            }
            writeToFile("network", subTag + ":" + message, null);
        }
    }

    public static void w(boolean showSep, String subTag, String message, Throwable tr) {
        if (debugEnabled) {
        	Log.w(tag, subTag  + ":" + message, tr);
        	Log.w("network", subTag  + ":" + message, tr);
            if (showSep) {
                Log.w(subTag, message, tr);
            }
            writeToFile("network", subTag + ":" + message, tr);
        }
    }
}
