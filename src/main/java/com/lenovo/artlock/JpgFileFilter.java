/*
 * Accepts a file only if its lowercased name ends in .jpg and the observer's isTimeReached accepts
 * that lowercased name.
 */
package com.lenovo.artlock;

import java.io.File;
import java.io.FileFilter;

class JpgFileFilter implements FileFilter {
    final WallpaperObserver observer;

    JpgFileFilter(WallpaperObserver observerVal) {
        observer = observerVal;
    }

    @Override
    public boolean accept(File file) {
        String name = file.getName().toLowerCase();
        return name.endsWith(".jpg") && observer.isTimeReached(name);
    }
}
