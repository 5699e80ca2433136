/*
 * Checks an optional H5 link and returns the trimmed URL only when it parses as an http or https
 * URI with a non-blank host.
 */
package com.solnodex.component.mall.order

import java.net.URI
import java.util.Locale

internal fun String?.asSafeH5UrlOrNull(): String? {
    val url = this?.trim()?.takeIf { it.isNotBlank() } ?: return null
    // Input that cannot be parsed gives null instead of throwing.
    val uri = runCatching { URI(url) }.getOrNull() ?: return null
    val scheme = uri.scheme?.lowercase(Locale.ROOT) ?: return null
    if (scheme !in setOf("http", "https")) return null
    // A value such as "https:path" has a scheme but no host, so it is rejected.
    if (uri.host.isNullOrBlank()) return null
    return url
}
