package com.lenovo.artlock;

/**
 * String resource ids. Each maps to exactly one string, and the 71 entries run without gaps from
 * 2131361792 (app_name) to 2131361862 (ab_patch_update).
 */
public final class R$string {
    /**
     * The SUS_ ids are not in name order. SUS_MSG_FAIL_NOWLANCONNECTED has the lowest of them,
     * 2131361829, and SUS_BTN_UPDATINGPROMPT the highest, 2131361861.
     */
    public static final int SUS_BTN_UPDATINGPROMPT = 2131361861;
    public static final int SUS_CANCEL = 2131361845;
    public static final int SUS_CANCELBUTTON = 2131361847;
    public static final int SUS_CURRENT_VERSION = 2131361857;
    public static final int SUS_DOWNLOAD_TITLE = 2131361846;
    public static final int SUS_FIND_NEW_VERSION = 2131361859;
    public static final int SUS_MSG_DOWNLOADCOMPLETE = 2131361834;
    public static final int SUS_MSG_FAIL_NETWORKUNAVAILABLE = 2131361832;
    public static final int SUS_MSG_FAIL_NOWLANCONNECTED = 2131361829;
    public static final int SUS_MSG_INSUFFICIENTSTORAGESPACE = 2131361838;
    public static final int SUS_MSG_LATESTVERSION = 2131361830;
    public static final int SUS_MSG_NOTFOUND = 2131361831;
    public static final int SUS_MSG_UPDATE_EXCEPTION = 2131361835;
    public static final int SUS_MSG_WARNING_PENDING = 2131361833;
    public static final int SUS_NEW_VERSION = 2131361858;
    public static final int SUS_NOTIFICATION_ABORTUPDATE_BUTTONTEXT = 2131361852;
    public static final int SUS_NOTIFICATION_AUTOHIDPROMPTINFO_1 = 2131361853;
    public static final int SUS_NOTIFICATION_AUTOHIDPROMPTINFO_2 = 2131361854;
    public static final int SUS_NOTIFICATION_HIDE_BUTTONTEXT = 2131361851;
    public static final int SUS_NOTIFICATION_INSTALLAPK = 2131361856;
    public static final int SUS_NOTIFICATION_INSTALLAPK_NOW = 2131361860;
    public static final int SUS_NOTIFICATION_INSTALLAPK_TITLE = 2131361855;
    public static final int SUS_NOTIFICATION_TIMEOUTPROMPT = 2131361850;
    public static final int SUS_NOTIFICATION_TITLE = 2131361848;
    public static final int SUS_NOTIFICATION_UPDATINGPROMPT = 2131361849;
    public static final int SUS_SETTINGS_NEVERPROMPT = 2131361836;
    public static final int SUS_SETTINGS_NEWVERPROMPT = 2131361837;
    public static final int SUS_UPDATE = 2131361844;
    public static final int SUS_UPDATEDESC = 2131361840;
    public static final int SUS_UPDATESIZEPROMPT_WLAN = 2131361843;
    public static final int SUS_UPDATEVERPROMPT_VERNAME = 2131361841;
    public static final int SUS_UPDATEVERPROMPT_VERSIZE = 2131361842;
    public static final int SUS_VERSIONUPDATE = 2131361839;
    public static final int ab_patch_update = 2131361862;
    public static final int about_name = 2131361807;
    public static final int about_pre_title = 2131361803;
    public static final int about_text = 2131361811;
    public static final int about_title = 2131361802;
    /**
     * These ints type-check wherever an int is accepted. Pass them to getString or setText(int)
     * and never concatenate them into text, or the number shows instead of the string.
     */
    public static final int app_name = 2131361792;
    public static final int clear_lock_warn = 2131361820;
    public static final int clear_two_lockscreen_toast = 2131361798;
    public static final int close_system_lockscreen_msg = 2131361806;
    public static final int clover_label = 2131361828;
    public static final int contact_text = 2131361813;
    public static final int contact_us = 2131361812;
    public static final int description_prex = 2131361827;
    public static final int download_complete = 2131361826;
    public static final int download_interrupt = 2131361824;
    public static final int download_prex = 2131361825;
    public static final int dummy_app_network_disable = 2131361814;
    public static final int experience_lockscreen = 2131361823;
    public static final int header_lockscreen_lenovo_title = 2131361796;
    public static final int lockscreen_charged = 2131361794;
    public static final int lockscreen_plugged_in = 2131361793;
    public static final int look_video_pre_title = 2131361817;
    public static final int no_need_clear_two_lockscreen_toast = 2131361799;
    public static final int open_lockscreen = 2131361822;
    public static final int pref_close_system_lockscreen_title = 2131361805;
    public static final int pref_lock_check_update = 2131361800;
    public static final int pref_update_wallpaper = 2131361819;
    public static final int remind = 2131361818;
    public static final int roger = 2131361821;
    public static final int save_sucess = 2131361808;
    public static final int saved = 2131361809;
    public static final int settings_title = 2131361804;
    public static final int text_back = 2131361816;
    public static final int text_skip = 2131361815;
    public static final int text_title = 2131361810;
    public static final int version_title = 2131361801;
    public static final int workspace_loop_on = 2131361795;
    public static final int workspace_loop_settings_off = 2131361797;
}
