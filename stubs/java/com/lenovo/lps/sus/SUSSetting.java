/*
 * Stand-in for the maker's update SDK (see SUS): its settings; the setter only stores the flag.
 */
package com.lenovo.lps.sus;

public class SUSSetting {
    static boolean patchUpdateEnableFlag;

    public static void setPatchUpdateEnableFlag(boolean flag) {
        patchUpdateEnableFlag = flag;
    }
}
