/*
 * Yields the host activity's default ViewModel factory, looked up through the fragment each time
 * it is invoked rather than captured once.
 */
package com.solnodex.symphony.knowledge.records.collection

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

private class ActivityViewModelFactoryProducer(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
