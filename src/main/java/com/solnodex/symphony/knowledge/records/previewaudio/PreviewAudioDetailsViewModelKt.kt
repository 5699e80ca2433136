@file:JvmName("PreviewAudioDetailsViewModelKt")

package com.solnodex.symphony.knowledge.records.previewaudio

import com.solnodex.functional.ui.record.RecordMediumType
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.PreviewAudioResponse

/**
 * A missing format type falls back to the vinyl value, and subFormatType is passed through
 * unchanged.
 */
fun PreviewAudioResponse.toPreviewAudioRecordCoverState(): PreviewAudioRecordCoverState {
    return PreviewAudioRecordCoverState(
        formatType = formatType ?: RecordMediumType.VINYL.value,
        subFormatType = subFormatType
    )
}
