package com.solnodex.infra.tool.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope

/**
 * Shortcut for `viewLifecycleOwner.lifecycleScope`
 */
@get:JvmName("getViewLifecycleScope")
val Fragment.viewLifecycleScope: LifecycleCoroutineScope
    get() = viewLifecycleOwner.lifecycleScope

/**
 * Call form of [viewLifecycleScope] as its JVM name reads, which some callers use.
 */
@JvmName("viewLifecycleScopeOf")
fun getViewLifecycleScope(fragment: Fragment): LifecycleCoroutineScope = fragment.viewLifecycleScope
