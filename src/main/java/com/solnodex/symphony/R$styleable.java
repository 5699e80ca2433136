/*
 * Holds attribute index constants and attribute-id arrays for custom views. Each int[] lists the
 * attribute ids one view reads, and each View_attr int is the position of one attribute in that
 * array. A view passes the array to obtainStyledAttributes and reads each value from the returned
 * TypedArray at that position.
 */
package com.solnodex.symphony;

public final class R$styleable {
  /**
   * Fields with no initializer default to 0, so this selects the first of the nine entries in
   * AuthorInfoView.
   */
  public static int AuthorInfoView_authorName;

  public static int AuthorInfoView_avatarSize = 1;

  public static int AuthorInfoView_avatarSrc = 2;

  public static int AuthorInfoView_badgeMarginStart = 3;

  public static int AuthorInfoView_badgeSize = 4;

  public static int AuthorInfoView_badgeSrc = 5;

  public static int AuthorInfoView_nameMarginStart = 6;

  public static int AuthorInfoView_nameTextColor = 7;

  public static int AuthorInfoView_nameTextSize = 8;

  public static int BadgeBarView_badgePlaceholder;

  public static int DetailsVideoPlayer_isListMode;

  public static int ListMoreTextView_more_action_text;

  public static int ListMoreTextView_more_action_text_color = 1;

  public static int ListMoreTextView_more_action_text_maxLines = 2;

  public static int ListMoreTextView_more_action_text_size = 3;

  public static int ListMoreTextView_more_can_click = 4;

  public static int MaskFrameLayout_gradientLeftWidth;

  public static int MaskFrameLayout_gradientRightWidth = 1;

  public static int SettingItemView_descText;

  public static int SettingItemView_showArrow = 1;

  public static int SettingItemView_showDividerView = 2;

  public static int SettingItemView_title16sp = 3;

  public static int SettingItemView_titleBold = 4;

  public static int SettingItemView_titleText = 5;

  /**
   * The index constants above point into this array, so avatarSize = 1 reads the second id and
   * nameTextSize = 8 reads the ninth. Reordering the array without updating them reads the wrong
   * attribute.
   */
  public static int[] AuthorInfoView = new int[] { 2130968658, 2130968670, 2130968671, 2130968689, 2130968694, 2130968695, 2130969822, 2130969823, 2130969824 };

  public static int[] BadgeBarView = new int[] { 2130968690 };

  public static int[] DetailsVideoPlayer = new int[] { 2130969437 };

  /**
   * An empty array requests no attributes, which is why no FollowStatusView index constants exist.
   */
  public static int[] FollowStatusView = new int[0];

  public static int[] ListMoreTextView = new int[] { 2130969764, 2130969765, 2130969766, 2130969767, 2130969768 };

  public static int[] MaskFrameLayout = new int[] { 2130969352, 2130969353 };

  public static int[] SettingItemView = new int[] { 2130969106, 2130970095, 2130970098, 2130970445, 2130970446, 2130970459 };

  private R$styleable() {}
}
