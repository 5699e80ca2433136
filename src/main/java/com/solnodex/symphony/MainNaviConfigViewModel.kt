/*
 * Exposes NaviConfigHelper's shared config state and starts its fetches in viewModelScope.
 * loadInitial fetches without forcing at most once per view-model instance. retry always forces a
 * fetch.
 */
package com.solnodex.symphony

import androidx.lifecycle.viewModelScope
import com.solnodex.common.base.BaseViewModel
import com.solnodex.symphony.helper.NaviConfigHelper
import com.solnodex.symphony.helper.NaviConfigState
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MainNaviConfigViewModel : BaseViewModel() {

    private var initialLoadStarted = false

    val naviConfigStateFlow: StateFlow<NaviConfigState> = NaviConfigHelper.naviConfigStateFlow

    private fun fetch(force: Boolean) {
        viewModelScope.launch {
            NaviConfigHelper.fetchNaviConfig(force = force)
        }
    }

    fun loadInitial() {
        if (initialLoadStarted) return

        // The flag is set before the fetch is launched, so repeated calls during loading start
        // nothing more.
        initialLoadStarted = true
        fetch(force = false)
    }

    fun retry() {
        fetch(force = true)
    }
}
