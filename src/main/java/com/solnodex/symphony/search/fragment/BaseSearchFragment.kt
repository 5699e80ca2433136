/*
 * Base for search tab fragments that share the activity-scoped RecordSearchViewModel. initView is
 * final: it runs the subclass's initTabView first, then collects searchState and tabUpdateEvent
 * for the binding's lifetime, routing keywords to updateKey, clearData and doSearch. A clear or
 * search runs only when the state's version is higher than the last one seen, so a re-emitted
 * state with the same version only refreshes the key.
 */
package com.solnodex.symphony.search.fragment

import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import com.solnodex.common.base.BaseViewBindingFragment
import com.solnodex.infra.tool.extensions.default
import com.solnodex.symphony.search.viewmodel.RecordSearchViewModel

abstract class BaseSearchFragment<VB: ViewBinding>: BaseViewBindingFragment<VB>() {

    val searchViewModel : RecordSearchViewModel by activityViewModels()


    abstract fun initTabView(binding : VB)
    abstract fun doSearch(index: Int)
    abstract fun clearData()
    abstract fun updateKey(searchKey: String)

    /**
     * Starts at -1 so the first state, with any version of 0 or more, counts as new.
     */
    private var lastProcessedVersion: Long = -1L

    final override fun initView(binding: VB) {
        initTabView(binding)

        searchViewModel.searchState.launchInFragmentBinding() { state ->
            val isNewVersion = state.version > lastProcessedVersion
            lastProcessedVersion = state.version

            if (state.keyword.isEmpty()) {
                if (isNewVersion) {
                    clearData()
                }
            } else {
                updateKey(state.keyword)
                // Use version comparison to detect if this is a genuinely new search
                if (isNewVersion) {
                    doSearch(searchViewModel.currentIndex)
                }
            }
        }

        searchViewModel.tabUpdateEvent.launchInFragmentBinding() { event ->
            when (event.type) {
                RecordSearchViewModel.TabUpdateType.DoSearch -> {
                    doSearch(event.tabIndex.default())
                }
                else -> {}
            }
        }
    }
}
