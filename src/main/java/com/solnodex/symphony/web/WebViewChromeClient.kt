/*
 * Handles the WebView's browser-side events for the activity: file choosing, fullscreen video,
 * titles, console logging and the video poster. A file chooser request stores the WebView's
 * callback and launches the chooser intent. The result handler later clears the stored callback
 * and replies with the picked URIs after HEIF conversion, or with null on cancel. Showing a custom
 * view attaches it to the fullscreen container and enters landscape fullscreen, and hiding it
 * leaves fullscreen. The launcher is registered during construction, so the client must be created
 * before the activity reaches STARTED.
 */
package com.solnodex.symphony.web

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.helper.HeifImageConverter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WebViewChromeClient(private val activity: WebViewActivity) : WebChromeClient() {

    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private val getContent: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val callback = filePathCallback
            filePathCallback = null
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                // 首先尝试标准方式解析
                var results: Array<Uri>? = WebChromeClient.FileChooserParams.parseResult(result.resultCode, data)
                // 如果标准方式返回空，尝试从 clipData 获取
                if (results == null || results.isEmpty()) {
                    results = parseClipData(data?.clipData)
                }
                // 如果还是空，尝试从 data 的 dataString 获取
                if (results == null || results.isEmpty()) {
                    val dataString = data?.dataString
                    if (!dataString.isNullOrEmpty()) {
                        results = arrayOf(Uri.parse(dataString))
                    }
                }
                // 检查并转换 HEIF/HEIC 格式
                activity.lifecycleScope.launch(Dispatchers.Main.immediate) {
                    activity.showLoading()
                    // When no source produced URIs, results is still null at this point, and that
                    // value is passed to the converter unchanged.
                    val convertedResults = HeifImageConverter.convertIfNeeded(activity, results)
                    DynaLog.d("receive selectCallback: $convertedResults")
                    activity.hideLoading()
                    // The reply runs on the main thread, after the loading indicator is hidden.
                    callback?.onReceiveValue(convertedResults)
                }
            } else {
                // 用户取消选择，传递 null
                callback?.onReceiveValue(null)
            }
        }

    /**
     * 解析 ClipData，提取所有 URI
     */
    private fun parseClipData(clipData: ClipData?): Array<Uri>? {
        // A missing or empty clip gives null, so callers can treat it like nothing picked; for
        // example, a clip with two items gives a two-element array.
        if (clipData == null || clipData.itemCount <= 0) return null
        
        val uris = Array(clipData.itemCount) { i ->
            val item = clipData.getItemAt(i)
            val uri = item.uri
            DynaLog.d("clipData[$i] uri: $uri")
            uri
        }
        return if (uris.isEmpty()) null else uris
    }

    /**
     * 返回 1x1 的透明占位视频封面
     */
    override fun getDefaultVideoPoster(): Bitmap {
        // A new bitmap starts zero-filled, so this single pixel is transparent.
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }

    override fun onConsoleMessage(message: ConsoleMessage?): Boolean {
        // Logs the source line number and the message text, then leaves the return value to the
        // default handling.
        DynaLog.d("WebView-console", "${message?.lineNumber()}:  ${message?.message()}")
        return super.onConsoleMessage(message)
    }

    override fun onHideCustomView() {
        super.onHideCustomView()
        // Fullscreen is left only when a custom view was actually shown, so a stray hide call does
        // not reset the layout.
        if (activity.customView == null) return
        activity.setFullScreenStatus(false)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        // The received title is used only outside fullscreen mode, when no explicit title is set
        // and the activity accepts it for this view; a null title blanks the bar.
        if (!activity.enableFullScreenMode 
            && !activity.hasExplicitTitle 
            && activity.shouldUseReceivedTitle(view, title)
        ) {
            activity.binding.titleBar.setTitle(title ?: "")
        }
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        super.onShowCustomView(view, callback)
        // A null view, or a second show while one is already displayed, is refused by telling the
        // callback right away that it was hidden.
        if (view == null || activity.customView != null) {
            callback?.onCustomViewHidden()
            return
        }
        // onHideCustomView checks customView to decide whether to leave fullscreen.
        activity.customView = view
        activity.customViewCallback = callback
        activity.binding.fullscreenContainer.visibility = View.VISIBLE
        activity.binding.fullscreenContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Video always asks for LEFT_LANDSCAPE, which applyFullScreenStatus maps to
        // SCREEN_ORIENTATION_LANDSCAPE.
        activity.setFullScreenStatus(true, ContainerOrientation.LEFT_LANDSCAPE)
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        // Only one pending callback is kept, and a new request replaces the previous one.
        this.filePathCallback = filePathCallback
        val intent = fileChooserParams.createIntent()
        DynaLog.d("$intent, extras=${intent.extras}")
        try {
            getContent.launch(intent)
        } catch (e: ActivityNotFoundException) {
            // With no app to handle the chooser, the stored callback is dropped and the request is
            // answered with null at once, so the page is not left waiting.
            DynaLog.d("no activity for file chooser: $e")
            this.filePathCallback = null
            filePathCallback.onReceiveValue(null)
        }
        // Returning true tells the WebView that this client handles the request and will reply
        // through the callback.
        return true
    }
}
