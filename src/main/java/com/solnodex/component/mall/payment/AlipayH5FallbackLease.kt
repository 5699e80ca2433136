/*
 * Handle returned by fallback acquisition; release ends the configuration it holds.
 */
package com.solnodex.component.mall.payment

fun interface AlipayH5FallbackLease {
    fun release()
}
