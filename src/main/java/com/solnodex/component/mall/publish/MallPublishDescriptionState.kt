/*
 * A publish description field whose counter, over-limit flag and completeness default from text
 * and maxLength.
 */
package com.solnodex.component.mall.publish

import kotlin.text.isBlank
import kotlin.text.trim

/**
 * With 120 characters and maxLength 100, countText is "120/100", countIsError is true and complete
 * is false. copy() keeps the old derived values unless they are passed again.
 */
data class MallPublishDescriptionState(
    val title: String,
    val required: Boolean,
    val displayTitle: String = title.toRequiredDisplayText(required),
    val text: String,
    val placeholder: String,
    val maxLength: Int,
    val countText: String = "${text.length}/$maxLength",
    val countIsError: Boolean = text.length > maxLength,
    val complete: Boolean = !(text.trim().isBlank() || countIsError),
    val auditRejected: Boolean = false,
)
