/*
 * Returns the same fragment on every invoke, for use as a fragment producer.
 */
package com.solnodex.symphony.pagecontainer

import androidx.fragment.app.Fragment

internal class FragmentProvider(
    private val thisRef: Fragment
) : Function0<Fragment> {
    override fun invoke(): Fragment = thisRef
}
