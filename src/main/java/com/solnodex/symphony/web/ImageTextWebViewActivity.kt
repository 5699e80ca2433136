/*
 * Shows an image-text post page in a WebView screen that allows full screen and reports the viewed
 * post to analytics. startUrl puts the URL into the Intent, along with the title, post id and post
 * title when they are given. On first access, analyticsContentInfo reads the post id and title
 * back from that Intent through buildContentInfo and passes them on as the analytics content info.
 */
package com.solnodex.symphony.web

import com.solnodex.symphony.web.WebViewActivity.WebStatus
import android.content.Context
import android.content.Intent
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.databinding.ActivityWebViewBinding

class ImageTextWebViewActivity : WebViewActivity() {
    override val bindingClazz: Class<ActivityWebViewBinding>
        get() = ActivityWebViewBinding::class.java

    override fun isShowMinibar(): Boolean = true
    override val initPageStatus: WebStatus
        get() = WebStatus.SUCCESS

    override val enableFullScreenMode: Boolean
        get() = true

    override val enableOpenExternalUrl: Boolean
        get() = true

    override var analyticsPageInfo: AnalyticsPageInfoProperty? =
        AnalyticsPageInfoProperty(
            "post底层页",
        )

    /**
     * lazy delays reading the Intent until first use. While the activity is being constructed it
     * has no Intent yet, so an eager read would fail.
     */
    override val analyticsContentInfo by lazy {
        buildContentInfo(this)
    }

    companion object {
        fun startUrl(context: Context, url: String, title: String?, postId: String?, postTitle: String?) {
            DynaLog.d("打开图文url: $url")
            val ins =
                Intent(context, ImageTextWebViewActivity::class.java).apply {
                    putExtra(WebViewActivity.KEY_URL, url)
                    // Null arguments are skipped, so the extra is absent and reads back as null.
                    postId?.let {
                        putExtra(KEY_POST_ID, it)
                    }
                    postTitle?.let {
                        putExtra(KEY_POST_TITLE, it)
                    }
                    title?.let {
                        putExtra(WebViewActivity.KEY_TITLE, it)
                    }
                }
            context.startActivity(ins)
        }

        // 内容id key
        private const val KEY_POST_ID: String = "__pid"

        // 内容title key
        private const val KEY_POST_TITLE: String = "__ptt"

        private fun buildContentInfo(
            it: ImageTextWebViewActivity,
        ): AnalyticsContentInfoProperty {
            // Either value is null when startUrl was given null for it.
            val pid = it.intent.getStringExtra(KEY_POST_ID)
            val title = it.intent.getStringExtra(KEY_POST_TITLE)
            return AnalyticsContentInfoProperty(title, pid)
        }
    }
}
