/*
 * Adapts a Fragment to LifecycleContainer by reporting its class name, a coroutine scope and
 * whether it is currently added.
 */
package com.solnodex.symphony.helper

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope

internal class FragmentLifecycleContainer(private val fragment: Fragment) : LifecycleContainer {
    override val containerName: String
        get() = "Fragment(${fragment.javaClass.simpleName})"

    /**
     * The scope follows the view lifecycle, so coroutines launched in it are cancelled when the
     * fragment's view is destroyed.
     */
    override val coroutineScope: LifecycleCoroutineScope
        get() = fragment.viewLifecycleOwner.lifecycleScope

    override val isActive: Boolean
        get() = fragment.isAdded
}
