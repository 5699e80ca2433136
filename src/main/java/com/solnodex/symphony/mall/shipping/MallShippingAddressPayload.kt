/*
 * Carries the address fields sent as JSON to the page's syncAddress function.
 */
package com.solnodex.symphony.mall.shipping

data class MallShippingAddressPayload(
    val name: String,
    val phone: String,
    val province: String,
    val city: String,
    val district: String,
    val detail: String,
)
