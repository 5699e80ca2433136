/*
 * Holds style resource IDs under the 0x7f15 prefix as static int fields, sorted by name with
 * values rising in step. Every name starting with an uppercase letter comes first and the
 * lowercase names follow, since names compare by character code.
 */
package com.solnodex.symphony;

public final class R$style {
    /**
     * AppTheme_Player opens the list at 0x7f15000d, entry 13.
     */
    public static int AppTheme_Player = 0x7f15000d;
    public static int DialogActivityTheme = 0x7f150144;
    public static int DynaEditTextStyle = 0x7f150146;
    public static int DynaShimmerStyle = 0x7f150147;
    public static int GlobalButtonStyle = 0x7f15016c;
    public static int MainBottomNavigationTextAppearance = 0x7f150173;
    public static int MainPageContainerTabTextSelectedStyle = 0x7f150174;
    public static int MainPageContainerTabTextStyle = 0x7f150175;
    public static int Model_UI_LinearLayout = 0x7f150191;
    public static int NotePublishPrivacyBottomSheetDialogStyle = 0x7f15019e;
    public static int PlayRecordsSelectedTabTextStyle = 0x7f1501ad;
    public static int PlayRecordsTabTextStyle = 0x7f1501ae;
    public static int PopupWindowAnimation = 0x7f1501b1;
    public static int PublishRecordBoxsSelectedTabTextStyle = 0x7f1501d1;
    public static int PublishRecordBoxsTabTextStyle = 0x7f1501d2;
    public static int RecommendShadowCardStyle = 0x7f1501d3;
    public static int RecommendShadowCardStyleV2 = 0x7f1501d4;
    public static int RecordsCollectionStatisticsPopupAnimation = 0x7f1501d5;
    public static int SplashScreen = 0x7f150271;
    public static int SymphonyEditTextStyle = 0x7f150273;
    public static int TabMediumSelected = 0x7f150274;
    public static int TabMediumUnSelected = 0x7f150275;
    public static int TextWeight400 = 0x7f150320;
    public static int TextWeight500 = 0x7f150321;
    public static int TextWeight700 = 0x7f150322;
    public static int Theme_App_Starting = 0x7f150323;
    public static int Theme_Symphony = 0x7f1503ea;
    public static int TransparentDialog = 0x7f150492;
    /**
     * buttonCancel at 0x7f150694 follows TransparentDialog at 0x7f150492 because a lowercase "b"
     * sorts after every uppercase letter.
     */
    public static int buttonCancel = 0x7f150694;
    public static int buttonCancelDialog = 0x7f150695;
    public static int buttonConfirm = 0x7f150696;
    public static int buttonConfirmDialog = 0x7f150697;
    public static int circleStyle = 0x7f150698;
    public static int minibar_title_first_text_span = 0x7f15069c;
    public static int minibar_title_second_text_span = 0x7f15069d;

    /**
     * The private constructor means the class only groups static fields and is never instantiated.
     */
    private R$style() {
    }
}
