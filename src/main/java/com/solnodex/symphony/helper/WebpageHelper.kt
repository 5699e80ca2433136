package com.solnodex.symphony.helper

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.solnodex.symphony.web.WebViewActivity

/**
 * Opens web pages: in the app's WebViewActivity, or with the system's handler for the url.
 */
object WebpageHelper {

    @JvmStatic
    fun openUrlInBrowser(
        context: Context,
        url: String,
        title: String? = null,
        showMinibar: Boolean = false,
        external: Boolean = false
    ) {
        if (external) {
            openUrlInExternal(context, url)
        } else {
            WebViewActivity.startUrl(context, url, title, showMinibar)
        }
    }

    /**
     * A url that nothing can open is ignored.
     */
    @JvmStatic
    fun openUrlInExternal(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
