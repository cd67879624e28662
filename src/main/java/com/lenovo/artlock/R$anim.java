package com.lenovo.artlock;

/**
 * Generated resource ids. Callers copy these constants in at compile time, so any change needs a
 * full rebuild.
 */
public final class R$anim {
    public static final int anim = 2130968576;
    public static final int popup_enter = 2130968577;
    public static final int popup_exit = 2130968578;
}
