/*
 * Connects a WebView page to native shipping-address handling through two named web message
 * listeners plus a script injected at document start, all limited to
 * MallShippingAddressBridge.allowedOriginRules. The injected script defines
 * window.NativeBridge.openAddressEdit and notifyOrderStatus, which serialise their argument to
 * JSON and post it to the matching listener, which then passes the string to the bridge with its
 * origin, frame flag and the WebView's current URL. install registers everything in order and
 * undoes earlier steps if a later one fails. The returned Attachment must be released to remove
 * the script and both listeners.
 */
package com.solnodex.symphony.mall.shipping

import android.net.Uri
import android.webkit.WebView
import androidx.webkit.JavaScriptReplyProxy
import androidx.webkit.ScriptHandler
import androidx.webkit.WebMessageCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature

object MallShippingAddressWebBridge {
    /**
     * Each name is both the listener registration key and the window object the injected script
     * posts to, so the two uses must stay equal.
     */
    private const val ADDRESS_MESSAGE_OBJECT = "DynaMallShippingAddressBridge"
    private const val ORDER_STATUS_MESSAGE_OBJECT = "DynaMallShippingOrderStatusBridge"

    // Exposes window.NativeBridge functions that forward JSON payloads to the native message listeners.
    private val documentStartScript = """
        window.NativeBridge = window.NativeBridge || {};
        window.NativeBridge.openAddressEdit = function(params) {
            window.$ADDRESS_MESSAGE_OBJECT.postMessage(JSON.stringify(params || {}));
        };
        window.NativeBridge.notifyOrderStatus = function(payload) {
            window.$ORDER_STATUS_MESSAGE_OBJECT.postMessage(JSON.stringify(payload || {}));
        };
    """.trimIndent()

    fun install(
        webView: WebView,
        bridge: MallShippingAddressBridge,
    ): Attachment? {
        // Both features are required; on WebViews without them nothing is registered and null is
        // returned, so pages never get window.NativeBridge.
        val canUseWebView = WebViewFeature.isFeatureSupported(WebViewFeature.WEB_MESSAGE_LISTENER) &&
            WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)
        if (!canUseWebView) {
            return null
        }

        WebViewCompat.addWebMessageListener(
            webView,
            ADDRESS_MESSAGE_OBJECT,
            MallShippingAddressBridge.allowedOriginRules,
            object : WebViewCompat.WebMessageListener {
                override fun onPostMessage(
                    view: WebView,
                    message: WebMessageCompat,
                    sourceOrigin: Uri,
                    isMainFrame: Boolean,
                    replyProxy: JavaScriptReplyProxy,
                ) {
                    // Only string payloads are forwarded; any other message type reaches the
                    // bridge as null.
                    val data = if (message.type == WebMessageCompat.TYPE_STRING) message.data else null
                    bridge.handleMessage(
                        message = data,
                        sourceOrigin = sourceOrigin.toString(),
                        isMainFrame = isMainFrame,
                        currentUrl = view.url,
                    )
                }
            },
        )

        // If the second listener fails to register, the first is removed so the WebView is not
        // left with only one of the pair.
        val statusListenerInstalled = runCatching {
            WebViewCompat.addWebMessageListener(
                webView,
                ORDER_STATUS_MESSAGE_OBJECT,
                MallShippingAddressBridge.allowedOriginRules,
                object : WebViewCompat.WebMessageListener {
                    override fun onPostMessage(
                        view: WebView,
                        message: WebMessageCompat,
                        sourceOrigin: Uri,
                        isMainFrame: Boolean,
                        replyProxy: JavaScriptReplyProxy,
                    ) {
                        val data = if (message.type == WebMessageCompat.TYPE_STRING) message.data else null
                        bridge.handleOrderStatusMessage(
                            message = data,
                            sourceOrigin = sourceOrigin.toString(),
                            isMainFrame = isMainFrame,
                            currentUrl = view.url,
                        )
                    }
                },
            )
        }.isSuccess
        if (!statusListenerInstalled) {
            WebViewCompat.removeWebMessageListener(webView, ADDRESS_MESSAGE_OBJECT)
            return null
        }

        // The script is added last, so pages only see the NativeBridge functions once both
        // listeners exist; it runs before page scripts in every matching document.
        val scriptHandler = runCatching {
            WebViewCompat.addDocumentStartJavaScript(
                webView,
                documentStartScript,
                MallShippingAddressBridge.allowedOriginRules,
            )
        }.getOrElse {
            // Rolls back both listeners so a failed install leaves no registrations behind.
            WebViewCompat.removeWebMessageListener(webView, ADDRESS_MESSAGE_OBJECT)
            WebViewCompat.removeWebMessageListener(webView, ORDER_STATUS_MESSAGE_OBJECT)
            return null
        }

        return Attachment(
            webView = webView,
            scriptHandler = scriptHandler,
        )
    }

    /**
     * Holds what install registered so it can be undone later.
     */
    class Attachment(
        private val webView: WebView,
        private val scriptHandler: ScriptHandler,
    ) {
        /**
         * Removes the injected script and then both listeners, matching everything install added.
         */
        fun release() {
            scriptHandler.remove()
            WebViewCompat.removeWebMessageListener(webView, ADDRESS_MESSAGE_OBJECT)
            WebViewCompat.removeWebMessageListener(webView, ORDER_STATUS_MESSAGE_OBJECT)
        }
    }
}
