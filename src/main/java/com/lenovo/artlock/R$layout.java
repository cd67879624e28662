package com.lenovo.artlock;

/**
 * Layout resource ids for inflate and setContentView. The 20 entries run without gaps from
 * 2130903040 (ab_about) to 2130903059 (video_cling_pause).
 */
public final class R$layout {
    public static final int ab_about = 2130903040;
    public static final int ab_actionbar = 2130903041;
    public static final int ab_update_new_version_dialog = 2130903042;
    public static final int clock = 2130903043;
    public static final int cloversys_layout = 2130903044;
    public static final int custom_preference = 2130903045;
    public static final int custom_preference_head = 2130903046;
    public static final int custom_preference_item = 2130903047;
    public static final int description = 2130903048;
    public static final int description_body = 2130903049;
    public static final int dialog = 2130903050;
    public static final int lock_notification_view = 2130903051;
    public static final int lockview = 2130903052;
    public static final int parent = 2130903053;
    public static final int popup_window = 2130903054;
    public static final int sec_pref_widget_checkbox = 2130903055;
    public static final int sec_pref_widget_more = 2130903056;
    public static final int sec_pref_widget_update = 2130903057;
    public static final int video_cling = 2130903058;
    public static final int video_cling_pause = 2130903059;
}
