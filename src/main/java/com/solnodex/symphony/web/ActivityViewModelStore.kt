/*
 * Returns the activity's ViewModelStore on each call, so the lookup waits until the store is
 * needed.
 */
package com.solnodex.symphony.web

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private class ActivityViewModelStore(private val owner: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = owner.viewModelStore
}
