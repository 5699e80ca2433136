/*
 * Returns the host activity's ViewModelStore, so ViewModels resolved through it are scoped to the
 * activity, not this fragment.
 */
package com.solnodex.symphony.pagecontainer

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProvider(
    private val thisRef: Fragment
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = thisRef.requireActivity().viewModelStore
}
