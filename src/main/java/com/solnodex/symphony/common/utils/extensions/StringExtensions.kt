/*
 * Provides string helpers for Base64 and URL encoding, whitespace collapsing, MD5, capitalization,
 * code-point truncation, file checks and Coil image preloading, plus a span helper. preloadImage
 * fires requests on a shared IO scope and returns at once, while syncPreloadImage suspends until
 * its request finishes. The file and URL helpers catch exceptions and fall back to false or an
 * empty string.
 */
package com.solnodex.symphony.common.utils.extensions

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TypefaceSpan
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import com.solnodex.symphony.common.utils.MD5Utils
import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import splitties.init.appCtx

private val coroutineScope = CoroutineScope(Dispatchers.IO)

fun String.base64ToString(): String {
    return String(android.util.Base64.decode(this, android.util.Base64.NO_WRAP))
}

fun String.formatInputBlank(): String {
    // Each whitespace run, tabs and newlines included, becomes one space: "a \t\n b" gives "a b",
    // and edge runs are not trimmed.
    return this.replace("\\s+".toRegex(), " ")
}

val String.md5: String?
    get() = MD5Utils.md5(this)

/**
 * A blank value such as " " is not empty, so it is returned as is.
 */
fun String?.ifEmpty(default: String): String = if (this.isNullOrEmpty()) default else this

fun String.isFileExists(): Boolean {
    if (this.isBlank()) return false
    return try {
        File(this).exists()
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

fun String.preloadImage(flutterPreload: Boolean = false) {
    coroutineScope.launch {
        SingletonImageLoader.get(appCtx).execute(
            ImageRequest.Builder(appCtx).data(this@preloadImage).build()
        )
    }
    if (flutterPreload) {
        coroutineScope.launch {
            FlutterPreloadImagesHelper.preloadImage(this@preloadImage)
        }
    }
}

suspend fun String.syncPreloadImage() {
    SingletonImageLoader.get(appCtx).execute(
        ImageRequest.Builder(appCtx).data(this@syncPreloadImage).build()
    )
}

/**
 * Counts code points rather than chars, so a surrogate-pair emoji is never split: "a😀b" with count
 * 2 gives "a😀".
 */
fun String.takeEmoji(count: Int): String {
    if (count <= 0) return ""

    if (this.codePointCount(0, this.length) <= count) return this

    val resultBuilder = StringBuilder()
    var charCount = 0
    var offset = 0

    while (offset < this.length && charCount < count) {
        val codePoint = this.codePointAt(offset)
        resultBuilder.appendCodePoint(codePoint)
        offset += Character.charCount(codePoint)
        charCount++
    }

    return resultBuilder.toString()
}

fun SpannableStringBuilder.textWeightMedium(builderAction: SpannableStringBuilder.() -> Unit): SpannableStringBuilder {
    val mediumSpan = TypefaceSpan("sans-serif-medium")
    // The span covers only the text that builderAction appends, and text inserted at its start
    // also takes the span.
    val start = this.length
    builderAction()
    setSpan(mediumSpan, start, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    return this
}

fun String.toBase64(): String {
    return android.util.Base64.encodeToString(
        this.toByteArray(Charsets.UTF_8),
        android.util.Base64.NO_WRAP
    )
}

fun String?.toCapitalized(): String {
    if (this.isNullOrEmpty()) return ""
    // Only the first char is title-cased and the rest is kept, so "hELLO" becomes "HELLO".
    return this[0].titlecase() + this.drop(1)
}

fun String?.urlDecode(): String {
    return try {
        URLDecoder.decode(this, "UTF-8")
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

fun String?.urlEncode(): String {
    return try {
        // This is form encoding, so spaces become "+"; null input reaches the catch and yields an
        // empty string.
        URLEncoder.encode(this, "UTF-8")
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}
