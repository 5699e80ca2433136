package com.solnodex.symphony.mine.mine.recordwall

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class RecordsWallViewModelExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    /**
     * Caller extras win when non-null; otherwise the attached activity supplies the default
     * extras.
     */
    override fun invoke(): CreationExtras {
        val extras = extrasProducer?.invoke()
        if (extras != null) {
            return extras
        }
        return fragment.requireActivity().defaultViewModelCreationExtras
    }
}
