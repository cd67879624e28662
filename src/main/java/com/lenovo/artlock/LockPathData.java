/*
 * Holds fixed path tables as flat float arrays of x,y pairs. A length-4 array is two points,
 * length 6 is three points and length 8 is four points. For example, {539, 179, 900, 179} is a
 * horizontal line at y 179.
 */
package com.lenovo.artlock;

import java.util.ArrayList;

class LockPathData {
    static final float[][] touchPaths = {new float[]{714.0f, 126.0f, 414.0f, 339.0f}, new float[]{714.0f, 126.0f, 1014.0f, 339.0f}, new float[]{714.0f, 965.0f, 434.0f, 766.0f}, new float[]{714.0f, 965.0f, 994.0f, 766.0f}};
    static final float[][] dialPaths = {new float[]{720.0f, 16.0f, 302.0f, 319.0f}, new float[]{720.0f, 16.0f, 1137.0f, 319.0f}, new float[]{720.0f, 901.0f, 432.0f, 901.0f, 390.0f, 770.0f}, new float[]{720.0f, 901.0f, 1007.0f, 901.0f, 1049.0f, 770.0f}};
    static final float[][] shiftPaths = {new float[]{720.0f, 125.0f, 566.0f, 359.0f}, new float[]{720.0f, 125.0f, 873.0f, 359.0f}, new float[]{720.0f, 900.0f, 212.0f, 900.0f, 315.0f, 744.0f}, new float[]{720.0f, 900.0f, 1227.0f, 900.0f, 1124.0f, 744.0f}};
    static final float[][] arrowPaths = {new float[]{1376.0f, 557.0f, 1376.0f, 186.0f, 780.0f, 186.0f}, new float[]{63.0f, 531.0f, 63.0f, 901.0f, 659.0f, 901.0f}};
    static final float[][] rotatePaths = {new float[]{720.0f, 164.0f, 523.0f, 164.0f, 387.0f, 334.0f}, new float[]{720.0f, 164.0f, 917.0f, 164.0f, 1052.0f, 334.0f}, new float[]{720.0f, 928.0f, 522.0f, 928.0f, 389.0f, 760.0f}, new float[]{720.0f, 928.0f, 917.0f, 928.0f, 1050.0f, 760.0f}};
    static final float[][] wavePaths = {new float[]{1261.0f, 187.0f, 1376.0f, 187.0f, 1376.0f, 901.0f, 326.0f, 901.0f}, new float[]{204.0f, 901.0f, 63.0f, 901.0f, 63.0f, 187.0f, 1139.0f, 187.0f}};
    static final float[][] hintPaths = {new float[]{539.0f, 179.0f, 900.0f, 179.0f}, new float[]{900.0f, 901.0f, 539.0f, 901.0f}};
    /**
     * This field must stay after the path arrays. Static fields initialize in declaration order,
     * and LockPathList reads those arrays in its constructor, so placing this field earlier would
     * fill the list with nulls.
     */
    static final ArrayList<float[][]> allPaths = new LockPathList();

    LockPathData() {
    }
}
