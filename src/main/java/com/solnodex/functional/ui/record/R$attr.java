/*
 * Integer ids for five record_ui attributes; R$styleable lists the same values, in the same order,
 * in its RecordUiDynaRecordCoverView array.
 */
package com.solnodex.functional.ui.record;

public final class R$attr {
    public static int record_ui_recordCornerSize = 2130969982;
    public static int record_ui_recordCoverUrl = 2130969983;
    public static int record_ui_recordIsOffline = 2130969984;
    public static int record_ui_recordMediumType = 2130969985;
    public static int record_ui_recordSize = 2130969986;

    private R$attr() {}
}
