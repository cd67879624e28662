package com.lenovo.artlock;

/**
 * Dimension resource ids. The int is an id, not a size: resolve it with getDimensionPixelSize or
 * getDimension to get pixels for the current density.
 */
public final class R$dimen {
    /**
     * The 34 values run without gaps from 2131099648 to 2131099681 but not in name order, so never
     * derive one id from another by offset.
     */
    public static final int ab_divider_middle_size = 2131099649;
    public static final int ab_divider_size = 2131099648;
    public static final int ab_list_item_view_height = 2131099650;
    public static final int ab_two_line_list_item_view_height = 2131099651;
    public static final int about_context_text_size = 2131099666;
    public static final int about_title_text_size = 2131099665;
    public static final int about_us_text_height = 2131099664;
    public static final int about_us_text_size = 2131099663;
    public static final int checkbox_height = 2131099681;
    public static final int checkbox_width = 2131099680;
    public static final int clock_skip_height = 2131099676;
    public static final int custom_preference_summy_textsize = 2131099654;
    public static final int custom_preference_title_textsize = 2131099653;
    public static final int down_len = 2131099662;
    public static final int lockview_height = 2131099679;
    public static final int logo_height_and_width = 2131099670;
    public static final int popup_padding = 2131099677;
    public static final int popup_text_size = 2131099678;
    public static final int preference_height = 2131099669;
    public static final int sec_pref_widget_checkbox_width = 2131099655;
    public static final int setting_text_height = 2131099668;
    public static final int setting_text_size = 2131099667;
    public static final int show_string_ext_height = 2131099658;
    public static final int show_string_height = 2131099657;
    public static final int show_string_size = 2131099656;
    public static final int space = 2131099671;
    public static final int tomorrow_all_width = 2131099659;
    public static final int tomorrow_drawable_height = 2131099661;
    public static final int tomorrow_drawable_width = 2131099660;
    public static final int weather_textview_textsize = 2131099652;
    public static final int widget_height = 2131099672;
    public static final int widget_margin_left = 2131099675;
    public static final int widget_margin_right = 2131099674;
    public static final int widget_width = 2131099673;
}
