package com.lenovo.artlock;

/**
 * Style and theme ids for setTheme or dialog constructors. setTheme must run before setContentView
 * to take effect. The 15 values run from 2131296256 to 2131296270 without gaps.
 */
public final class R$style {
    public static final int AboutActionBar = 2131296257;
    public static final int AboutActionBar_Black = 2131296258;
    public static final int AboutTheme_BaseBlack_ActionBar = 2131296261;
    public static final int AboutTheme_BaseBlack_ActionBar_Title = 2131296262;
    public static final int AboutTheme_BaseLight_ActionBar = 2131296259;
    public static final int AboutTheme_BaseLight_ActionBar_Title = 2131296260;
    public static final int DialogStyle = 2131296270;
    public static final int PopupAnimation = 2131296269;
    public static final int Theme = 2131296268;
    public static final int Theme_LeLauncher_Dialog_Shortcut = 2131296267;
    public static final int UpdateActivityTheme = 2131296264;
    public static final int UpdateActivityTheme_Dark = 2131296266;
    public static final int UpdateActivityTheme_Light = 2131296265;
    public static final int lenovo_about_stytle = 2131296263;
    public static final int preacitivity_style = 2131296256;
}
