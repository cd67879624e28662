package com.lenovo.artlock;

/**
 * Integer resource id. Read the actual value with getInteger; the id is not the value.
 */
public final class R$integer {
    public static final int config_flingToDeleteMinVelocity = 2131230720;
}
