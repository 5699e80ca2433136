/*
 * Integer raw resource ids for six resources that share the _cycling_final suffix; the values are
 * consecutive and follow the alphabetical order of the names.
 */
package com.solnodex.functional.ui.common;

public final class R$raw {
    public static int functional_common_ui_cd_cycling_final = 2131951621;
    public static int functional_common_ui_cello_cycling_final = 2131951622;
    public static int functional_common_ui_electric_guitar_cycling_final = 2131951623;
    public static int functional_common_ui_metronome_cycling_final = 2131951624;
    public static int functional_common_ui_saxophone_cycling_final = 2131951625;
    public static int functional_common_ui_speaker_cycling_final = 2131951626;

    private R$raw() {}
}
