package com.solnodex.infra.tool.network

import java.net.HttpURLConnection
import java.net.URL

object FileUtils {
    /**
     * Size of a remote file from a HEAD request's Content-Length; -1 when the server does not say
     * or the request fails. Blocks, so call it off the main thread.
     */
    fun getRemoteFileSize(fileUrl: String): Long {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(fileUrl).openConnection() as HttpURLConnection
            connection.requestMethod = "HEAD"
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            if (connection.responseCode in 200..299) connection.contentLengthLong else -1L
        } catch (e: Exception) {
            -1L
        } finally {
            connection?.disconnect()
        }
    }
}
