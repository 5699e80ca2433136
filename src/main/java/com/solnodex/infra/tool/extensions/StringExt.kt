package com.solnodex.infra.tool.extensions

import android.util.Base64
import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder

/** Base64 (NO_WRAP) string -> UTF-8 */
fun String.base64ToString(): String {
    // Android Base64.decode throws IllegalArgumentException on malformed input. It is not caught
    // here.
    val bytes = Base64.decode(this, Base64.NO_WRAP)
    return String(bytes, Charsets.UTF_8)
}

/** 1..N whitespace -> single ' ' */
fun String.formatInputBlank(): String {
    return this.replace(Regex("\\s+"), " ")
}

/** null/empty -> fallback */
inline fun String?.ifEmpty(fallback: String): String {
    // Only null or "" take the fallback; whitespace-only strings are kept.
    return if (isNullOrEmpty()) fallback else this
}

/** filesystem path exists? Guarded by try/catch. */
fun String.isFileExists(): Boolean {
    // A blank path returns false without touching the filesystem.
    if (isBlank()) return false

    return try {
        File(this).exists()
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

/** Emoji-safe shortening by code points. */
fun String.takeEmoji(count: Int): String {
    if (count <= 0) return ""
    // code point count <= count
    if (codePointCount(0, length) <= count) {
        return this
    }

    val sb = StringBuilder()
    // code point
    var offset = 0
    var i = 0
    // Counts code points, not grapheme clusters. For example, "a😀b".takeEmoji(2) gives "a😀", which
    // is three chars. Multi-code-point emoji can still be cut.
    while (i < count && offset < length) {
        val codePoint = codePointAt(offset)
        sb.appendCodePoint(codePoint)
        offset += Character.charCount(codePoint)
        i++
    }
    return sb.toString()
}

/** UTF-8 string -> Base64 (NO_WRAP) */
fun String.toBase64(): String {
    return Base64.encodeToString(this.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}

/** Capitalize first letter; null/empty -> "". */
fun String?.toCapitalized(): String {
    if (this.isNullOrEmpty()) return ""
    return this.replaceFirstChar {
        it.titlecase()
    }
}

/** URL-decode (UTF-8). Returns "" on error (logs stack trace). */
fun String?.urlDecode(): String {
    return try {
        // Decoding turns '+' into a space.
        URLDecoder.decode(this, "UTF-8")
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/** URL-encode (UTF-8). Returns "" on error (logs stack trace). */
fun String?.urlEncode(): String {
    return try {
        // Spaces become '+', not %20.
        URLEncoder.encode(this, "UTF-8")
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}
