/*
 * Names the account component's strings as public static int fields. They fall into groups by
 * prefix: avatar upload, cancel and confirm, important notice, logout and sign-out, privacy text,
 * profile labels and toasts, and login. As with the other tables, the fields are not final, so
 * they are not compile-time constants; the private constructor prevents instances.
 */
package com.solnodex.component.account.impl;

public final class R$string {
  /**
   * Matches by name the dialog_avatar_upload_progress layout and the tvProgress id declared in
   * this package.
   */
  public static int component_account_avatar_uploading_progress=2132017655;

  public static int component_account_cancel=2132017656;

  public static int component_account_cancel_agreement=2132017657;

  public static int component_account_confirm=2132017658;

  /**
   * Notice content and title strings each run 1 to 4 and pair by number, for example content_2
   * with title_2.
   */
  public static int component_account_important_notice_content_1=2132017659;

  public static int component_account_important_notice_content_2=2132017660;

  public static int component_account_important_notice_content_3=2132017661;

  public static int component_account_important_notice_content_4=2132017662;

  public static int component_account_important_notice_title_1=2132017663;

  public static int component_account_important_notice_title_2=2132017664;

  public static int component_account_important_notice_title_3=2132017665;

  public static int component_account_important_notice_title_4=2132017666;

  /**
   * Both logout and sign_out names exist: logout and logout_confirm_title here, and
   * sign_out_button, sign_out_confirm_title and sign_out_title below. Each is a separate entry
   * with its own value, so changing one text leaves the others as they are.
   */
  public static int component_account_logout=2132017667;

  public static int component_account_logout_confirm_title=2132017668;

  public static int component_account_privacy_btn_text=2132017669;

  /**
   * privacy_content_1 to 5 are five separate strings, next to privacy_content_tips, privacy_title
   * and privacy_btn_text.
   */
  public static int component_account_privacy_content_1=2132017670;

  public static int component_account_privacy_content_2=2132017671;

  public static int component_account_privacy_content_3=2132017672;

  public static int component_account_privacy_content_4=2132017673;

  public static int component_account_privacy_content_5=2132017674;

  public static int component_account_privacy_content_tips=2132017675;

  public static int component_account_privacy_title=2132017676;

  public static int component_account_profile_avatar_edit_content_description=2132017677;

  public static int component_account_profile_avatar_reviewing=2132017678;

  public static int component_account_profile_avatar_reviewing_toast=2132017679;

  public static int component_account_profile_avatar_title=2132017680;

  public static int component_account_profile_avatar_upload_button=2132017681;

  public static int component_account_profile_edit_title=2132017682;

  public static int component_account_profile_first_fill_title=2132017683;

  public static int component_account_profile_intro_hint=2132017684;

  public static int component_account_profile_intro_title=2132017685;

  public static int component_account_profile_nickname_change_tip=2132017686;

  public static int component_account_profile_nickname_dialog_title=2132017687;

  public static int component_account_profile_nickname_hint=2132017688;

  public static int component_account_profile_phone_prefix=2132017689;

  public static int component_account_profile_request_failed=2132017690;

  public static int component_account_profile_sign_out_entry=2132017691;

  public static int component_account_profile_user_id=2132017692;

  public static int component_account_profile_user_id_copied=2132017693;

  public static int component_account_profile_user_intro=2132017694;

  public static int component_account_profile_user_name=2132017695;

  public static int component_account_profile_user_phone=2132017696;

  public static int component_account_sign_out_button=2132017697;

  public static int component_account_sign_out_confirm_title=2132017698;

  public static int component_account_sign_out_title=2132017699;

  public static int component_account_start_use=2132017700;

  public static int component_account_title_activity_login=2132017701;

  public static int component_account_uninitialized=2132017702;

  private R$string() {
  }
}
