/*
 * One labelled value in a detail section, detail value optional.
 */
package com.solnodex.component.mall.detail

data class MallProductDetailRow(
    val label: String,
    val value: String,
    val detailValue: String?,
    val iconText: String,
)
