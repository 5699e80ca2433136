/*
 * Runs interceptors in list order by building a new chain at the next index for each call. Once
 * every interceptor has proceeded, the engine executes the final request.
 */
package com.solnodex.lib.image.interceptor

import com.solnodex.lib.image.engine.EngineRequest
import com.solnodex.lib.image.engine.EngineResult
import com.solnodex.lib.image.engine.ImageEngine

internal class InterceptorChain(
    private val interceptors: List<Interceptor>,
    private val engine: ImageEngine,
    private val index: Int = 0,
    override val request: EngineRequest
) : Interceptor.Chain {

    override suspend fun proceed(request: EngineRequest): EngineResult {
        return if (index < interceptors.size) {
            // Passes on the request it was given, so each interceptor's changes reach the later
            // ones. With an empty list, the engine runs directly.
            val next = InterceptorChain(interceptors, engine, index + 1, request)
            interceptors[index].intercept(next)
        } else {
            engine.execute(request)
        }
    }
}
