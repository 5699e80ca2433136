package com.solnodex.component.mall.order.list

/**
 * Null, empty or whitespace-only input gives null. For example, " A1 " becomes "A1".
 */
private fun String?.stableOrderNo(): String? = this?.trim()?.takeIf(String::isNotBlank)
