/*
 * Applies subclass logic only to requests whose URL string starts with DynaHostManager.host, and
 * passes every other request on unchanged; subclasses put their work in handleIntercept.
 */
package com.solnodex.symphony.common.data.solnodex.interceptor

import com.solnodex.symphony.common.data.solnodex.DynaHostManager
import okhttp3.Interceptor
import okhttp3.Response

abstract class DynaApiInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return if (chain.request().url.toString().startsWith(DynaHostManager.host)) {
            handleIntercept(chain)
        } else {
            chain.proceed(chain.request())
        }
    }

    abstract fun handleIntercept(chain: Interceptor.Chain): Response

}
