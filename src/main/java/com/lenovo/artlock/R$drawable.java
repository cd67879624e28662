package com.lenovo.artlock;

/**
 * Drawable resource ids, copied into callers at compile time. Rebuild everything that uses them
 * when they change.
 */
public final class R$drawable {
    public static final int ab_ic_back_dark_focused = 2130837504;
    public static final int ab_ic_back_light = 2130837505;
    public static final int ab_ic_back_light_bg = 2130837506;
    public static final int ab_ic_back_light_bg_pressed = 2130837507;
    public static final int ab_ic_back_light_normal = 2130837508;
    public static final int ab_ic_back_light_pressed = 2130837509;
    public static final int about = 2130837510;
    public static final int back = 2130837511;
    public static final int background_drawable = 2130837512;
    public static final int band_02 = 2130837513;
    public static final int border_item = 2130837514;
    /**
     * Ids are not in name order. button_focused and button_pressed take the last two values,
     * 2130837560 and 2130837561, after yesterday.
     */
    public static final int button_focused = 2130837560;
    public static final int button_pressed = 2130837561;
    public static final int camera = 2130837515;
    public static final int checkbox_checked = 2130837516;
    public static final int checkbox_unchecked = 2130837517;
    public static final int colon = 2130837518;
    public static final int cover_down = 2130837519;
    public static final int cover_up = 2130837520;
    public static final int dot = 2130837521;
    public static final int holo = 2130837522;
    public static final int icon = 2130837523;
    public static final int lenovo_ic_end_k7 = 2130837524;
    public static final int lenovo_ic_need_update = 2130837525;
    public static final int list_bg_pressed = 2130837526;
    public static final int lock = 2130837527;
    public static final int logo = 2130837528;
    public static final int logo_color = 2130837529;
    public static final int notify_background = 2130837530;
    /**
     * num0 to num9 happen to be consecutive, 2130837531 to 2130837540, with numa right after. The
     * build assigns these ids, so map a digit through an explicit array of ids rather than num0
     * plus the digit.
     */
    public static final int num0 = 2130837531;
    public static final int num1 = 2130837532;
    public static final int num2 = 2130837533;
    public static final int num3 = 2130837534;
    public static final int num4 = 2130837535;
    public static final int num5 = 2130837536;
    public static final int num6 = 2130837537;
    public static final int num7 = 2130837538;
    public static final int num8 = 2130837539;
    public static final int num9 = 2130837540;
    public static final int numa = 2130837541;
    public static final int phone = 2130837542;
    public static final int save_anim = 2130837543;
    public static final int save_background = 2130837544;
    public static final int selector_button = 2130837545;
    public static final int selector_checkbox = 2130837546;
    public static final int selector_list_item = 2130837547;
    public static final int selector_textview = 2130837548;
    public static final int setting_logo = 2130837549;
    public static final int suggestion = 2130837550;
    public static final int theme0 = 2130837551;
    public static final int theme1 = 2130837552;
    public static final int theme2 = 2130837553;
    public static final int theme3 = 2130837554;
    public static final int theme4 = 2130837555;
    public static final int theme5 = 2130837556;
    public static final int theme6 = 2130837557;
    public static final int tomorrow = 2130837558;
    public static final int yesterday = 2130837559;
}
