/*
 * Handles messages posted by the shipping page. A send-type message from an accepted main-frame
 * origin opens native address selection. A flag blocks reopening until either finish method clears
 * it. The chosen address becomes JavaScript that takePendingCallback hands out once, and only
 * while the page is still on an accepted URL. Separately, orderCreated events notify the host
 * order number once per new expid, and only when a valid host order number was given.
 */
package com.solnodex.symphony.mall.shipping

import com.solnodex.infra.tool.extensions.toJson
import com.google.gson.JsonParser
import java.net.URI
import java.util.LinkedHashSet
import java.util.Locale

/**
 * Localizes the kuaidi100 send-address callback and detects the create-order
 * callback without depending on Android WebView.
 */
class MallShippingAddressBridge(
    hostOrderNo: String? = null,
    private val notifyOrderCreated: (String) -> Unit = {},
    private val openAddressSelection: () -> Unit,
) {

    // Blocks a second address selection while one is showing. Only onAddressSelectionFinished and
    // onAddressSelectionLaunchFailed reset it.
    private var isAddressSelectionOpen = false
    // Holds at most one script. A newer selection replaces an unsent one, and a finish with a null
    // address clears it.
    private var pendingCallbackJavaScript: String? = null
    // Uses the same trimmed 1..40 length rule as orderCreatedExpid. When it is null, order-status
    // messages are ignored entirely.
    private val stableHostOrderNo = hostOrderNo?.trim()?.takeIf { it.length in 1..40 }
    // Keeps every expid already reported, so a repeated orderCreated event for the same shipment
    // notifies only once.
    private val handledOrderExpids = LinkedHashSet<String>()

    fun handleMessage(
        message: String?,
        sourceOrigin: String?,
        isMainFrame: Boolean,
        currentUrl: String?,
    ) {
        if (isAddressSelectionOpen) return
        if (!canHandle(message, sourceOrigin, isMainFrame, currentUrl)) return
        isAddressSelectionOpen = true
        openAddressSelection()
    }

    fun handleOrderStatusMessage(
        message: String?,
        sourceOrigin: String?,
        isMainFrame: Boolean,
        currentUrl: String?,
    ) {
        val hostOrderNo = stableHostOrderNo ?: return
        val kuaidiOrderNo = orderCreatedExpid(
            message = message,
            sourceOrigin = sourceOrigin,
            isMainFrame = isMainFrame,
            currentUrl = currentUrl,
            hostOrderNo = hostOrderNo,
        ) ?: return
        if (handledOrderExpids.add(kuaidiOrderNo)) {
            notifyOrderCreated(hostOrderNo)
        }
    }

    fun onAddressSelectionFinished(address: MallShippingAddressSource?) {
        isAddressSelectionOpen = false
        pendingCallbackJavaScript = address?.let { callbackJavaScript(it) }
    }

    fun onAddressSelectionLaunchFailed() {
        isAddressSelectionOpen = false
    }

    // The script is cleared before the URL check. A script withheld because the page left the
    // allowed hosts is therefore dropped, not kept for later.
    fun takePendingCallback(currentUrl: String?): String? = pendingCallbackJavaScript?.let {
        pendingCallbackJavaScript = null
        if (isTrustedUrl(currentUrl)) it else null
    }

    companion object {
        const val PRODUCTION_HOST = "m.kuaidi100.com"
        const val TEST_HOST = "wxcstest.kuaidi100.com"
        private const val DEFAULT_HTTPS_PORT = 443
        private const val SENDER_TYPE = "send"
        private const val ORDER_CREATED_EVENT = "orderCreated"
        private val allowedHosts = setOf(PRODUCTION_HOST, TEST_HOST)
        private val allowedSendTypes = setOf("dispatch", "bigorder")
        val allowedOriginRules = setOf(
            "https://$PRODUCTION_HOST",
            "https://$TEST_HOST",
        )

        /**
         * The typeof check makes the script do nothing on pages without a syncAddress function.
         */
        fun callbackJavaScript(address: MallShippingAddressSource): String =
            "if (typeof window.syncAddress === 'function') { window.syncAddress(${callbackPayload(address).toJson()}); }"

        fun callbackPayload(address: MallShippingAddressSource): MallShippingAddressPayload {
            // Town and street address are trimmed and joined with no separator, skipping blanks.
            // For example, town " X " and address "12 Road" give "X12 Road", and a null town gives
            // just the address.
            val detail = listOf(address.townName.orEmpty(), address.address)
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .joinToString(separator = "")

            return MallShippingAddressPayload(
                name = address.contactName,
                phone = address.mobile,
                province = address.provinceName,
                city = address.cityName,
                district = address.districtName,
                detail = detail,
            )
        }

        fun canHandle(
            message: String?,
            sourceOrigin: String?,
            isMainFrame: Boolean,
            currentUrl: String?,
        ): Boolean {
            // Only main-frame messages count, and both the message origin and the current page URL
            // must pass isTrustedUrl.
            if (!isMainFrame || !isTrustedUrl(sourceOrigin) || !isTrustedUrl(currentUrl)) return false
            // Malformed JSON, a non-object message or a non-string type all become null, which
            // fails the comparison.
            val type = runCatching { JsonParser.parseString(message).asJsonObject["type"]?.asString }
                .getOrNull()
            return type == SENDER_TYPE
        }

        fun orderCreatedExpid(
            message: String?,
            sourceOrigin: String?,
            isMainFrame: Boolean,
            currentUrl: String?,
            hostOrderNo: String,
        ): String? {
            if (!isMainFrame || !isTrustedUrl(sourceOrigin) || !isTrustedUrl(currentUrl)) return null
            val stableOrderNo = hostOrderNo.trim().takeIf { it.length in 1..40 } ?: return null
            // Any parse or type error in this block becomes null. The return null statements
            // inside it exit orderCreatedExpid directly because runCatching is inline.
            return runCatching {
                val objectValue = JsonParser.parseString(message).asJsonObject
                if (objectValue["event"]?.asString != ORDER_CREATED_EVENT) return null
                val timestamp = objectValue["timestamp"]?.asJsonPrimitive
                // The timestamp must be a positive JSON number. A missing field, 0, negatives and
                // strings such as "123" are rejected.
                if (timestamp == null || !timestamp.isNumber || timestamp.asLong <= 0) return null
                val order = objectValue.getAsJsonObject("order") ?: return null
                // A missing sendType gives null, which is not in the set, so the message is
                // rejected.
                if (order["sendType"]?.asString !in allowedSendTypes) return null
                val expid = order["expid"]?.asString?.trim().orEmpty()
                if (expid.isEmpty()) return null
                // thirdExpid is optional. Absent, JSON null or blank values pass, and a non-string
                // rejects the message. A non-blank value must equal the trimmed host order number,
                // so "A1" matches only host order "A1".
                order["thirdExpid"]?.let { thirdExpid ->
                    if (thirdExpid.isJsonNull) return@let
                    if (!thirdExpid.isJsonPrimitive || !thirdExpid.asJsonPrimitive.isString) return null
                    val value = thirdExpid.asString.trim()
                    if (value.isNotEmpty() && value != stableOrderNo) return null
                }
                expid
            }.getOrNull()
        }

        fun isTrustedUrl(url: String?): Boolean = runCatching {
            // URI parse errors fall to getOrDefault(false). Hosts are compared in lowercase, and
            // the port must be absent (-1) or 443. An allowed host written in capitals passes,
            // while the same host with port 8443 fails.
            val uri = URI(url ?: return false)
            uri.scheme.equals("https", ignoreCase = true) &&
                uri.host?.lowercase(Locale.ROOT) in allowedHosts &&
                (uri.port == -1 || uri.port == DEFAULT_HTTPS_PORT)
        }.getOrDefault(false)
    }
}
