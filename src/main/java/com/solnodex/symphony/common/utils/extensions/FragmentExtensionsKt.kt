package com.solnodex.symphony.common.utils.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope

/**
 * Shortcut for `viewLifecycleOwner.lifecycleScope`
 */
@get:JvmName("getViewLifecycleScope")
val Fragment.viewLifecycleScope: LifecycleCoroutineScope
    get() = viewLifecycleOwner.lifecycleScope
