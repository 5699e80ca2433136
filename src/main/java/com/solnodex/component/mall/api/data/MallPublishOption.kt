/*
 * Immutable option pairing a value and description with an optional numeric code.
 */
package com.solnodex.component.mall.api.data

data class MallPublishOption(
    val value: String,
    val description: String,
    val code: Int? = null
)
