package com.lenovo.artlock;

/**
 * View ids shared by every layout. findViewById only searches the hierarchy it is called on, so
 * the same id may appear in several layouts. The 63 values run without gaps from 2131427328 to
 * 2131427390.
 */
public final class R$id {
    public static final int abActionBar = 2131427329;
    public static final int about_text = 2131427334;
    public static final int actionbar = 2131427337;
    public static final int back = 2131427339;
    public static final int battery_num = 2131427363;
    public static final int button3 = 2131427387;
    public static final int camera = 2131427366;
    public static final int cbNewVersionPrompt = 2131427344;
    public static final int clock = 2131427362;
    public static final int close_lock_screen = 2131427385;
    public static final int colon = 2131427348;
    public static final int content_view_image = 2131427376;
    public static final int content_view_progress = 2131427378;
    public static final int content_view_text1 = 2131427377;
    public static final int context_text = 2131427336;
    public static final int cover_down = 2131427359;
    public static final int cover_up = 2131427358;
    public static final int des_description = 2131427372;
    public static final int des_engTitle = 2131427369;
    public static final int des_mainTitle = 2131427368;
    public static final int des_parent = 2131427367;
    public static final int des_subTitle = 2131427370;
    public static final int des_theme = 2131427371;
    public static final int destription = 2131427361;
    /**
     * dot1 to dot4 are consecutive here, 2131427379 to 2131427382, only as a side effect of
     * generation. Do not rely on that spacing.
     */
    public static final int dot1 = 2131427379;
    public static final int dot2 = 2131427380;
    public static final int dot3 = 2131427381;
    public static final int dot4 = 2131427382;
    public static final int download_tip = 2131427360;
    public static final int experience_lock = 2131427388;
    public static final int holo = 2131427355;
    public static final int ivAppIcon = 2131427341;
    public static final int llBack = 2131427338;
    public static final int lock = 2131427365;
    public static final int logo = 2131427356;
    public static final int parent = 2131427383;
    public static final int picture_parent = 2131427357;
    public static final int pop_layout = 2131427384;
    public static final int pref_key_about_desktop = 2131427390;
    public static final int pref_key_look_video = 2131427389;
    public static final int prex = 2131427373;
    public static final int rlSocial = 2131427328;
    public static final int root = 2131427352;
    public static final int save_sucess = 2131427364;
    public static final int suggestion = 2131427354;
    public static final int surface = 2131427386;
    public static final int text_about_us = 2131427331;
    public static final int text_contact_us = 2131427335;
    public static final int text_title = 2131427333;
    /**
     * time_0 to time_3 are not consecutive. colon takes 2131427348 between time_1 and time_2, so
     * stepping from time_0 by offset reaches the wrong view.
     */
    public static final int time_0 = 2131427346;
    public static final int time_1 = 2131427347;
    public static final int time_2 = 2131427349;
    public static final int time_3 = 2131427350;
    public static final int title = 2131427340;
    public static final int top_view = 2131427353;
    public static final int tvDescription = 2131427343;
    public static final int tvVersionInfo = 2131427342;
    public static final int tv_action = 2131427375;
    public static final int typed_text = 2131427374;
    public static final int vMiddleLine = 2131427332;
    public static final int vTopLine = 2131427330;
    public static final int weather_time = 2131427345;
    public static final int weather_time_date = 2131427351;
}
