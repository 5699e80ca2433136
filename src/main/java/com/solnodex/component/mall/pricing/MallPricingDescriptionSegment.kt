/*
 * A piece of description text that may be shown struck through.
 */
package com.solnodex.component.mall.pricing

internal data class MallPricingDescriptionSegment(
    val text: String,
    val strikeThrough: Boolean = false
)
