/*
 * Each call returns the hosting activity's default ViewModelProvider.Factory, so
 * fragment-requested ViewModels are created with the activity's own factory.
 */
package com.solnodex.symphony

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryProducerSecond(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
