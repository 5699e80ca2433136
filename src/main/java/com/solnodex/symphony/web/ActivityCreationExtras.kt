/*
 * Supplies ViewModel creation extras on demand, using the given producer's result when one is set
 * and otherwise the activity's default extras.
 */
package com.solnodex.symphony.web

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

private class ActivityCreationExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val owner: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: owner.defaultViewModelCreationExtras
}
