/*
 * Holds one label and value pair, as used in a product's purchase info rows.
 */
package com.solnodex.component.mall.api.data

data class MallProductInfoField(
    val label: String,
    val value: String,
)
