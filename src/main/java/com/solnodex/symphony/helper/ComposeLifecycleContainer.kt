/*
 * Adapts a caller-supplied CoroutineScope to LifecycleContainer under the fixed name "Compose".
 */
package com.solnodex.symphony.helper

import kotlinx.coroutines.CoroutineScope

/**
 * Compose的LifecycleContainer包装
 */
class ComposeLifecycleContainer(
    private val scope: CoroutineScope
) : LifecycleContainer {
    override val coroutineScope: CoroutineScope
        get() = scope
    
    override val containerName: String
        get() = "Compose"
    
    /**
     * Reports active unconditionally; cancellation of the supplied scope is not reflected in this
     * flag.
     */
    override val isActive: Boolean
        get() = true // Compose的生命周期由外部管理
}
