/*
 * Immutable state for a text editor on one form field, holding its metadata, current value and
 * button labels. The counter and line-count properties are recomputed from value and multiLine on
 * every read.
 */
package com.solnodex.component.mall.publish

data class MallPublishTextEditorUiState(
    val fieldKind: MallPublishFormFieldKind,
    val title: String,
    val placeholder: String,
    val inputType: MallPublishEditorInputType,
    val maxLength: Int?,
    val multiLine: Boolean,
    val value: String,
    val prefixText: String? = null,
    val confirmText: String = "确定",
    val dismissText: String = "取消",
) {
    /**
     * Returns null for any text, so counterText stays null, counterDisplayText is empty and
     * counterVisible is false.
     */
    fun counterTextFor(text: String): String? = null

    val counterText: String?
        get() = counterTextFor(value)

    val counterDisplayText: String
        get() = counterText.orEmpty()

    val counterVisible: Boolean
        get() = !counterText.isNullOrBlank()

    /**
     * Multi-line editors span 4 to 5 lines, while single-line editors use exactly 1.
     */
    val maxLines: Int
        get() = if (multiLine) 5 else 1

    val minLines: Int
        get() = if (multiLine) 4 else 1
}
