/*
 * Names the view ids used by the account component's layouts as public static int fields, looked
 * up by field name. The fields are not final, so code that branches on a clicked view's id must
 * use if-else comparisons instead of switch case labels. Names here are not prefixed, so a name
 * can match one in another package's R$id with a different value.
 */
package com.solnodex.component.account.impl;

public final class R$id {
  public static int accountManagerItems=2131361858;

  public static int accountSignOut=2131361859;

  public static int animateView2=2131361969;

  public static int arrow=2131361980;

  public static int checkbox=2131362166;

  public static int content_ll=2131362231;

  /**
   * desc and title also exist as names in com.solnodex.common.ui.R$id. Check which class is
   * imported before relying on a value.
   */
  public static int desc=2131362281;

  public static int disableTip=2131362303;

  public static int errorTip=2131362379;

  public static int etContent=2131362381;

  public static int etContentNum=2131362382;

  public static int firstFillContainer=2131362464;

  public static int firstFillInfoGroup=2131362465;

  public static int ivAvatar=2131362625;

  public static int ivAvatarEdit=2131362626;

  public static int ivAvatarReview=2131362627;

  public static int main=2131362747;

  /**
   * notice_title_1 to 3 pair by suffix with tv_notice_content_1 to 3 below. R$string declares four
   * notice titles and four notice contents, so the fourth pair has no view id with a matching
   * suffix here.
   */
  public static int notice_title_1=2131362988;

  public static int notice_title_2=2131362989;

  public static int notice_title_3=2131362990;

  public static int phone=2131363063;

  public static int phoneContainer=2131363064;

  public static int privacy_ll=2131363114;

  public static int resend=2131363189;

  public static int sendSms=2131363263;

  public static int sentTip=2131363290;

  public static int settingGroup=2131363291;

  public static int setupFinish=2131363292;

  public static int sign_out_btn=2131363303;

  public static int sign_out_ll=2131363304;

  public static int sign_out_privacy=2131363305;

  public static int slogan=2131363319;

  public static int title=2131363500;

  public static int titleBar=2131363502;

  public static int tvProgress=2131363584;

  public static int tv_notice_content_1=2131363622;

  public static int tv_notice_content_2=2131363623;

  public static int tv_notice_content_3=2131363624;

  public static int userIdItems=2131363646;

  public static int userInfoLl=2131363647;

  public static int userIntroduction=2131363648;

  public static int userIntroductionContainer=2131363649;

  public static int userIntroductionEdit=2131363650;

  public static int userIntroductionEditContainer=2131363651;

  /**
   * userName, userIntroduction and userPhoneItems each sit beside related ids such as userNameEdit
   * and userNameEditContainer; keep the matching names together when adding a field.
   */
  public static int userName=2131363652;

  public static int userNameEdit=2131363653;

  public static int userNameEditContainer=2131363654;

  public static int userPhoneItems=2131363655;

  public static int verifyCode=2131363664;

  public static int view_radio_btn=2131363678;

  private R$id() {
  }
}
