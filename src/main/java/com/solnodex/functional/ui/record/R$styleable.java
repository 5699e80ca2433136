/*
 * Styleable data for RecordUiDynaRecordCoverView: an array of the five record_ui attribute ids,
 * plus one index field per attribute giving its position in that array.
 */
package com.solnodex.functional.ui.record;

public final class R$styleable {

    public static int[] RecordUiDynaRecordCoverView = { 2130969982, 2130969983, 2130969984,
            2130969985, 2130969986 };

    /**
     * This field has no initializer, so it holds 0, the index of 2130969982, which is
     * record_ui_recordCornerSize.
     */
    public static int RecordUiDynaRecordCoverView_record_ui_recordCornerSize;

    public static int RecordUiDynaRecordCoverView_record_ui_recordCoverUrl = 1;

    public static int RecordUiDynaRecordCoverView_record_ui_recordIsOffline = 2;

    public static int RecordUiDynaRecordCoverView_record_ui_recordMediumType = 3;

    public static int RecordUiDynaRecordCoverView_record_ui_recordSize = 4;

    private R$styleable() {}
}
