/*
 * Supplies CreationExtras for ViewModel creation: the caller's producer when one is given,
 * otherwise the host activity's defaults.
 */
package com.solnodex.symphony.pagecontainer

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val thisRef: Fragment
) : Function0<CreationExtras> {
    /**
     * requireActivity throws if the fragment is not attached, so this may only be invoked after
     * attachment.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: thisRef.requireActivity().defaultViewModelCreationExtras
}
