/*
 * Tracks the image files in the directory that NetWallpapersManager reports, as a name-sorted list
 * of FileInfo entries with a cursor, wallpaperIndex, into it. The constructor scans the directory
 * through JpgFileFilter, skips names held in exceptionNames and puts the cursor on the wallpaper
 * name the manager returns. updateWallpaperDir rescans and moves the cursor to follow the same
 * file name, reporting the outcome as a FileCode. removeFile and addRemovedFile take entries out
 * of the list and put them back, keeping fileList and removedList at matching positions, while a
 * shared "dir_changed" preference asks the next construction to find the cursor again.
 */
package com.lenovo.artlock;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.lenovo.artlock.download.NetWallpapersManager;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WallpaperObserver {
    private Context context = null;
    /**
     * Set only in initWallpaperDir, before the clamp, so isWallpaperIndexChanged compares against
     * the index first found by name.
     */
    private int savedWallpaperIndex = 0;
    private FileInfoNameComparator fileComparator = null;
    private FileFilter fileFilter = null;
    private ArrayList<FileInfo> fileList = null;
    /**
     * Nothing in this class adds to it except addRemovedFile, and both removeFile overloads assume
     * its positions line up with fileList.
     */
    private ArrayList<FileInfo> removedList = null;
    /**
     * Holds the entry taken out by removeFile(String, int) until addRemovedFile puts it back.
     */
    private FileInfo removedFileInfo = null;
    /**
     * Exact file names that loadFileList leaves out of every later scan.
     */
    private ArrayList<String> exceptionNames = null;
    private String wallpaperDir = "";
    /**
     * wallpaperIndex 为 fileList 索引
     */
    private int wallpaperIndex = 0;

    /**
     * Static, so all instances and setDirChanged share one handle, created by whichever runs
     * first.
     */
    private static SharedPreferences prefs;
    public enum FileType {TYPE_SYSTEM, TYPE_USER}

    public enum FileCode {
        FILE_NO_CHANGE, FILE_NO_FOUND,
        FILE_LOCATION_CHANGE, FILE_SIZE_CHANGE
    }

    public class FileInfo{
        public FileType type;
        public Resources resource;
        public int resId;
        public String path;
        public long  lastModified;
        public String name;
    }

    public int getWallpaperSize() {
        return fileList.size();
    }

    public FileInfo getWallpaperPathForPosition(int position) {
        Log.d("dqm.wallpaper", "mFileList size: " + fileList.size() + "  position: " + position);
        if (position >= 0 && position < fileList.size()) {
            return fileList.get(position);
        } else
            return null;
    }

    public FileInfo getCurrentWallpaperPath() {
        // Also returns null on an empty list, where index 0 is not below size 0.
        if (fileList.size() > wallpaperIndex) {
            return fileList.get(wallpaperIndex);
        }
        return null;
    }

    public int getWallpaperIndex() {
        return wallpaperIndex;
    }

    public boolean isWallpaperIndexChanged() {
        return wallpaperIndex != savedWallpaperIndex;
    }

    public void setWallpaperIndex(int index) {
        this.wallpaperIndex = index;
    }

    /**
     * Only acts when the cursor is a valid position, and the Tracker call comes before the move.
     * At an end the index does not move: with size 3 and index 2, next=true keeps 2 but still
     * reports the name.
     */
    public void setWallpaperIndex(boolean next) {
        if(wallpaperIndex <= fileList.size() - 1){
            FileInfo info = fileList.get(wallpaperIndex);
            if (info != null) {
                Tracker.getInstance(context).reDot(info.name);
            }
            if (next && wallpaperIndex < fileList.size() - 1)  {
                wallpaperIndex++;
            } else
            if (!next && wallpaperIndex > 0) {
                wallpaperIndex--;
            }
        }
    }

    public FileCode updateWallpaperDir(boolean checkTimerFile) {
        Log.d("dqm.wallpaper", "updateWallpaperDir wallpaper path: " + wallpaperDir);
        File dirFile = new File(wallpaperDir);
        File[] files = dirFile.listFiles(fileFilter);
        // The copy must be taken before loadFileList, which clears fileList; the clone is shallow,
        // so it shares the FileInfo objects.
        ArrayList<FileInfo> oldFiles = (ArrayList<FileInfo>) fileList.clone();
        // If listFiles returns null, loadFileList leaves fileList empty.
        loadFileList(files);
        FileCode state = syncIndexWithList(oldFiles);
        if (state == FileCode.FILE_NO_CHANGE) {
            // A size change is reported only when the current file kept its position.
            if (oldFiles.size() != fileList.size()) {
                state = FileCode.FILE_SIZE_CHANGE;
            }
        }
        oldFiles.clear();
        return state;
    }

    /**
     * If index is within removedList, the matching entry there is removed too. Otherwise, if the
     * file is still on disk, its name goes to exceptionNames so later rescans leave it out.
     */
    public void removeFile(int index) {
        FileInfo fi = fileList.remove(index);
        if (index < removedList.size()) {
            removedList.remove(index);
        } else {
            if (fi.name != null) {
                File file = new File(fi.path);
                if (file.exists()) {
                    exceptionNames.add(fi.name);
                }
            }
        }
    }

    public void removeFile(String existFile, int resId) {
        // Any entry held from an earlier call is restored first, so at most one is held at a time.
        addRemovedFile();

        int i = 1;
        // The search starts at position 1, so an entry at position 0 is never matched; on a match
        // the same position is dropped from fileList.
        while(i < removedList.size()) {
            if (removedList.get(i).resId == resId) {
                Log.d("dqm.wallpaper", "&&&&&&&&&&&&&&&&&&&&&&&&  removeFile: " + resId + "  i: " + i);
                removedFileInfo = removedList.remove(i);
                fileList.remove(i);
                break;
            }
            i++;
        }
    }

    public void addRemovedFile() {
        if (removedFileInfo != null) {
            if (removedFileInfo.type == FileType.TYPE_SYSTEM) {
                // The insert position is the number after the last underscore plus one: a name
                // ending "_3" goes in at 4. A non-numeric suffix throws NumberFormatException, and
                // a position past the list size throws IndexOutOfBoundsException.
                int i0 = removedFileInfo.name.lastIndexOf("_");
                int index = Integer.parseInt(removedFileInfo.name.substring(i0 + 1)) + 1;
                Log.d("dqm.wallpaper", "&&&&&&&&&&&&&&&&&&&&&&&&  addRemovedFile: " + removedFileInfo.resId + "  index: " + index);
                removedList.add(index, removedFileInfo);
                fileList.add(index, removedFileInfo);
                removedFileInfo = null;
            }
        }
    }

    public WallpaperObserver(Context c){
        context = c;
        prefs = context.getSharedPreferences("observerPrefs", Context.MODE_PRIVATE);
        fileComparator = new FileInfoNameComparator();
        // getCurrentPath reads the manager's context and database, so the manager must exist first.
        NetWallpapersManager.getInstance(context);
        // An empty or null path leaves both lists empty and the index at 0.
        wallpaperDir = NetWallpapersManager.getCurrentPath(context);
        fileFilter = new JpgFileFilter(this);
        fileList = new ArrayList<FileInfo>();
        removedList = new ArrayList<FileInfo>();
        exceptionNames = new ArrayList<String>();
        initWallpaperDir();
    }

    /**
     * After this the lists are null, so methods that touch them throw NullPointerException.
     */
    public void clear() {
        if (fileList != null) {
            fileList.clear();
            fileList = null;
        }
        if (removedList != null) {
            removedList.clear();
            removedList = null;
        }
        if (exceptionNames != null) {
            exceptionNames.clear();
            exceptionNames = null;
        }
    }


    private void initWallpaperDir(){
        Log.d("dqm.wallpaper", "initWallpaperDir wallpaper path: " + wallpaperDir);
        if (wallpaperDir != null && !wallpaperDir.equals("")) {
            File dirFile = new File(wallpaperDir);
            File[] files = dirFile.listFiles(fileFilter);
            if (files != null) {
                loadFileList(files);
                // Falls back to 0 when the manager's name is not in the list.
                wallpaperIndex = findWallpaperIndex(fileList);
                savedWallpaperIndex = wallpaperIndex;
                wallpaperIndex = Math.max(0, Math.min(wallpaperIndex, files.length - 1));
                if (prefs == null) {
                    prefs = context.getSharedPreferences("observerPrefs", Context.MODE_PRIVATE);
                }
                boolean isDirChanged = prefs.getBoolean("dir_changed", false);
                // The flag is cleared at once, so the name lookup happens on one construction
                // only.
                if (isDirChanged) {
                    updateWallpaperIndex();
                    WallpaperObserver.setDirChanged(context, false);
                }
            }
        }
    }

    private FileCode updateWallpaperIndex() {
        // Returns the first position whose name matches, or FILE_NO_FOUND with the cursor left
        // alone; initWallpaperDir ignores the code.
        String wallpaper = NetWallpapersManager.getInstance(context).getWallpaperName(context);

        if(wallpaper != null)
        {
            for (int i = 0; i < fileList.size(); i++) {
                if (wallpaper.equals(fileList.get(i).name)) {
                    wallpaperIndex = i;
                    Log.d("netwallpaper", "updateWallpaperIndex =" + wallpaperIndex );
                    return FileCode.FILE_LOCATION_CHANGE;
                }
            }
        }
        Log.d("netwallpaper", "updateWallpaperIndex not fond" );

        return FileCode.FILE_NO_FOUND;
    }

    private class FileInfoNameComparator implements Comparator<FileInfo> {

        @Override
        public int compare(FileInfo left,FileInfo right){
            // Plain String order, case-sensitive, so "B.jpg" sorts before "a.jpg".
            return left.name.compareTo(right.name);
        }
    }

    private int findWallpaperIndex(ArrayList<FileInfo> list){
        String wallpaper = NetWallpapersManager.getInstance(context).getWallpaperName(context);
        for(int i = 0; i < list.size(); i++){
            // A null manager name matches nothing, because equals(null) is false.
            if(list.get(i).name.equals(wallpaper)){
                return i;
            }
        }
        return 0;
    }

    private void loadFileList(File[] files) {
        // Each entry is marked TYPE_USER; only addRemovedFile brings in TYPE_SYSTEM ones.
        fileList.clear();
        if (files != null) {
            for (File file : files) {
                String fn = file.getName();
                boolean found = true;
                for (String s : exceptionNames) {
                    if (s.equals(fn)) {
                        found = false;
                        Log.d("dqm.wallpaper", "Exception file name: " + fn);
                        break;
                    }
                }

                if (found) {
                    FileInfo fi = new FileInfo();
                    fi.type = FileType.TYPE_USER;
                    fi.name = fn;
                    fi.path = file.getPath();
                    fi.lastModified = file.lastModified();
                    fileList.add(fi);
                }
            }
            Collections.sort(fileList, fileComparator);
        }
    }

    // A name carrying "_t<millis>" is only accepted once that time has passed.
    boolean isTimeReached(String fn) {
        Pattern p1 = Pattern.compile("_t[0-9][0-9]*");
        Matcher m1 = p1.matcher(fn);
        int count = 0;
        String s = null;
        // The last match wins: "a_t100_t200.jpg" is judged by "_t200".
        while (m1.find()) {
            count++;
            s = m1.group();
        }

        if (count ==0) {
            return true;
        }
        else {
            if (s != null) {
                // substring(2) drops "_t"; digits beyond the long range make Long.valueOf throw
                // NumberFormatException.
                Long time =  Long.valueOf(s.substring(2));
                if (time <= System.currentTimeMillis()) {
                    return true;
                }
                return false;
            }
            return true;
        }
    }

    /**
     * Keeps the cursor on the same file name across a rescan. Example: old [a,b,c] at index 1 (b).
     * A new list [b,c] finds b at 0, giving FILE_LOCATION_CHANGE. A new list [a,c] finds no b, so
     * the index steps back to 0, giving FILE_NO_FOUND.
     */
    private FileCode syncIndexWithList(ArrayList<FileInfo> list) {
        FileCode state = FileCode.FILE_NO_CHANGE;

        // Covers an empty old list, where there is no current name to follow.
        if (wallpaperIndex >= list.size()) {
            state = FileCode.FILE_NO_FOUND;
            wallpaperIndex = 0;
        } else {
            FileInfo oldFile = list.get(wallpaperIndex);
            int newSize = fileList.size();
            if (newSize > wallpaperIndex && oldFile.name.equals(fileList.get(wallpaperIndex).name)) {
                // not change
                return FileCode.FILE_NO_CHANGE;
            }

            int i = 0;
            while(i < newSize) {
                if (i != wallpaperIndex) {
                    if (oldFile.name.equals(fileList.get(i).name)) {
                        Log.d("dqm.wallpaper", "^^^^^^^^^^^^^ found wallpaper in : " + i);
                        wallpaperIndex = i;
                        break;
                    }
                }
                i++;
            }

            // The loop ran to the end without a break, so the name is gone.
            if (i == newSize) {
                state = FileCode.FILE_NO_FOUND;
                wallpaperIndex--;
                // As in initWallpaperDir: an empty list gives -1 from min and 0 from max.
                wallpaperIndex = Math.max(0, Math.min(wallpaperIndex, newSize - 1));
            } else {
                state = FileCode.FILE_LOCATION_CHANGE;
            }
        }

        return state;
    }

    public static void setDirChanged(Context context, boolean isChange) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("observerPrefs", Context.MODE_PRIVATE);
        }
        // apply() writes in the background, but the change shows at once in this shared
        // SharedPreferences object.
        prefs.edit().putBoolean("dir_changed", isChange).apply();
    }

}
