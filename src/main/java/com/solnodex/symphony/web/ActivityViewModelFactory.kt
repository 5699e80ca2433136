/*
 * Hands back the activity's default ViewModel factory, reading it at each call rather than at
 * construction.
 */
package com.solnodex.symphony.web

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

private class ActivityViewModelFactory(private val owner: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = owner.defaultViewModelProviderFactory
}
