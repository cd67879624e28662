/*
 * Orders WallpaperObserver.FileInfo entries by their name with String.compareTo, giving
 * case-sensitive lexicographic order; any other object type causes a ClassCastException.
 */
package com.lenovo.artlock;

import java.util.Comparator;

class FileInfoNameComparator implements Comparator {
    final WallpaperObserver observer;

    FileInfoNameComparator(WallpaperObserver observerVal) {
        observer = observerVal;
    }

    public int compareByName(WallpaperObserver.FileInfo f1, WallpaperObserver.FileInfo f2) {
        return f1.name.compareTo(f2.name);
    }

    public int compare(Object obj1, Object obj2) {
        return compareByName((WallpaperObserver.FileInfo)obj1, (WallpaperObserver.FileInfo)obj2);
    }
}
