package com.lenovo.artlock;

/**
 * Color resource ids. Pass them to getColor; they are not color values themselves.
 */
public final class R$color {
    public static final int background = 2131165187;
    public static final int popup_text_colors = 2131165188;
    public static final int preference_summary_color = 2131165186;
    public static final int preference_title_color = 2131165185;
    public static final int weather_text_color = 2131165184;
}
