package com.solnodex.symphony.note.publish

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Returns the activity's default view model factory, read each time it is invoked.
 */
private class ViewModelFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
