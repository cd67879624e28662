package com.lenovo.artlock;

/**
 * Declares an empty package-private class with no members.
 */
class UnusedHolder {
}
