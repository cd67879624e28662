/*
 * Mutable box for one Cling reference, null until something assigns it.
 */
package com.lenovo.artlock;

/**
 * Holds the cling that DeferredRunner runs.
 */
class ClingHolder {
    Cling cling;
}
