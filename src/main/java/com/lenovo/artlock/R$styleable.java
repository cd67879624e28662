package com.lenovo.artlock;

/**
 * Each X_attr constant is an index into array X. Use it with the TypedArray that
 * obtainStyledAttributes(attrs, X) returns.
 */
public final class R$styleable {
    /**
     * For example, ABListItemView_abTitle = 0 selects ABListItemView[0] = 2130771968, which is
     * R$attr.abTitle.
     */
    public static final int ABListItemView_abShowArrow = 2;
    public static final int ABListItemView_abShowSummary = 3;
    public static final int ABListItemView_abSummary = 1;
    public static final int ABListItemView_abTitle = 0;
    public static final int AboutTheme_ActionBar_abActionBarBackground = 1;
    public static final int AboutTheme_ActionBar_abActionBarTitleTextColor = 2;
    public static final int AboutTheme_ActionBar_abBackButton = 3;
    public static final int AboutTheme_ActionBar_abBackButtonBackground = 4;
    public static final int AboutTheme_ActionBar_abIsStatusBarDarkIcon = 11;
    public static final int AboutTheme_ActionBar_abIsTintStatusBar = 12;
    /**
     * An index is valid only with its own array. AboutTheme_ActionBar_abStatusBarTintColor and
     * AboutTheme_statusBarTintColor are both 0 but point into different arrays.
     */
    public static final int AboutTheme_ActionBar_abStatusBarTintColor = 0;
    public static final int AboutTheme_ActionBar_fbAddFeedbackBtn = 9;
    public static final int AboutTheme_ActionBar_fbAddFeedbackBtnBackground = 10;
    public static final int AboutTheme_ActionBar_fbMyFeedbackBtn = 5;
    public static final int AboutTheme_ActionBar_fbMyFeedbackBtnBackground = 6;
    public static final int AboutTheme_ActionBar_fbPersonalInfoBtn = 7;
    public static final int AboutTheme_ActionBar_fbPersonalInfoBtnBackground = 8;
    public static final int AboutTheme_actionBarBackground = 1;
    public static final int AboutTheme_actionBarTitleTextColor = 2;
    public static final int AboutTheme_appNameTextColor = 5;
    public static final int AboutTheme_backButton = 13;
    public static final int AboutTheme_backButtonBg = 14;
    public static final int AboutTheme_cmccPromptTextColor = 15;
    public static final int AboutTheme_copyrightBackground = 11;
    public static final int AboutTheme_copyrightTextColor = 10;
    public static final int AboutTheme_listViewDivider = 7;
    public static final int AboutTheme_listViewSummaryTextColor = 9;
    public static final int AboutTheme_listViewTextColor = 8;
    public static final int AboutTheme_mainBackground = 4;
    public static final int AboutTheme_mainDivider = 3;
    public static final int AboutTheme_mainDividerHeight = 17;
    public static final int AboutTheme_padLandRightBackground = 18;
    public static final int AboutTheme_statusBarTintColor = 0;
    public static final int AboutTheme_tableItemViewDivider = 12;
    public static final int AboutTheme_tableItemViewDividerHeight = 16;
    public static final int AboutTheme_versionNameTextColor = 6;
    public static final int UpdateActivityTheme_defaultTextColor = 0;
    /**
     * The arrays are sorted ascending, and the index constants follow that order. Reordering an
     * array without regenerating the indices reads the wrong attribute.
     */
    public static final int[] ABListItemView = {2130771968, 2130771969, 2130771970, 2130771971};
    public static final int[] AboutTheme = {2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990,
            2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999,
            2130772000, 2130772001, 2130772002, 2130772003};
    public static final int[] AboutTheme_ActionBar = {2130771972, 2130771973, 2130771974, 2130771975, 2130771976,
            2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984};
    public static final int[] UpdateActivityTheme = {2130772004};
}
