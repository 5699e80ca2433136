/*
 * ViewModel base that is also a CoroutineScope on viewModelScope's context and a LifecycleOwner.
 * Its lifecycle is moved to RESUMED at construction and to DESTROYED in onCleared, so
 * lifecycle-aware observers bound to it live exactly as long as the ViewModel.
 */
package com.solnodex.common.base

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

    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext

    override val lifecycle: Lifecycle
        get() = _lifecycle

    /**
     * Must stay above the init block, since initializers run in order and init would otherwise use
     * it before it is assigned.
     */
    private val _lifecycle = LifecycleRegistry(this)

    init {
        _lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    fun <T> Flow<T>.launchInViewModel(): Job = launchIn(viewModelScope)

    @JvmName("launchInViewModelOf")
    fun <T> launchInViewModel(flow: Flow<T>): Job = flow.launchInViewModel()

    /**1. cancel [mJob] 2. manually change [_lifecycle] to DESTROYED
     */
    override fun onCleared() {
        super.onCleared()
        mJob.cancel()
        _lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }
}
