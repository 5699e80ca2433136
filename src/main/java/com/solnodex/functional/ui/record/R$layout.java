/*
 * Integer id of the module's single layout, record_ui_view_dyna_record_cover.
 */
package com.solnodex.functional.ui.record;

public final class R$layout {
    public static int record_ui_view_dyna_record_cover = 2131558815;

    private R$layout() {}
}
