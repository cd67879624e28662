/*
 * Fills a list with every path table in a fixed order. The indexes run 0 wave, 1 touch, 2 rotate,
 * 3 arrow, 4 shift, 5 dial and 6 hint.
 */
package com.lenovo.artlock;

import java.util.ArrayList;

final class LockPathList extends ArrayList<float[][]> {
    private static final long serialVersionUID = 1;

    LockPathList() {
        add(LockPathData.wavePaths);
        add(LockPathData.touchPaths);
        add(LockPathData.rotatePaths);
        add(LockPathData.arrowPaths);
        add(LockPathData.shiftPaths);
        add(LockPathData.dialPaths);
        add(LockPathData.hintPaths);
    }
}
