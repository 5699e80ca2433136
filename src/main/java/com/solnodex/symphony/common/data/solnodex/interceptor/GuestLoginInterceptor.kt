/*
 * Makes sure a guest session exists before requests to the dyna host are sent, and retries once
 * after a guest re-login when the response body reports code B00003. Excluded passport and token
 * paths pass straight through. If a guest login is needed, it runs synchronously first, and a
 * failure returns a 401 built locally. After proceeding, the interceptor peeks at the body. For a
 * user who is not logged in, an expired code closes the response, resets the session, logs in
 * again and repeats the request. A logged-in user's expired response is returned as it is.
 */
package com.solnodex.symphony.common.data.solnodex.interceptor

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject

/**
 * 游客登录拦截器
 * 
 * 功能：
 * 1. 在 authCookie 为空时触发游客登录
 * 2. 检测响应中的 B00003 错误码（authCookie 过期），重新登录后重试
 */
class GuestLoginInterceptor : DynaApiInterceptor() {

    companion object {
        private const val TAG = "GuestLoginInterceptor"
        /**
         * Caps the peeked bytes; a longer body is cut short, its JSON then usually fails to parse,
         * and the check returns false.
         */
        private const val PEEK_BODY_BYTES = 4096L
        
        /**
         * 不需要游客登录检查的接口白名单
         */
        private val EXCLUDED_URLS = listOf(
            "/dyna-passport/user/guest/visit",  // 游客登录接口
            "/dyna-foundation/auth/token",  // Token 接口
            "/dyna-passport/user/account/info"  // 账号信息接口
        )
    }

    override fun handleIntercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val safeTarget = NetworkLogPrivacyPolicy.evaluate(originalRequest.url).safeTarget

        // 检查是否为白名单接口
        if (isExcludedRequest(originalRequest)) {
            return chain.proceed(originalRequest)
        }

        // 通过 AccountSessionProvider 访问登录状态
        val sessionProvider = AccountSessionProvider
        
        // 1. 请求前校验：authCookie 为空时触发游客登录
        if (sessionProvider.isGuestLoginRequired) {
            DynaLog.d("GuestLoginInterceptor: authCookie 为空，触发游客登录")
            
            // 同步登录，等待完成后再继续
            val loginSuccess = sessionProvider.ensureLoginStateSync()
            if (!loginSuccess) {
                // 登录失败，返回 401
                DynaLog.e("GuestLoginInterceptor: 游客登录失败，返回 401")
                // Returned without calling proceed, so the original request is never sent.
                return createUnauthorizedResponse(originalRequest)
            }
            DynaLog.d("GuestLoginInterceptor: 游客登录成功，继续请求")
        }

        // 2. 执行请求
        val response = chain.proceed(originalRequest)

        // 3. 响应后检测：查看是否为 B00003 错误（authCookie 过期）
        if (isAuthExpiredResponse(response)) {
            /*
             * 区分游客和正式用户的 authCookie 过期处理
             * - 游客 authCookie 过期：重新登录并重试
             * - 正式用户 authCookie 过期：交由 TokenInterceptor 处理
             */
            if (!sessionProvider.isLoginUser) {
                DynaLog.d("GuestLoginInterceptor: 检测到游客 authCookie 过期，触发重新登录并重试: $safeTarget")

                // 关闭原始响应
                response.close()

                // 同步账户状态并重新登录
                sessionProvider.handleAuthCookieExpired()
                // On failure the closed response is dropped and a 401 is built locally instead.
                val loginSuccess = sessionProvider.ensureLoginStateSync(true)
                if (!loginSuccess) {
                    DynaLog.e("GuestLoginInterceptor: 游客重新登录失败，返回 401")
                    return createUnauthorizedResponse(originalRequest)
                }

                // The retried response is returned without another B00003 check, so each call
                // triggers at most one re-login here.
                DynaLog.d("GuestLoginInterceptor: 游客重新登录成功，重试请求: $safeTarget")

                // 重试一次
                return chain.proceed(originalRequest)
            } else {
                // The response is returned unchanged, including its B00003 body.
                DynaLog.d("GuestLoginInterceptor: 正式用户 authCookie 过期，交由 TokenInterceptor 处理")
                // 此处直接放行
            }
        }

        return response
    }

    /**
     * 检查是否为白名单请求
     */
    private fun isExcludedRequest(request: Request): Boolean {
        val url = request.url.toString()
        // Matching is by substring on the whole URL, so a query string that contains one of these
        // paths also skips the checks.
        return EXCLUDED_URLS.any { excludedUrl ->
            url.contains(excludedUrl)
        }
    }

    /**
     * 检查响应是否为 authCookie 过期错误
     *
     * 重要：必须使用 peekBody 而不是 body，因为 body 会消耗掉输入流，
     * 导致上层 Retrofit 转换器无法读取响应体。
     */
    private fun isAuthExpiredResponse(response: Response): Boolean {
        return try {
            // 使用 peekBody 而不是 body，避免消耗掉输入流
            val responseBody = response.peekBody(PEEK_BODY_BYTES)
            val bodyString = responseBody.string()
            val json = JSONObject(bodyString)
            // optString gives an empty string when code is missing, so only a top-level code of
            // exactly "B00003" counts; a body that is not a JSON object throws and yields false.
            json.optString("code") == "B00003"
        } catch (e: Exception) {
            // 解析失败，不是 JSON 格式
            false
        }
    }

    /**
     * 创建 401 响应
     */
    private fun createUnauthorizedResponse(request: Request): Response {
        // The request is attached so callers and converters see an ordinary 401, and the JSON body
        // carries code "401" for code that reads the response envelope.
        return Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .code(401)
            .message("Unauthorized")
            .body(
                """{"code":"401","message":"Guest login failed","data":null}"""
                    .toResponseBody("application/json; charset=utf-8".toMediaTypeOrNull())
            )
            .build()
    }
}
