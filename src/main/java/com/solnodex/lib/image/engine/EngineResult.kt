/*
 * Closed outcome of an engine request: a loaded image with its source, or an error.
 */
package com.solnodex.lib.image.engine

import com.solnodex.lib.image.model.DataSource

sealed class EngineResult {
    data class Success(
        val image: Any,
        val dataSource: DataSource,
    ) : EngineResult()

    data class Error(
        val throwable: Throwable,
    ) : EngineResult()
}
