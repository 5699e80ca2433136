/*
 * Gives each view model a lifecycle owner that stays resumed from construction until onCleared.
 * Its coroutine scope is viewModelScope's own context, so coroutines launched on it or through
 * launchInViewModel are cancelled when the view model is cleared.
 */
package com.solnodex.symphony.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn

abstract class BaseViewModel : ViewModel(), CoroutineScope, LifecycleOwner {

    private val mJob = SupervisorJob()
    private val _lifecycle = LifecycleRegistry(this)

    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext

    override val lifecycle: Lifecycle
        get() = _lifecycle

    init {
        _lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    fun <T> Flow<T>.launchInViewModel(): Job = launchIn(viewModelScope)

    override fun onCleared() {
        super.onCleared()
        mJob.cancel()
        // Observers tied to this owner, such as LiveData observers, are released once it reaches
        // DESTROYED.
        _lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }
}
