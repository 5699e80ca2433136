/*
 * Returns the host activity's ViewModelStore, so view models are scoped to the activity; it throws
 * when the fragment is detached.
 */
package com.solnodex.symphony.mine.mine.recordwall

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

// Adapter for lambda -> activity's viewModelStore
class MineViewModelStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
