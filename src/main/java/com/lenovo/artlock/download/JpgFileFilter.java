/*
 * Accepts a file whose name ends in .jpg in any letter case and that NetWallpapersManager.isDue
 * approves; for example, Photo.JPG is tested as photo.jpg.
 */
package com.lenovo.artlock.download;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

class JpgFileFilter implements FileFilter {
  public JpgFileFilter() {}

  @Override
  public boolean accept(final File file) {
    String lowerCasedName = file.getName().toLowerCase(Locale.US);
    return lowerCasedName.endsWith(".jpg") && NetWallpapersManager.isDue(lowerCasedName);
  }
}
