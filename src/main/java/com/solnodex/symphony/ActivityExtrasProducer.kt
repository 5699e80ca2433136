/*
 * Supplies the CreationExtras for a ViewModel scoped to the fragment's activity. It returns the
 * given producer's result when a producer was supplied and the activity's default extras
 * otherwise.
 */
package com.solnodex.symphony

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityExtrasProducer(private val extrasProducer: (() -> CreationExtras)?, private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val extrasProducer = extrasProducer
        return if (extrasProducer != null) {
            val value = extrasProducer.invoke()
            value ?: fragment.requireActivity().defaultViewModelCreationExtras
        } else {
            // requireActivity throws if the fragment is not attached, so invoke this only after
            // attachment.
            fragment.requireActivity().defaultViewModelCreationExtras
        }
    }
}
