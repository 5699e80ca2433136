/*
 * Inspects each response on its way back through the OkHttp chain without consuming it: the whole
 * body is buffered, a copy is decoded as text, and its top-level "code" field is read. Codes in
 * logoutErrorCodes trigger AccountSessionProvider.serverLogout(), while bodies that are not a JSON
 * object are logged at most once per three seconds. NetworkLogPrivacyPolicy decides per URL
 * whether logs may show the URL and body or only the method and a safe target. Any failure during
 * inspection is logged and the original response is still returned.
 */
package com.solnodex.symphony.common.data.solnodex.interceptor

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import java.io.EOFException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.nio.charset.UnsupportedCharsetException
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import org.json.JSONObject

class TokenInterceptor : DynaApiInterceptor() {
    /**
     * Any Content-Encoding other than identity, such as gzip, means the buffered bytes are not
     * readable text, so inspection is skipped.
     */
    private fun bodyEncoded(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"]
        return contentEncoding != null && !contentEncoding.equals("identity", ignoreCase = true)
    }

    /**
     * Returns the "code" string, or an empty string when the field is absent; null only when the
     * body does not parse as a JSON object, such as "[1,2]" or HTML.
     */
    private fun isValidResponse(responseBody: String): String? {
        try {
            val jsonObject = JSONObject(responseBody)
            return jsonObject.optString("code")
        } catch (_: Exception) {
            return null
        }
    }

    override fun handleIntercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val privacyDecision = NetworkLogPrivacyPolicy.evaluate(request.url)
        val response = chain.proceed(request)
        try {
            val responseBody = response.body
            if (responseBody != null) {
                val contentLength = responseBody.contentLength()
                if (!bodyEncoded(response.headers)) {
                    val source = responseBody.source()
                    // Pulls the whole body into the source's buffer; reading a clone of it below
                    // leaves those bytes in place for whoever consumes the response next.
                    source.request(Long.MAX_VALUE)
                    val buffer = source.buffer

                    var charset: Charset? = UTF8
                    val contentType = responseBody.contentType()
                    if (contentType != null) {
                        try {
                            // A content type naming an unsupported charset ends inspection early
                            // and returns the response untouched.
                            charset = contentType.charset(UTF8)
                        } catch (_: UnsupportedCharsetException) {
                            return response
                        }
                    }
                    if (!isPlaintext(buffer)) {
                        return response
                    }
                    // contentLength is -1 when unknown, so only an explicit zero skips parsing; a
                    // body of unknown length is still read.
                    if (contentLength != 0L && charset != null) {
                        val bodyString = buffer.clone().readString(charset)

                        synchronized(this) {
                            val result = isValidResponse(bodyString)
                            if (result == null) {
                                // With the last log at t=1000 ms, a failure at 2500 is skipped and
                                // one at 4001 is logged, since only gaps over 3000 ms pass. The
                                // timestamp lives in the companion, so all instances share it.
                                if (System.currentTimeMillis() - lastToastShowTime > 3000L) {
                                    lastToastShowTime = System.currentTimeMillis()
                                    if (privacyDecision.isSensitive) {
                                        DynaLog.w(
                                            "接口返回非标准JSON: " +
                                                "method=${request.method}, " +
                                                "target=${privacyDecision.safeTarget}, category=NON_STANDARD_JSON"
                                        )
                                    } else {
                                        DynaLog.w(
                                            "当前需要弹出Toast:这里请请求失败了：" +
                                                "当前请求的接口是：${request.url}" +
                                                "当前解析的result：${bodyString}"
                                        )
                                    }
                                }
                            } else {
                                // An empty code, from a JSON object with no "code" field, matches
                                // nothing here and is ignored.
                                if (logoutErrorCodes.contains(result)) {
                                    AccountSessionProvider.serverLogout()
                                }
                            }
                        }
                    } else {
                        DynaLog.d("解析异常3：contentLength == 0 || charset == null")
                    }
                } else {
                    DynaLog.d("解析异常1: bodyEncoded 失败")
                }
            }
        } catch (e: Exception) {
            if (privacyDecision.isSensitive) {
                DynaLog.e(
                    "解析异常2: " +
                        "method=${request.method}, " +
                        "target=${privacyDecision.safeTarget}, " +
                        "exception=${e.javaClass.simpleName}"
                )
            } else {
                DynaLog.e("解析异常2: url= ${request.url}", e)
            }
        }
        return response
    }

    companion object {
        private val UTF8: Charset = StandardCharsets.UTF_8

        // Server error codes that force a logout of the current session
        private val logoutErrorCodes = setOf(
            "B00003",
            "B50022"
        )

        // Checks up to 16 code points of the first 64 bytes for non-whitespace control characters
        @Throws(EOFException::class)
        fun isPlaintext(buffer: Buffer): Boolean {
            try {
                val prefix = Buffer()
                val byteCount = if (buffer.size < 64L) buffer.size else 64L
                buffer.copyTo(prefix, 0L, byteCount)
                var i = 0
                // A NUL or other control character among the first 16 code points returns false at
                // once; tabs and newlines count as text. A body shorter than 16 code points passes
                // once the prefix runs out.
                while (i < 16 && !prefix.exhausted()) {
                    val codePoint = prefix.readUtf8CodePoint()
                    if (Character.isISOControl(codePoint).not() || Character.isWhitespace(codePoint)) {
                        i++
                        continue
                    }
                    return false
                }
                return true
            } catch (e: EOFException) {
                DynaLog.e("isPlaintext 报错", e)
                return false
            }
        }

        private const val NOT_TOKEN_JSON = Int.MIN_VALUE
        private var lastToastShowTime: Long = 0
    }
}
