package com.solnodex.component.mall.impl.data.remote

/**
 * The text a mall screen shows for a failed call. A MallRemoteDataException carries the server's
 * message (or the data source's own Chinese fallback), so its non-blank message is shown; any other
 * failure (network, parsing, programming errors) shows the screen's fallback.
 */
internal fun Throwable.mallUserMessage(fallback: String): String {
    return (this as? MallRemoteDataException)?.message?.takeIf { it.isNotBlank() } ?: fallback
}
