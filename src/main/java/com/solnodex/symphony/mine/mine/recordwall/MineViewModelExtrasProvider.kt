/*
 * Supplies creation extras: the producer's result when there is a producer and it returns
 * non-null, otherwise the host activity's default extras.
 */
package com.solnodex.symphony.mine.mine.recordwall

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

// Adapter for lambda -> defaultViewModelCreationExtras
class MineViewModelExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val extras = extrasProducer?.invoke()
        if (extras != null) {
            return extras
        }
        // requireActivity throws if the fragment is not attached.
        return fragment.requireActivity().defaultViewModelCreationExtras
    }
}
