/*
 * Holds the texts, current value and confirm state of the mall publish price editor.
 */
package com.solnodex.component.mall.publish

/**
 * confirmEnabled is not derived from value or helperIsError.
 */
data class MallPublishPriceEditorUiState(
    val title: String,
    val fieldTitle: String,
    val placeholder: String,
    val helper: String,
    val helperIsError: Boolean = false,
    val value: String,
    val prefixText: String? = null,
    val confirmEnabled: Boolean,
    val confirmText: String = "确定",
)
