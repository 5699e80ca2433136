/*
 * Drives the search page from RecordSearchViewModel state. Typing, the IME search key and history
 * or suggestion clicks all end in search, which trims the text and calls performSearch. The page
 * itself changes only through collected flows: suggestUiState shows or hides the suggestion layer,
 * searchState switches between the front view and the result tabs, and tabUpdateEvent moves the
 * pager. resultKeyword is shared by the text watcher and the view switching, and marks field text
 * that came from a finished search.
 */
package com.solnodex.symphony.search

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.symphony.databinding.ActivityRecordSearchBinding
import com.solnodex.symphony.route.contract.search.RecordSearchRoute
import com.solnodex.symphony.search.fragment.SearchArtistListFragment
import com.solnodex.symphony.search.fragment.SearchComprehensiveComposeFragment
import com.solnodex.symphony.search.fragment.SearchFrontFragment
import com.solnodex.symphony.search.fragment.SearchRecordListFragment
import com.solnodex.symphony.search.fragment.SearchSuggestionFragment
import com.solnodex.symphony.search.fragment.SearchUserListFragment
import com.solnodex.symphony.search.viewmodel.RecordSearchViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Search page (route `/record/search`): a search bar; before a search the history and
 * recommendations (front), while typing the suggestions, after a search the result tabs of
 * [SearchType]. Its [RecordSearchViewModel] is shared with all child fragments.
 */
@AndroidEntryPoint
class SearchActivity : Hilt_SearchActivity<ActivityRecordSearchBinding>() {

    private val viewModel: RecordSearchViewModel by viewModels()

    private val isFavorite by lazy { intentBoolean(RecordSearchRoute.KEY_IS_FAVORITE) }
    private val choiceMode by lazy { intentBoolean(RecordSearchRoute.KEY_CHOICE_MODE) }
    /**
     * A missing or non-numeric extra gives 0, so "3" gives 3 and "abc" gives 0.
     */
    private val choiceModeMax by lazy { intentString(RecordSearchRoute.KEY_CHOICE_MAX)?.toIntOrNull() ?: 0 }
    private val showRelateTitle by lazy { intentBoolean(RecordSearchRoute.KEY_SHOW_RELATE_TITLE) }

    /**
     * showResult sets this before it writes the keyword into the field, so the text watcher fired
     * by setText sees a match and requests no suggestions; it is null while the front view shows.
     */
    private var resultKeyword: String? = null

    /**
     * Kept so showResult can detach the previous mediator before it attaches one for the rebuilt
     * adapter.
     */
    private var tabMediator: TabLayoutMediator? = null

    override var analyticsPageInfo: AnalyticsPageInfoProperty? = AnalyticsPageInfoProperty("搜索页")

    override fun initView() {
        // The launch extras reach the view model before the fragments below are added.
        viewModel.initParams(
            isFavorite = isFavorite,
            searchKey = intentString(RecordSearchRoute.KEY_SEARCH_KEY),
            choiceMode = choiceMode,
            barcode = intentString(RecordSearchRoute.KEY_SEARCH_BARCODE),
            catno = intentString(RecordSearchRoute.KEY_SEARCH_CATNO),
        )
        // commitNow adds both fragments synchronously, so they are in place when initView returns;
        // a history click goes straight to search.
        supportFragmentManager.beginTransaction()
            .replace(binding.frontContainer.id, SearchFrontFragment.newInstance(onHistoryItemClick = ::search))
            .replace(
                binding.suggestionContainer.id,
                SearchSuggestionFragment.newInstance(
                    onSuggestionClick = { suggestion, position ->
                        viewModel.trackSuggestionClick(binding.etSearch.text.toString(), suggestion, position)
                        search(suggestion)
                    },
                    onListTouch = { hideKeyboard(binding.etSearch) },
                )
            )
            .commitNow()

        binding.etSearch.doAfterTextChanged { text ->
            val query = text?.toString().orEmpty()
            binding.ivClear.isVisible = query.isNotEmpty()
            // Text set from a finished search shows no suggestions.
            if (query == resultKeyword) return@doAfterTextChanged
            // Every edit that does not match resultKeyword updates the editing keyword. A blank
            // query hides the suggestions and any other requests them, so "ab" asks for
            // suggestions for "ab" while "  " hides them.
            viewModel.updateEditingKeyword(query)
            if (query.isBlank()) {
                viewModel.hideSuggestion()
            } else {
                viewModel.requestSuggestions(query)
            }
        }
        // A hardware Enter comes as a down and an up event. Every non-down Enter event is consumed
        // without searching, so one press searches once. The IME search action, whose event may be
        // null, also searches.
        binding.etSearch.setOnEditorActionListener { _, actionId, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action != KeyEvent.ACTION_DOWN) {
                return@setOnEditorActionListener true
            }
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                search(binding.etSearch.text.toString())
                true
            } else {
                false
            }
        }
        binding.ivClear.setOnClickListener {
            // This setText runs the text watcher with a blank query, which hides the suggestions
            // before clearKeyword resets the view model.
            binding.etSearch.setText("")
            viewModel.clearKeyword()
            showKeyboard(binding.etSearch)
        }
        binding.tvFinish.setOnClickListener { finish() }
        // The result tabs load only while theirs is the current index, and a tab already shown loads on DoSearch.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                viewModel.currentIndex = position
                viewModel.updateTabData(RecordSearchViewModel.TabUpdateType.DoSearch, position)
            }
        })
    }

    override fun initData() {
        // All three collectors run in lifecycleScope, so they end when the activity is destroyed.
        lifecycleScope.launch {
            viewModel.suggestUiState.collect { state ->
                binding.suggestionContainer.isVisible = state !is RecordSearchViewModel.SearchSuggestionUiState.Hidden
            }
        }
        lifecycleScope.launch {
            // Each emission with a non-empty keyword rebuilds the result tabs through showResult;
            // an empty keyword returns to the front view.
            viewModel.searchState.collect { state ->
                if (state.keyword.isNotEmpty()) showResult(state.keyword) else showFront()
            }
        }
        lifecycleScope.launch {
            viewModel.tabUpdateEvent.collect { event ->
                if (event.type == RecordSearchViewModel.TabUpdateType.SwitchTab) {
                    // Setting currentItem to a different page fires onPageSelected, which records
                    // the index and asks that tab to load.
                    event.tabIndex?.let { binding.viewPager.currentItem = it }
                }
            }
        }
    }

    private fun search(keyword: String) {
        // Trimming makes "  jazz " search "jazz". The keyboard is hidden before performSearch, and
        // the page changes only when searchState emits.
        val query = keyword.trim()
        // A blank query searches nothing.
        if (query.isEmpty()) return
        hideKeyboard(binding.etSearch)
        viewModel.performSearch(query)
    }

    private fun showFront() {
        // With resultKeyword cleared, typing the old keyword again requests suggestions.
        resultKeyword = null
        binding.frontContainer.isVisible = true
        binding.tabLayout.isVisible = false
        binding.viewPager.isVisible = false
    }

    /**
     * Each search builds the result tabs anew, so every tab loads the new keyword.
     */
    private fun showResult(keyword: String) {
        resultKeyword = keyword
        // The field is written only when it differs, so a search made from the typed text leaves
        // the text and cursor as they are.
        if (binding.etSearch.text.toString() != keyword) {
            binding.etSearch.setText(keyword)
            binding.etSearch.setSelection(keyword.length)
        }
        binding.frontContainer.isVisible = false
        binding.tabLayout.isVisible = true
        binding.viewPager.isVisible = true
        tabMediator?.detach()
        // A new adapter drops the previous keyword's fragments, and the new mediator titles each
        // tab from SearchType by position.
        binding.viewPager.adapter = ResultPagerAdapter(keyword)
        tabMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = SearchType.getName(position)
        }.also { it.attach() }
    }

    private inner class ResultPagerAdapter(private val keyword: String) : FragmentStateAdapter(this) {

        /**
         * There is one page per SearchType entry. createFragment matches positions against the
         * types' indexes, and a position that no earlier branch matches gets the user list.
         */
        override fun getItemCount(): Int = SearchType.entries.size

        override fun createFragment(position: Int): Fragment = when (position) {
            SearchType.COMPREHENSIVE.index -> SearchComprehensiveComposeFragment.newInstance(position, keyword)
            // Records and master tapes share the list fragment and differ only by entityType, 1
            // for RECORD and 2 for MASTER_TAPE; no selected ids are passed.
            SearchType.RECORD.index, SearchType.MASTER_TAPE.index -> SearchRecordListFragment.newInstance(
                tabIndex = position,
                isFavorite = isFavorite,
                choiceMode = choiceMode,
                choiceModeMax = choiceModeMax,
                selectedIds = null,
                originSelectedIds = null,
                showRelateTitle = showRelateTitle,
                lastSearchKeyword = keyword,
                entityType = if (position == SearchType.RECORD.index) 1 else 2,
            )
            SearchType.ARTIST.index -> SearchArtistListFragment.newInstance(position, keyword)
            else -> SearchUserListFragment.newInstance(position, keyword)
        }
    }

    /** Extras come from [start] as typed values and from routes as strings. */
    private fun intentString(key: String): String? = intent.extras?.get(key)?.toString()

    /**
     * Only text equal to "true", ignoring case, gives true. A Boolean extra put by start becomes
     * "true" or "false", and a missing extra gives false.
     */
    private fun intentBoolean(key: String): Boolean = intentString(key)?.toBoolean() ?: false

    companion object {
        /**
         * Puts typed extras. A null keyword, barcode or catno is stored as a null extra, which
         * intentString reads back as null.
         */
        fun start(
            context: Context,
            isFavorite: Boolean = false,
            keyword: String? = null,
            barcode: String? = null,
            catno: String? = null,
        ) {
            val intent = Intent(context, SearchActivity::class.java).apply {
                putExtra(RecordSearchRoute.KEY_IS_FAVORITE, isFavorite)
                putExtra(RecordSearchRoute.KEY_SEARCH_KEY, keyword)
                putExtra(RecordSearchRoute.KEY_SEARCH_BARCODE, barcode)
                putExtra(RecordSearchRoute.KEY_SEARCH_CATNO, catno)
            }
            context.startActivity(intent)
        }

        /**
         * This overload always opens the search with isFavorite false.
         */
        fun start(activity: Context, keyword: String?, barcode: String?, catno: String?) =
            start(activity, false, keyword, barcode, catno)
    }
}
