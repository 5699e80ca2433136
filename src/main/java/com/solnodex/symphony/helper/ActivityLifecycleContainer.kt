/*
 * Adapts a ComponentActivity to LifecycleContainer by exposing its lifecycleScope, a name built
 * from the activity's class, and whether it is still alive.
 */
package com.solnodex.symphony.helper

import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope

/**
 * ComponentActivity的LifecycleContainer包装
 */
class ActivityLifecycleContainer(
    private val activity: ComponentActivity
) : LifecycleContainer {
    override val coroutineScope: LifecycleCoroutineScope
        get() = activity.lifecycleScope
    
    override val containerName: String
        get() = "Activity(${activity::class.java.simpleName})"
    
    /**
     * Stays true while the activity is paused or stopped and turns false only once it is
     * destroyed.
     */
    override val isActive: Boolean
        get() = !activity.isDestroyed
}
