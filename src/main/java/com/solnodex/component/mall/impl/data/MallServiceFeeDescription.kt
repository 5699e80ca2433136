/*
 * Text explaining a service fee; the note and the detail link fields are optional.
 */
package com.solnodex.component.mall.impl.data

data class MallServiceFeeDescription(
    val title: String,
    val body: String,
    val note: String? = null,
    val detailLinkText: String? = null,
    val detailUrl: String? = null,
)
