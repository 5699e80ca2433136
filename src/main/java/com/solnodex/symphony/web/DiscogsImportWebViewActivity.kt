/*
 * Shows a URL in a WebView screen that starts in the loading state, shows the minibar and may open
 * external URLs. The screen also rewrites the WebView user agent. startUrl launches it, passing
 * the URL and an optional title in the Intent.
 */
package com.solnodex.symphony.web

import com.solnodex.symphony.web.WebViewActivity.WebStatus
import android.content.Context
import android.content.Intent
import android.webkit.WebSettings
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.databinding.ActivityWebViewBinding

class DiscogsImportWebViewActivity : WebViewActivity() {
    override val bindingClazz: Class<ActivityWebViewBinding>
        get() = ActivityWebViewBinding::class.java

    override fun isShowMinibar(): Boolean = true
    override val initPageStatus: WebStatus
        get() = WebStatus.LOADING

    override val enableOpenExternalUrl: Boolean
        get() = true

    override fun updateWebSettings(settings: WebSettings) {
        val ua = settings.userAgentString
        // replace removes every "; wv" token, the marker Android puts in a WebView user agent, so
        // pages see a browser-style agent. A user agent without the token is left as it is.
        val targetUa = ua.replace("; wv", "")
        DynaLog.d("userAgentString: $ua -> $targetUa")
        settings.userAgentString = targetUa
    }

    companion object {
        fun startUrl(context: Context, url: String, title: String? = null) {
            DynaLog.d("打开discogs导入url: $url")
            val ins =
                Intent(context, DiscogsImportWebViewActivity::class.java).apply {
                    putExtra(WebViewActivity.KEY_URL, url)
                    // The title extra is added only when a title is given.
                    title?.let {
                        putExtra(WebViewActivity.KEY_TITLE, it)
                    }
                }
            context.startActivity(ins)
        }
    }
}
