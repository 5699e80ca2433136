/*
 * Yields the host activity's ViewModelStore, so view models obtained through it are scoped to the
 * activity, not the fragment.
 */
package com.solnodex.symphony.knowledge.records.collection

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

private class ActivityViewModelStoreProducer(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
