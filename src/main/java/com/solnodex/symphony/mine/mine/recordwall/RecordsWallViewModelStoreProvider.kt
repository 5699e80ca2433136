package com.solnodex.symphony.mine.mine.recordwall

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class RecordsWallViewModelStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelStore {
    /**
     * Same activity store, and requireActivity throws unless the fragment is attached.
     */
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
