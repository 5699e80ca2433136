/*
 * Returns the same wrapped fragment every time it is invoked as a lambda.
 */
package com.solnodex.symphony.mine.mine.recordwall

import androidx.fragment.app.Fragment

// Adapter for lambda -> this
class FragmentProvider(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
