/*
 * Names the account component's eight layouts: six activity screens, an avatar upload progress
 * dialog and a profile item view. Each is a public static non-final int field.
 */
package com.solnodex.component.account.impl;

public final class R$layout {
  public static int component_account_activity_account_manager=2131558502;

  public static int component_account_activity_account_sign_out=2131558503;

  public static int component_account_activity_avatar_edit=2131558504;

  public static int component_account_activity_intro_edit=2131558505;

  public static int component_account_activity_login_send_sms=2131558506;

  public static int component_account_activity_login_verify=2131558507;

  public static int component_account_dialog_avatar_upload_progress=2131558508;

  public static int component_account_view_profile_item=2131558509;

  private R$layout() {
  }
}
