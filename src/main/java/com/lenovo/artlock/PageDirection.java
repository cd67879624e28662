/*
 * Three positions, with ordinals 0, 1 and 2.
 */
package com.lenovo.artlock;

enum PageDirection {
    previous,
    current,
    next
}
