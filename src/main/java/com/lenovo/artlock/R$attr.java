package com.lenovo.artlock;

/**
 * Attribute ids for the custom theme and list item attributes. They are compile-time constants
 * copied into every caller, so regenerate them with the resources and never edit them by hand.
 */
public final class R$attr {
    public static final int abActionBarBackground = 2130771973;
    public static final int abActionBarTitleTextColor = 2130771974;
    public static final int abBackButton = 2130771975;
    public static final int abBackButtonBackground = 2130771976;
    public static final int abIsStatusBarDarkIcon = 2130771983;
    public static final int abIsTintStatusBar = 2130771984;
    public static final int abShowArrow = 2130771970;
    public static final int abShowSummary = 2130771971;
    public static final int abStatusBarTintColor = 2130771972;
    public static final int abSummary = 2130771969;
    /**
     * Ids run without gaps from 2130771968 (abTitle) to 2130772004 (defaultTextColor), 37 entries.
     * The styleable arrays list these same numbers.
     */
    public static final int abTitle = 2130771968;
    public static final int actionBarBackground = 2130771986;
    public static final int actionBarTitleTextColor = 2130771987;
    public static final int appNameTextColor = 2130771990;
    public static final int backButton = 2130771998;
    public static final int backButtonBg = 2130771999;
    public static final int cmccPromptTextColor = 2130772000;
    public static final int copyrightBackground = 2130771996;
    public static final int copyrightTextColor = 2130771995;
    public static final int defaultTextColor = 2130772004;
    public static final int fbAddFeedbackBtn = 2130771981;
    public static final int fbAddFeedbackBtnBackground = 2130771982;
    public static final int fbMyFeedbackBtn = 2130771977;
    public static final int fbMyFeedbackBtnBackground = 2130771978;
    public static final int fbPersonalInfoBtn = 2130771979;
    public static final int fbPersonalInfoBtnBackground = 2130771980;
    public static final int listViewDivider = 2130771992;
    public static final int listViewSummaryTextColor = 2130771994;
    public static final int listViewTextColor = 2130771993;
    public static final int mainBackground = 2130771989;
    public static final int mainDivider = 2130771988;
    public static final int mainDividerHeight = 2130772002;
    public static final int padLandRightBackground = 2130772003;
    public static final int statusBarTintColor = 2130771985;
    public static final int tableItemViewDivider = 2130771997;
    public static final int tableItemViewDividerHeight = 2130772001;
    public static final int versionNameTextColor = 2130771991;
}
