/*
 * Describes one photo tile of the mall publish form; most display fields derive from a few inputs
 * through constructor defaults, so callers usually pass only those inputs plus image and audit
 * state.
 */
package com.solnodex.component.mall.publish

/**
 * Defaults read only earlier parameters; for example, ready=true with deleteEnabled=false yields
 * deleteVisible false and an empty deleteDisplayText.
 */
data class MallPublishPhotoTileState(
    val kind: MallPublishFormFieldKind,
    val id: String = kind.name,
    val label: String,
    val displayText: String,
    val required: Boolean,
    val displayLabel: String = label.toRequiredDisplayText(required, ""),
    val ready: Boolean,
    val deleteEnabled: Boolean,
    val interaction: MallPublishFormFieldInteraction,
    val imageSource: String? = null,
    val auditRejected: Boolean = false,
    val imageVisible: Boolean = imageSource != null && imageSource.isNotBlank(),
    val imageDisplaySource: String = imageSource ?: "",
    val emphasized: Boolean = ready,
    // 审核不通过时，角标文字改为审核结果，否则显示字段标签
    val labelOverlayText: String = if (auditRejected) "审核不通过" else displayLabel,
    val labelOverlayVisible: Boolean = labelOverlayText.isNotBlank(),
    val deleteVisible: Boolean = ready && deleteEnabled,
    val deleteText: String? = if (deleteVisible) "×" else null,
    val deleteDisplayText: String = deleteText ?: "",
)
