/*
 * Resource ID of the layout inflated by UiComponentsViewDynaButtonBinding.inflate.
 */
package com.solnodex.symphony.ui_components;

public final class R$layout {
    public static int ui_components_view_dyna_button=0x7f0d01ad;

    private R$layout() {
    }
}
