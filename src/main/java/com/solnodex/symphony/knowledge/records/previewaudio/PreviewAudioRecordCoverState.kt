/*
 * Holds a record's format code, defaulting to vinyl, and an optional sub-format string.
 */
package com.solnodex.symphony.knowledge.records.previewaudio

import com.solnodex.functional.ui.record.RecordMediumType

data class PreviewAudioRecordCoverState(
	val formatType: Int = RecordMediumType.VINYL.value,
	val subFormatType: String? = null,
)
