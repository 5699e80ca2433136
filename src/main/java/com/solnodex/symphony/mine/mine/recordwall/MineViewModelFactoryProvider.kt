/*
 * Supplies the host activity's default view model factory; requireActivity throws if the fragment
 * is detached when this is invoked.
 */
package com.solnodex.symphony.mine.mine.recordwall

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

// Adapter for lambda -> defaultViewModelProviderFactory
class MineViewModelFactoryProvider(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
