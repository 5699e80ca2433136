/*
 * Shows the keyword suggestion list for the search page, driven by suggestUiState of the
 * activity-scoped RecordSearchViewModel. Default only updates the adapter's keyword, Success
 * submits the query and its suggestions, and Empty or Hidden clear the list. Clicks and touches go
 * to the callbacks set by newInstance. After a layout change or new data, a posted check shows the
 * adapter's footer only when the content is taller than the list.
 */
package com.solnodex.symphony.search.fragment

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.common.base.BaseViewBindingFragment
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.symphony.databinding.FragmentSearchSuggestionBinding
import com.solnodex.symphony.search.adapter.SearchSuggestionAdapter
import com.solnodex.symphony.search.viewmodel.RecordSearchViewModel
import com.solnodex.symphony.search.viewmodel.RecordSearchViewModel.SearchSuggestionUiState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SearchSuggestionFragment : BaseViewBindingFragment<FragmentSearchSuggestionBinding>() {

    /**
     * Created in initView; the posted footer check reads it, so it is used only after initView.
     */
    internal lateinit var adapter: SearchSuggestionAdapter

    private var recyclerView: RecyclerView? = null
    private val viewModel: RecordSearchViewModel by activityViewModels()

    var onSuggestionClick: ((String, Int) -> Unit)? = null
    override fun initData() {
    }

    override fun initView(binding: FragmentSearchSuggestionBinding) {

        adapter = SearchSuggestionAdapter { suggestion, position ->
            onSuggestionClick?.invoke(suggestion, position)
        }
        binding.suggestionList.layoutManager = LinearLayoutManager(context)
        binding.suggestionList.adapter = adapter
        recyclerView = binding.suggestionList

        // Any layout change, such as the list being resized, re-runs the footer check.
        binding.suggestionList.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            scheduleFooterVisibilityCheck()
        }

        binding.suggestionList.setOnTouchListener { view, motionEvent ->
            onListTouch?.invoke()
            // Returning false leaves the touch to the RecyclerView, so scrolling and item clicks
            // still work.
            false
        }

        viewLifecycleScope.launch {
            viewModel.suggestUiState.collectLatest { state ->
                when (state) {
                    is SearchSuggestionUiState.Default -> {
                        adapter.updateKeyword(state.query)
                    }
                    is SearchSuggestionUiState.Success -> {
                        adapter.submitData(state.query, state.suggestions)
                        scheduleFooterVisibilityCheck()
                    }
                    is SearchSuggestionUiState.Empty, SearchSuggestionUiState.Hidden -> {
                        adapter.submitData("", emptyList())
                    }
                }
            }
        }
    }

    private fun scheduleFooterVisibilityCheck() {
        // Posted so the measurement runs after the pending layout; isAdded stops it once the
        // fragment has been removed.
        recyclerView?.post {
            if (!isAdded) return@post
            val list = recyclerView ?: return@post
            // Show the footer only when the list content is taller than the list itself
            val hasScrollableContent = list.computeVerticalScrollRange() > list.height
            adapter.updateFooterVisible(hasScrollableContent)
        }
    }

    var onListTouch: (() -> Unit)? = null


    companion object {
        /**
         * Both callbacks are stored in fields rather than arguments, so a fragment recreated by
         * the system has none, and clicks and touches then do nothing.
         */
        fun newInstance(onSuggestionClick: (String, Int) -> Unit, onListTouch: () -> Unit): SearchSuggestionFragment {
            return SearchSuggestionFragment().apply {
                this.onSuggestionClick = onSuggestionClick
                this.onListTouch = onListTouch
            }
        }
    }

}
