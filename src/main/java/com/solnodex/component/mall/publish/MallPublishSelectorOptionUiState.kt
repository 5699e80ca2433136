/*
 * One selectable option, with an id, display texts and a selected flag.
 */
package com.solnodex.component.mall.publish

data class MallPublishSelectorOptionUiState(
    val id: String,
    val value: String,
    val description: String,
    val selected: Boolean,
)
