package com.solnodex.symphony.imagepicker;

/**
 * View IDs for findViewById. A lookup returns null when the inflated layout has no view with that
 * ID.
 */
public final class R$id {
  /** the cover of album option in album list. */
  public static int album_cover = 2131361933;

  /** the name of album option in album list. */
  public static int album_name = 2131361934;

  /**
   * buttonApply and button_apply below are different IDs despite sharing a description. A view
   * carries only one ID, so a lookup must use the one its layout declares.
   */
  public static int bottom_toolbar = 2131362071;

  /** the button to apply current selection. */
  public static int buttonApply = 2131362110;

  /** the button to apply current selection. */
  public static int button_apply = 2131362121;

  public static int button_back = 2131362122;

  public static int button_preview = 2131362124;

  /** check view on the thumbnails. */
  public static int check_view = 2131362164;

  public static int check_view_click = 2131362165;

  /** the container of the fragment. */
  public static int container = 2131362223;

  public static int empty_view = 2131362362;

  public static int empty_view_content = 2131362363;

  /** the gif tag icon in media grid item. */
  public static int gif = 2131362508;

  public static int hint = 2131362552;

  /** the button of back. */
  public static int icBack = 2131362558;

  public static int image_view = 2131362578;

  public static int ivAvatar = 2131362625;

  /** the right icon of selected album. */
  public static int ivSelectedAlbumRight = 2131362654;

  public static int label_list = 2131362687;

  public static int label_text = 2131362688;

  public static int label_text_num = 2131362689;

  /** the toggle to select albums. */
  public static int llSelectedAlbum = 2131362725;

  public static int main = 2131362747;

  /** thumbnail of media in media grid. */
  public static int media_thumbnail = 2131362799;

  public static int original = 2131363033;

  public static int originalLayout = 2131363034;

  public static int pager = 2131363042;

  public static int recyclerview = 2131363178;

  /**
   * root and root_view are separate IDs and are not interchangeable in lookups.
   */
  public static int root = 2131363204;

  public static int root_view = 2131363205;

  /** the toggle to select albums. */
  public static int selectedAlbum = 2131363260;

  /** the text view to show how many resources have been selected. */
  public static int selection_counter = 2131363261;

  /** the size of media in preview activity. */
  public static int size = 2131363307;

  public static int title = 2131363500;

  public static int titleBar = 2131363502;

  /**
   * This is a view ID; R$attr.toolbar has the same name but a different value.
   */
  public static int toolbar = 2131363520;

  public static int top_toolbar = 2131363532;

  public static int tvCheck = 2131363567;

  public static int vMask = 2131363661;

  /** duration of video item in media grid. */
  public static int video_duration = 2131363671;

  /** the play icon of video thumbnail in media grid. */
  public static int video_play_button = 2131363672;

  /**
   * The class holds only static IDs and is never instantiated.
   */
  private R$id() {
  }
}
