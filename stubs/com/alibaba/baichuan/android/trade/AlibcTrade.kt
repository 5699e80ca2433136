// Stand-in for Alibaba Baichuan's com.alibaba.baichuan.android.trade.AlibcTrade (Taobao trade SDK, not served):
// there is no Taobao app or trade service here, so opening a page reports failure through the callback.
package com.alibaba.baichuan.android.trade

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams

object AlibcTrade {
    const val FAIL_CODE_UNAVAILABLE = -1

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun openByUrl(
        activity: Activity?,
        identity: String?,
        url: String?,
        webView: WebView?,
        webViewClient: WebViewClient?,
        webChromeClient: WebChromeClient?,
        showParams: AlibcShowParams?,
        taokeParams: AlibcTaokeParams?,
        trackParams: MutableMap<String, String>?,
        callback: AlibcTradeCallback?,
    ): Int {
        Handler(Looper.getMainLooper()).post {
            callback?.onFailure(FAIL_CODE_UNAVAILABLE, "Taobao trade is unavailable")
        }
        return FAIL_CODE_UNAVAILABLE
    }
}
