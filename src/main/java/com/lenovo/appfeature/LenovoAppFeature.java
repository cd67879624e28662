/*
 * Holds one public string constant and cannot be instantiated.
 */
package com.lenovo.appfeature;

public final class LenovoAppFeature {
    public static final String mProject = "ZM10088";

    private LenovoAppFeature() {
    }

}
