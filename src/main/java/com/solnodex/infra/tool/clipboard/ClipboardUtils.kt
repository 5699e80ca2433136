/*
 * Wraps the system clipboard so the app can write text, intents or URIs as the primary clip and
 * read back only its first item. Each write replaces the whole clip. Each read returns null when
 * there is no primary clip or the clip has no items. Listener registration passes straight through
 * to the manager, so callers must remove every listener they add.
 */
package com.solnodex.infra.tool.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri

import splitties.init.appCtx

/**
 * 提供基于剪切板的便捷操作
 *
 */
internal object ClipboardUtils {
    /**
     * A getter, not a stored value: each access calls getSystemService on the application context
     * again.
     */
    private val clipboardManager
        get() = appCtx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    fun addOnChangedListener(listener: ClipboardManager.OnPrimaryClipChangedListener) {
        clipboardManager.addPrimaryClipChangedListener(listener)
    }

    fun clear() {
        // Clearing stores an empty plain-text clip instead of removing it, so hasClip stays true
        // and getText yields empty text rather than null.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""))
    }

    fun copyIntent(intent: Intent, label: String = "intent") {
        val newIntent = ClipData.newIntent(label, intent)
        clipboardManager.setPrimaryClip(newIntent)
    }

    fun copyText(text: CharSequence, label: String = "text") {
        val newPlainText = ClipData.newPlainText(label, text)
        clipboardManager.setPrimaryClip(newPlainText)
    }

    fun copyUri(uri: Uri, label: String = "uri") {
        // The content resolver is passed so the clip description can carry the MIME type of the
        // URI.
        val newUri = ClipData.newUri(appCtx.contentResolver, label, uri)
        clipboardManager.setPrimaryClip(newUri)
    }

    fun getIntent(): Intent? {
        val primaryClip: ClipData = clipboardManager.primaryClip ?: return null
        if (primaryClip.itemCount == 0) return null
        // Only item 0 is read; this is null when that item holds text or a URI instead of an
        // intent.
        return primaryClip.getItemAt(0).intent
    }

    fun getText(): CharSequence? {
        val primaryClip: ClipData = clipboardManager.primaryClip ?: return null
        if (primaryClip.itemCount == 0) return null
        return primaryClip.getItemAt(0).text
    }

    fun getTextOrDefault(defaultValue: String = ""): String {
        // For example, an empty clipboard or a clip holding only a URI gives defaultValue, which
        // is "" unless a caller passes another value.
        return getText()?.toString() ?: defaultValue
    }

    fun getUri(): Uri? {
        val primaryClip: ClipData = clipboardManager.primaryClip ?: return null
        if (primaryClip.itemCount == 0) return null
        return primaryClip.getItemAt(0).uri
    }

    fun hasClip(): Boolean {
        return clipboardManager.hasPrimaryClip()
    }

    fun hasText(): Boolean {
        if (!hasClip()) return false
        val primaryClip: ClipData = clipboardManager.primaryClip ?: return false
        if (primaryClip.itemCount == 0) return false
        // True only when the first item carries text; a clip holding only an intent or URI gives
        // false.
        return primaryClip.getItemAt(0).text != null
    }

    fun removeOnChangedListener(listener: ClipboardManager.OnPrimaryClipChangedListener) {
        clipboardManager.removePrimaryClipChangedListener(listener)
    }
}
