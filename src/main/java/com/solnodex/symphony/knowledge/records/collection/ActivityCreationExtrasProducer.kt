/*
 * Supplies ViewModel creation extras for a fragment: the given producer's extras when one is set,
 * otherwise the host activity's default extras.
 */
package com.solnodex.symphony.knowledge.records.collection

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

private class ActivityCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: fragment.requireActivity().defaultViewModelCreationExtras
}
