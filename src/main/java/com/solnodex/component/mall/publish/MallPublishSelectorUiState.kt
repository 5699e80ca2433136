/*
 * Describes a selector for one form field: its options, a nullable pending option id with its
 * value, and default button texts.
 */
package com.solnodex.component.mall.publish

data class MallPublishSelectorUiState(
    val fieldKind: MallPublishFormFieldKind,
    val fieldLabel: String,
    val title: String,
    val options: List<MallPublishSelectorOptionUiState>,
    val pendingOptionId: String?,
    val pendingValue: String,
    val confirmText: String = "确定",
    val dismissText: String = "取消",
)
