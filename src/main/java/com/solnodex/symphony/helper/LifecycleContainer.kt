/*
 * Named lifecycle owner that supplies a coroutine scope and reports whether it is active.
 */
package com.solnodex.symphony.helper

import kotlinx.coroutines.CoroutineScope

interface LifecycleContainer {
    val containerName: String
    val coroutineScope: CoroutineScope
    val isActive: Boolean
}
