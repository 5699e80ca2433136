/*
 * Five consecutive view ids, all prefixed record_ui, for the cover, decor, mask, bottom mask and
 * archive_no views.
 */
package com.solnodex.functional.ui.record;

public final class R$id {
    public static int record_ui_iv_cover = 2131363161;
    public static int record_ui_iv_decor = 2131363162;
    public static int record_ui_iv_mask = 2131363163;
    public static int record_ui_iv_mask_bottom = 2131363164;
    public static int record_ui_tv_archive_no = 2131363165;

    private R$id() {}
}
