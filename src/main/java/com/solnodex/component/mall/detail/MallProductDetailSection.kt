/*
 * Groups detail rows under a title, keeping list order.
 */
package com.solnodex.component.mall.detail

data class MallProductDetailSection(
    val title: String,
    val rows: List<MallProductDetailRow>,
)
