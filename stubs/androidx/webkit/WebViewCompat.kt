// Stand-in for the members of androidx.webkit >= 1.10 that the mall's shipping bridge calls (WebViewCompat's message
// listeners and document-start scripts, ScriptHandler, WebMessageCompat.type); the registry serves webkit 1.4.0 only,
// which the rest of the app uses. These classes take the place of 1.4.0's WebViewCompat and WebMessageCompat. No
// WebView provider with these features runs here, so WebViewFeature reports them unsupported and the bridge stays off;
// what is registered is kept per WebView so that removing it is real.
package androidx.webkit

import android.net.Uri
import android.webkit.WebView
import java.util.WeakHashMap

object WebViewCompat {
    interface WebMessageListener {
        fun onPostMessage(
            view: WebView,
            message: WebMessageCompat,
            sourceOrigin: Uri,
            isMainFrame: Boolean,
            replyProxy: JavaScriptReplyProxy,
        )
    }

    private val listeners = WeakHashMap<WebView, MutableMap<String, WebMessageListener>>()
    private val scripts = WeakHashMap<WebView, MutableList<String>>()

    @JvmStatic
    fun addWebMessageListener(webView: WebView, jsObjectName: String, allowedOriginRules: Set<String>, listener: WebMessageListener) {
        val named = listeners.getOrPut(webView) { mutableMapOf() }
        require(jsObjectName !in named) { "$jsObjectName is already registered" }
        named[jsObjectName] = listener
    }

    @JvmStatic
    fun removeWebMessageListener(webView: WebView, jsObjectName: String) {
        listeners[webView]?.remove(jsObjectName)
    }

    @JvmStatic
    fun addDocumentStartJavaScript(webView: WebView, script: String, allowedOriginRules: Set<String>): ScriptHandler {
        val list = scripts.getOrPut(webView) { mutableListOf() }
        list += script
        return ScriptHandler { list.remove(script) }
    }
}

fun interface ScriptHandler {
    fun remove()
}

class WebMessageCompat @JvmOverloads constructor(val data: String?, val ports: Array<WebMessagePortCompat>? = null) {
    val type: Int get() = TYPE_STRING

    companion object {
        const val TYPE_STRING = 0
    }
}
