/*
 * Wraps one image source string, which may be local or remote. The default id comes from
 * System.nanoTime(), and remoteUrl defaults to the source only when isRemoteImageSource accepts
 * it.
 */
package com.solnodex.symphony.knowledge.records.storeowner.model

import android.net.Uri

data class OwnerImageItem(
    val id: String = "image_${System.nanoTime()}",
    val source: String,
    val remoteUrl: String? = source.takeIf { isRemoteImageSource(it) },
) {
    // Returns null rather than throwing if parsing fails.
    fun asUri(): Uri? = runCatching { Uri.parse(source) }.getOrNull()

    val isLocal: Boolean get() = remoteUrl.isNullOrBlank() && !isRemoteImageSource(source)

    // Prefers source when shouldKeepLocalDisplaySource allows it, otherwise remoteUrl, and falls
    // back to source.
    val displaySource: String get() = source.takeIf { shouldKeepLocalDisplaySource(it, remoteUrl) } ?: remoteUrl ?: source
}
