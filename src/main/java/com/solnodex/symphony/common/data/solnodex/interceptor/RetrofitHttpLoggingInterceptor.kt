/*
 * Logs each request and response that passes through the chain, at a level chosen through
 * setPrintLevel. NetworkLogPrivacyPolicy decides for each URL whether headers and bodies may
 * appear and supplies the target text printed in place of the raw URL. intercept numbers each
 * exchange with a synchronized counter so request and response lines can be paired, logs the
 * request, times chain.proceed, and then hands the response to logForResponse. A response body
 * read for logging is replaced by a new body holding the same bytes, so callers can still consume
 * it. Every line goes through log together with its exchange number.
 */
package com.solnodex.symphony.common.data.solnodex.interceptor

import java.io.IOException
import java.nio.charset.Charset
import java.util.Locale
import okhttp3.Connection
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.http.promisesBody
import okio.Buffer

class RetrofitHttpLoggingInterceptor(tag: String) : Interceptor {

    fun log(index: Int, message: String?) {
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // The counter is advanced under a lock so that concurrent calls each get a distinct
        // number; the first call gets 1.
        val currentIndex = synchronized(this) {
            index += 1
            index
        }

        val request = chain.request()
        // With the default level NONE the request is forwarded without any logging, although the
        // counter has already advanced.
        if (printLevel === Level.NONE) {
            return chain.proceed(request)
        }

        logForRequest(request, chain.connection(), currentIndex)

        val t1 = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            // For sensitive URLs only the exception class name, such as "SocketTimeoutException",
            // is logged, because toString() would include the message. The exception is rethrown
            // so the caller still sees the failure.
            val safeError = if (NetworkLogPrivacyPolicy.evaluate(request.url).isSensitive) {
                e::class.java.simpleName
            } else {
                e.toString()
            }
            log(index, "REQUEST■ $currentIndex ■<-- HTTP FAILED: $safeError")
            throw e
        }
        // Integer division truncates the elapsed time, so 1,999,999 ns is logged as 1 ms.
        val tookMs = (System.nanoTime() - t1) / 1000000

        return logForResponse(response, tookMs, currentIndex)
    }

    /**
     * Volatile so that a level set from another thread is seen by the next intercept call.
     */
    @Volatile
    private var printLevel = Level.NONE

    fun setPrintLevel(level: Level) {
        printLevel = level
    }

    /**
     * BASIC logs only the start and END lines. HEADERS adds headers, and BODY adds bodies as well.
     * Bodies are printed only inside the header branch, so a URL whose policy forbids headers
     * never has its body logged.
     */
    enum class Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    // 日志行数
    private var index = 0


    companion object {
        private val UTF8 = Charset.forName("UTF-8")
        /**
         * Applied as a character count to request bodies and as a byte count to response bodies.
         */
        private const val MAX_LOG_BODY_LENGTH = 10240 // 10KB
        private const val MAX_REQUEST_BODY_SIZE: Long = 102400 // 100KB
        private const val MAX_RESPONSE_BODY_SIZE: Long = 1048576 // 1MB

        private fun isPlaintext(mediaType: MediaType?): Boolean {
            // A missing content type is treated as text, so such a body is printed.
            if (mediaType == null) return true
            if (mediaType.type == "text") {
                return true
            }
            var subtype = mediaType.subtype
            subtype = subtype.lowercase(Locale.getDefault())
            // Substring checks let structured types match, for example "vnd.api+json" contains
            // "json".
            return subtype.contains("x-www-form-urlencoded") || subtype.contains("json") || subtype.contains(
                "xml"
            ) || subtype.contains("html") // 扩展常用类型
        }
    }

    /**
     * 以toString方式打印body
     */
    private fun bodyToString(request: Request, index: Int) {
        try {
            val copy = request.newBuilder().build()
            val buffer = Buffer()
            copy.body?.writeTo(buffer)

            var charset: Charset = UTF8
            val contentType = copy.body?.contentType()
            if (contentType != null) {
                // Falls back to UTF-8 when the Content-Type has no charset.
                charset = contentType.charset(UTF8) ?: UTF8
            }

            val bodyStr = buffer.readString(charset)
            // A 15,000-character body prints its first 10,240 characters plus a note giving the
            // total of 15,000.
            val displayBody = if (bodyStr.length > MAX_LOG_BODY_LENGTH) {
                "${bodyStr.substring(0, MAX_LOG_BODY_LENGTH)}... [已截断，总长度: ${bodyStr.length} chars]"
            } else {
                bodyStr
            }
            log(index, "REQUEST■ $index ■\tbody:$displayBody")
        } catch (e: Exception) {
            log(index, "REQUEST■ $index ■\tbody: [读取请求体失败] ${e.message}")
        }
    }


    /**
     * 打印请求信息
     *
     * @param request the request
     * @param connection the connection
     * @param index the log index
     */
    private fun logForRequest(request: Request, connection: Connection?, index: Int) {
        val networkLogDecision = NetworkLogPrivacyPolicy.evaluate(request.url)
        val logBody =
            printLevel === Level.BODY && networkLogDecision.logBody
        val logHeaders =
            (printLevel === Level.BODY || printLevel === Level.HEADERS)
                    && networkLogDecision.logHeaders

        val requestBody = request.body
        val hasRequestBody = requestBody != null

        // 获取 protocol，处理 connection 为空的情况
        val protocol = connection?.protocol() ?: Protocol.HTTP_1_1

        try {
            log(
                index,
                "REQUEST■ $index ■--> ${request.method} ${networkLogDecision.safeTarget} $protocol"
            )

            if (logHeaders) {
                val headers = request.headers
                val headersSize = headers.size
                for (i in 0 until headersSize) {
                    val name = headers.name(i)

                    // 打印常规Header
                    var value = headers.value(i)

                    log(index, "\tREQUEST■ $index ■$name: $value")
                }

                log(index, " ")

                if (logBody && hasRequestBody) {
                    // Bodies whose content type is not text-like are represented by a single
                    // placeholder line and are not read.
                    if (isPlaintext(requestBody!!.contentType())) {
                        bodyToString(request, index)
                    } else {
                        // 二进制流格式
                        log(index, "REQUEST■ $index ■\tbody: maybe [file part] , too large too print , ignored!")
                    }
                }
            }
        } catch (e: Exception) {
            log(index, e.message)
        } finally {
            // In the finally block, so the END line is written even if logging threw.
            log(index, "REQUEST■ $index ■--> END ${request.method}")
        }
    }

    /**
     * 打印响应信息（在合适的时机调用）
     *
     * @param response  the response
     * @param tookMs    the took ms
     * @param index the log index
     * @return the response
     */
    private fun logForResponse(response: Response, tookMs: Long, index: Int): Response {
        var response = response
        var builder = response.newBuilder()
        // The clone shares its body object with the response, so reading responseBody consumes the
        // original stream.
        val clone = builder.build()
        val responseBody = clone.body
        val requestUrl = clone.request.url
        val networkLogDecision = NetworkLogPrivacyPolicy.evaluate(requestUrl)

        val logBody =
            printLevel === Level.BODY && networkLogDecision.logBody
        val logHeaders =
            (printLevel === Level.BODY || printLevel === Level.HEADERS)
                    && networkLogDecision.logHeaders

        try {
            log(
                index,
                "RESPONSE■ $index ■<-- ${clone.code} ${clone.message} ${networkLogDecision.safeTarget} (${tookMs}ms）"
            )

            if (logHeaders) {
                val headers = clone.headers
                val headersSize = headers.size
                for (i in 0 until headersSize) {
                    val name = headers.name(i)
                    var value = headers.value(i)
                    log(index, "\tRESPONSE■ $index ■$name: $value")
                }

                log(index, " ")

                // promisesBody() is false for responses such as HEAD replies, 204 and 304, so
                // nothing is read from them.
                if (logBody && clone.promisesBody()) {
                    if (isPlaintext(responseBody?.contentType())) {
                        val contentLength = responseBody?.contentLength() ?: -1L
                        // A declared length above 1 MB logs only the size and leaves the body
                        // unread. An unknown length (-1) passes this check and the body is read in
                        // full.
                        if (contentLength > MAX_RESPONSE_BODY_SIZE) {
                            log(
                                index, "RESPONSE■ $index ■\tbody: [响应体过大，已截断显示] 大小: $contentLength bytes"
                            )
                        } else {
                            try {
                                val bytes = responseBody?.bytes() ?: ByteArray(0)
                                val displayBody = if (bytes.size > MAX_LOG_BODY_LENGTH) {
                                    String(bytes, 0, MAX_LOG_BODY_LENGTH, Charsets.UTF_8) +
                                            "... [已截断，总长度: ${bytes.size} bytes]"
                                } else {
                                    String(bytes, Charsets.UTF_8)
                                }
                                log(index, "RESPONSE■ $index ■\tbody:$displayBody")

                                // 用读取的字节创建新的 body
                                val newBody = ResponseBody.create(
                                    responseBody?.contentType(), bytes
                                )
                                builder = response.newBuilder()
                                // bytes() has drained the stream, so the returned response gets a
                                // fresh body built from the same bytes and content type.
                                response = builder.body(newBody).build()
                            } catch (e: Exception) {
                                log(
                                    index, "RESPONSE■ $index ■\tbody: [读取响应体失败] ${e.message}"
                                )
                            }
                        }
                    } else {
                        // 二进制流格式
                        log(index, "RESPONSE■ $index ■\tbody: maybe [file part] , too large too print , ignored!")
                    }
                }
            }
        } catch (e: Exception) {
            log(index, e.message)
        } finally {
            log(index, "RESPONSE■ $index ■<-- END HTTP")
        }
        // This is the rebuilt response when the body was read for logging, and otherwise the
        // response as received.
        return response
    }
}
