package com.lenovo.artlock;

/**
 * Ids of compiled XML resources. Open them through Resources, never as file paths.
 */
public final class R$xml {
    public static final int fade_in_anim = 2131034112;
    public static final int fade_out_anim = 2131034113;
    public static final int lockscreen_settings = 2131034114;
}
