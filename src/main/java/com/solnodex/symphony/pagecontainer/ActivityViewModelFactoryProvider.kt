/*
 * Yields the host activity's default ViewModel factory, read at each invoke, so the fragment must
 * be attached by then.
 */
package com.solnodex.symphony.pagecontainer

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactoryProvider(
    private val thisRef: Fragment
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = thisRef.requireActivity().defaultViewModelProviderFactory
}
