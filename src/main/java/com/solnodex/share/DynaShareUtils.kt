package com.solnodex.share

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.content.FileProvider
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import splitties.init.appCtx

/**
 * Shares web pages and images to WeChat through the WeChat OpenSDK. Every share returns false
 * when WeChat is not installed or refuses the request; nothing is sent then.
 */
object DynaShareUtils {

    // The WeChat app id of the product is not part of the sources.
    private const val WX_APP_ID = "YOUR_WX_APP_ID"
    private const val WECHAT_PACKAGE = "com.tencent.mm"
    // WeChat rejects a thumbnail above 32 KB.
    private const val THUMB_MAX_BYTES = 32 * 1024

    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(appCtx, WX_APP_ID, true).also { it.registerApp(WX_APP_ID) }
    }

    /**
     * thumbData is null when the bytes could not be decoded as an image.
     */
    class ThumbDataResult(val decodeSuccess: Boolean, val thumbData: ByteArray?)

    fun isWxInstalled(): Boolean = api.isWXAppInstalled()

    /**
     * Hands an intent that WeChat started the entry activity with to the SDK, which calls back
     * onReq or onResp of the handler.
     */
    fun handleIntent(intent: Intent, handler: IWXAPIEventHandler): Boolean = api.handleIntent(intent, handler)

    /**
     * Shares a web page card. The thumbnail is downloaded from thumbUrl; a failed download shares
     * the card without one.
     */
    suspend fun shareWebpage(
        target: ShareTarget,
        title: String,
        description: String,
        webpageUrl: String,
        thumbUrl: String?,
    ): Boolean {
        if (!isWxInstalled()) return false
        val thumb = thumbUrl?.takeIf { it.isNotBlank() }?.let { url ->
            withContext(Dispatchers.IO) {
                runCatching { URL(url).openStream().use { it.readBytes() } }.getOrNull()
            }?.let { buildImageThumbDataResult(it).thumbData }
        }
        val message = WXMediaMessage(WXWebpageObject(webpageUrl)).apply {
            this.title = title
            this.description = description
            thumbData = thumb
        }
        return send(target, message, "webpage")
    }

    /**
     * Shares an image file. WeChat reads it through this app's file provider, so it is granted
     * read access to the file's uri first.
     */
    suspend fun shareImageFile(target: ShareTarget, imageFile: File, thumbData: ByteArray?): Boolean {
        if (!isWxInstalled() || !imageFile.isFile) return false
        val uri = withContext(Dispatchers.IO) {
            FileProvider.getUriForFile(appCtx, "${appCtx.packageName}.wechat.fileprovider", imageFile)
        }
        appCtx.grantUriPermission(WECHAT_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val message = WXMediaMessage(WXImageObject().apply { imagePath = uri.toString() }).apply {
            this.thumbData = thumbData
        }
        return send(target, message, "img")
    }

    /**
     * Scales the image down to fit maxWidth x maxHeight and compresses it as JPEG, lowering the
     * quality until it is small enough for a WeChat thumbnail.
     */
    fun buildImageThumbDataResult(bytes: ByteArray, maxWidth: Int = 150, maxHeight: Int = 150): ThumbDataResult {
        val source = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: return ThumbDataResult(false, null)
        val scale = minOf(1f, maxWidth.toFloat() / source.width, maxHeight.toFloat() / source.height)
        val scaled = Bitmap.createScaledBitmap(
            source,
            (source.width * scale).toInt().coerceAtLeast(1),
            (source.height * scale).toInt().coerceAtLeast(1),
            true
        )
        var quality = 90
        var data: ByteArray
        do {
            data = ByteArrayOutputStream().use {
                scaled.compress(Bitmap.CompressFormat.JPEG, quality, it)
                it.toByteArray()
            }
            quality -= 10
        } while (data.size > THUMB_MAX_BYTES && quality > 10)
        if (scaled !== source) scaled.recycle()
        source.recycle()
        return ThumbDataResult(true, data)
    }

    private fun send(target: ShareTarget, message: WXMediaMessage, type: String): Boolean {
        val req = SendMessageToWX.Req().apply {
            transaction = type + System.currentTimeMillis()
            this.message = message
            scene = target.scene
        }
        return api.sendReq(req)
    }
}
