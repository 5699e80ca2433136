/*
 * A suspendable interceptor receives a chain, can replace its request, and calls proceed to
 * continue toward the engine.
 */
package com.solnodex.lib.image.interceptor

import com.solnodex.lib.image.engine.EngineRequest
import com.solnodex.lib.image.engine.EngineResult

// ==================== 拦截 ====================

interface Interceptor {
    suspend fun intercept(chain: Chain): EngineResult

    interface Chain {
        val request: EngineRequest
        suspend fun proceed(request: EngineRequest): EngineResult
    }
}
