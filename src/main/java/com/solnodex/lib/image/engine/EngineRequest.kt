package com.solnodex.lib.image.engine

import com.solnodex.lib.image.model.CachePolicy
import com.solnodex.lib.image.model.Transformation

/**
 * Engine-agnostic request DTO.
 */
data class EngineRequest(
    val source: Any?,
    val target: Any? = null,
    val cachePolicy: CachePolicy = CachePolicy.Default,
    val transformations: List<Transformation> = emptyList(),
    val size: Pair<Int, Int>? = null,
    val crossfade: Boolean = true,
    val crossfadeDuration: Int = 200,
    val placeholder: Any? = null,
    val error: Any? = null,
    val allowHardware: Boolean = false,
    val extras: Map<String, Any?> = emptyMap(),
    val listener: RequestListener? = null,
)
