/*
 * Inspects each response that passes through the chain and, when its JSON body carries one of a
 * fixed set of token-failure codes, gets a new platform token and sends the request again once
 * with it in the x-token header. handleIntercept reads the body from a buffered copy, so the
 * original response is still usable when it is returned unchanged. Bodies that are encoded, not
 * text, empty or in an unsupported charset are returned untouched. The refresh runs under a lock
 * on the interceptor instance, and the stored token is compared with the one the request carried,
 * so concurrent failures lead to one getNewToken call.
 */
package com.solnodex.symphony.common.data.solnodex.interceptor

import android.text.TextUtils
import com.solnodex.infra.log.DynaLog
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.symphony.common.data.solnodex.DynaHostManager
import com.solnodex.symphony.common.data.solnodex.DynaTokenApi
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.manager.TokenManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.nio.charset.UnsupportedCharsetException
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.Retrofit

class PlatformTokenInterceptor : DynaApiInterceptor() {
    private val gson = Gson()
    /**
     * Matched exactly against DynaResponse.code, so a code differing only in case or padding does
     * not trigger a refresh.
     */
    private val tokenRefreshCodes = setOf(
        "A00001", "A00005", "A00006", "B00007"
    )

    override fun handleIntercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val newRequest = request.newBuilder().build()
        val response = chain.proceed(newRequest)
        // 1. 拿响应体
        try {
            // A response without a body cannot carry a token code, so it is passed on as is.
            val responseBody = response.body ?: return response
            // 2. 获取内容长度
            val contentLength = responseBody.contentLength()

            // 3. 检查内容是否被编码（返回 true 表示已被编码且无法直接解析）
            if (bodyEncoded(response.headers)) {
                // With gzip or any other non-identity encoding the buffered bytes are not readable
                // text, so no token check is attempted.
                DynaLog.e("解析异常1：bodyEncoded 失败")
                return response
            }

            // 4. 获取响应体的字节流（使用 source 避免一次性占用大量内存）
            val source = responseBody.source()
            // Loads the whole body into source.buffer without consuming it, so whoever reads the
            // returned response still gets every byte.
            source.request(Long.MAX_VALUE) // 缓冲整个流
            val buffer = source.buffer
            // 5. 确定字符集
            var charset: Charset? = UTF8
            val contentType = responseBody.contentType()
            if (contentType != null) {
                // The charset comes from the Content-Type parameter; with no such parameter it
                // falls back to UTF-8.
                charset = try {
                    contentType.charset(UTF8)
                } catch (e: UnsupportedCharsetException) {
                    return response // 字符集无效，直接返回原响应
                }
            }

            // 6. 判断是否为可读文本（如 JSON、XML 等），避免解析二进制数据
            if (!isPlaintext(buffer)) {
                return response
            }

            // 7. 如果内容为空或字符集为空，直接返回
            if (contentLength == 0L || charset == null) {
                // contentLength is -1 when the length is unknown, for example with a chunked body,
                // so such bodies pass this check and are still inspected.
                DynaLog.e("解析异常3：contentLength == 0 || charset == null")
                return response
            }

            // 8. 读取响应体字符串（使用 clone() 避免影响原 buffer）
            val responseStr = buffer.clone().readString(charset)
            // 8. 判断是否是Token更新/过期
            val needRefreshToken = isTokenExpiredOrInvalid(responseStr)
            // 9. Token过期，重新获取并重发请求
            if (needRefreshToken) {
                // The token this response was sent with (the header interceptor adds it later in the
                // chain, so it is read from the response's request). If another thread already
                // replaced it, the token check inside the lock sees a different value and reuses it
                // instead of refreshing again.
                val oldToken = response.request.header("x-token") ?: TokenManager.getToken()?.token
                // 同步获取新Token
                synchronized(this) {
                    // The stored token is read again inside the lock because another thread may
                    // have refreshed it while this one was waiting. When nothing is stored and the
                    // request carried no header, both values are null and a refresh happens.
                    var newToken = TokenManager.getToken()?.token
                    if (oldToken == newToken) {
                        // token没有被改变 需要更新token
                        newToken = getNewToken()
                    }
                    // An empty result from getNewToken means the refresh failed; the caller then
                    // receives the original response with its token error code.
                    if (newToken.isNullOrEmpty()) {
                        DynaLog.e("解析异常4：获取新Token异常")
                        return response
                    } else {
                        DynaLog.e("获取到新的token")
                        // 重新构建Request
                        val newRequest = chain.request()
                            .newBuilder()
                            .removeHeader("x-token")
                            .header("x-token", newToken)
                            .build()
                        DynaLog.e("开始重新请求")
                        // The first response is closed before the chain proceeds a second time.
                        // The retried response is returned without being checked again, so each
                        // call is resent at most once.
                        response.close()
                        // 重新请求
                        return chain.proceed(newRequest)
                    }
                }
            }
            return response
        } catch (e: Exception) {
            // Any failure while inspecting is logged, and the response that was already received
            // is returned.
            DynaLog.e("解析异常2：", e)
        }
        return response
    }

    /**
     * 判断响应内容是否经过编码（非 identity）
     */
    private fun bodyEncoded(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"]
        // Returns false when the header is missing or is "identity" in any letter case.
        return contentEncoding != null && !contentEncoding.equals("identity", ignoreCase = true)
    }

    /**
     * 判断返回的json字符串是否属于token过期
     */
    private fun isTokenExpiredOrInvalid(responseBody: String): Boolean {
        try {
            // 根据实际API返回的数据结构调整
            val response: DynaResponse<Any> = gson.fromJson(
                responseBody,
                object : TypeToken<DynaResponse<Any>>() {}.type
            )
            // 授权码在定义范围内 就说明是过期的token
            return tokenRefreshCodes.contains(response.code)
        } catch (e: Exception) {
            // A body that is not parseable as DynaResponse (an error page, an array) carries no
            // token code, so it is passed on without a refresh.
            return false
        }
    }

    companion object {
        private const val NOT_TOKEN_JSON = Int.MIN_VALUE
        private val UTF8 = StandardCharsets.UTF_8
        private var lastToastShowTime: Long = 0
        /**
         * Matched as a substring of the full request URL by isRequestPlatformToken.
         */
        const val TOKEN_URL: String = "/dyna-foundation/auth/token"

        /**
         * Returns true if the body is plaintext.
         */
        fun isPlaintext(buffer: Buffer): Boolean {
            try {
                val prefix = Buffer()
                // Samples at most the first 64 bytes and decodes at most 16 code points from them.
                // For example, a body beginning with a NUL byte is rejected, while tabs and
                // newlines are accepted because they are whitespace.
                val byteCount = if (buffer.size < 64) buffer.size else 64
                // copyTo leaves the source buffer unchanged, so the body can still be read in full
                // afterward.
                buffer.copyTo(prefix, 0, byteCount)
                for (i in 0..15) {
                    if (prefix.exhausted()) {
                        break
                    }
                    val codePoint = prefix.readUtf8CodePoint()
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                }
                return true
            } catch (_: EOFException) {
                return false // Truncated UTF-8 sequence.
            }
        }

        /**
         * 判断是否是访问token的请求
         */
        fun isRequestPlatformToken(originalRequest: Request): Boolean {
            return originalRequest.url.toString().contains(TOKEN_URL)
        }

        /**
         * 请求新的平台token
         */
        fun getNewToken(): String {
            // A new Retrofit instance is built on each call, using the current host and the shared
            // OkHttp client.
            val baseUrl = DynaHostManager.host
            val client = DynaNetworkClient.getOkHttpClient()

            val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
            val service = retrofit.create(DynaTokenApi::class.java)
            val accessKeyId = "YOUR_ACCESS_KEY_ID"
            val accessKeySecret = "YOUR_ACCESS_KEY_SECRET"
            val response = service.getToken(accessKeyId, accessKeySecret)
            try {
                // execute() is synchronous. It runs on the intercepting thread while
                // handleIntercept holds the lock, so other threads that need a refresh wait for
                // it.
                val responseBody = response.execute()
                // The call succeeds only when the HTTP status is 200 and the body code is
                // "000000". TextUtils.equals is null-safe, so a missing body yields false here
                // rather than an exception.
                if (responseBody.code() == 200) {
                    if (TextUtils.equals(responseBody.body()?.code, "000000")) {
                        val platformToken = responseBody.body()!!.data!!
                        val newToken = platformToken.token
                        // 存储新的token
                        TokenManager.saveToken(platformToken)
                        DynaLog.e("获取了新的平台token")
                        return newToken
                    }
                } else {
                    return ""
                }
            } catch (_: IOException) {

            }
            // Reached on a 200 status with any other body code, and after an IOException. Like the
            // non-200 branch, it returns an empty string, which the caller treats as failure.
            return ""
        }
    }
}
