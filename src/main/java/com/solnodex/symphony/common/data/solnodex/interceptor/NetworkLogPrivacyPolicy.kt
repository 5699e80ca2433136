/*
 * Decides how a URL may appear in network logs, based on its encoded path. The address endpoints
 * and the payment-create path count as sensitive. They are logged under a fixed path string and
 * their headers and body are suppressed. Every other URL is logged in full, with headers and body.
 */
package com.solnodex.symphony.common.data.solnodex.interceptor

import okhttp3.HttpUrl

internal object NetworkLogPrivacyPolicy {
    private const val ADDRESS_PATH = "/dyna-sphere/address"
    private const val PAYMENT_CREATE_PATH = "/dyna-trade/payment/payment-create"

    data class Decision(
        val isSensitive: Boolean,
        val safeTarget: String,
        val logHeaders: Boolean,
        val logBody: Boolean,
    )

    fun evaluate(url: HttpUrl): Decision {
        val path = url.encodedPath
        /**
         * The slash in the prefix check keeps paths such as /dyna-sphere/addressbook out of the
         * sensitive set.
         */
        val isAddressPath = path == ADDRESS_PATH || path.startsWith("$ADDRESS_PATH/")
        return when {
            isAddressPath || path == PAYMENT_CREATE_PATH -> Decision(
                isSensitive = true,
                safeTarget = when {
                    path == PAYMENT_CREATE_PATH -> PAYMENT_CREATE_PATH
                    // Any other address subpath, such as /dyna-sphere/address/123 or
                    // /dyna-sphere/address/list/2, collapses to the {addressId} template.
                    path == ADDRESS_PATH ||
                        path == "$ADDRESS_PATH/default" ||
                        path == "$ADDRESS_PATH/list" ||
                        path == "$ADDRESS_PATH/save" ||
                        path == "$ADDRESS_PATH/delete" -> path
                    else -> "$ADDRESS_PATH/{addressId}"
                },
                logHeaders = false,
                logBody = false,
            )

            else -> Decision(
                isSensitive = false,
                safeTarget = url.toString(),
                logHeaders = true,
                logBody = true,
            )
        }
    }
}
