/*
 * Declares an empty package-private class with no members.
 */
package com.lenovo.artlock.download;

class DownloadPlaceholder {
}
