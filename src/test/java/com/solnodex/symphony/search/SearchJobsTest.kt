package com.solnodex.symphony.search

import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.letTheGuestLoginFinish
import com.solnodex.component.account.startAppRoutes
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import com.solnodex.symphony.common.data.solnodex.SearchRecommendApi
import com.solnodex.symphony.search.viewmodel.ComprehensiveItem
import com.solnodex.symphony.search.viewmodel.ComprehensiveUIState
import com.solnodex.symphony.search.viewmodel.RecordSearchViewModel
import com.solnodex.symphony.search.viewmodel.RecordSearchViewModel.SearchSuggestionUiState
import com.solnodex.symphony.search.viewmodel.SearchComprehensiveViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.HostStandIns

/** The search page's job through its view models, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SearchJobsTest {

    @Before
    fun hosts() {
        dropStaleGuestLogin()
        startAppRoutes()
    }

    @After
    fun guestLoginFinishes() = letTheGuestLoginFinish()

    private fun searchPage() = RecordSearchViewModel().apply {
        initParams(isFavorite = false, searchKey = null, choiceMode = false, barcode = null, catno = null)
    }

    /** Job 30: typing shows the server's suggestions; searching a keyword lists its artist and its records. */
    @Test
    fun typingSuggestsAndSearchingListsArtistAndRecords() {
        val search = searchPage()
        search.requestSuggestions("abb")
        awaitMain { search.suggestUiState.value is SearchSuggestionUiState.Success }
        assertEquals(listOf("Abbey Road", "ABBA Gold"), (search.suggestUiState.value as SearchSuggestionUiState.Success).suggestions)

        search.performSearch("Abbey Road")
        assertEquals("Abbey Road", search.searchState.value.keyword)
        assertEquals(SearchSuggestionUiState.Hidden, search.suggestUiState.value)

        val results = SearchComprehensiveViewModel(
            DynaNetworkClient.createApi(SearchRecommendApi::class.java),
            DynaNetworkClient.createApi(MelodexApi::class.java),
        )
        results.updateParams { it.copy(searchKeyword = search.searchState.value.keyword) }
        results.loadData()
        awaitMain { results.uiState.value !is ComprehensiveUIState.Loading }

        val items = (results.uiState.value as ComprehensiveUIState.Success).data
        assertEquals("The Beatles", items.filterIsInstance<ComprehensiveItem.Artist>().single().artist.title)
        assertEquals(listOf("r-201", "r-202"), items.filterIsInstance<ComprehensiveItem.Record>().map { it.record.entityId })
        assertTrue(items.last() is ComprehensiveItem.BottomActionBar)
        assertTrue(HostStandIns.backendRequests().any {
            it.startsWith("GET /dyna-intell/soso/melodex-comprehensive/keyword?keywords=Abbey%20Road")
        })
    }

    /** History: newest first, a repeated keyword moves to the front, ten at most, kept for the next visit; searches in the favourites stay out. */
    @Test
    fun historyKeepsTheTenNewestDistinctKeywords() {
        val search = searchPage()
        (1..11).forEach { search.performSearch("k$it") }
        search.performSearch("k5")
        val expected = listOf("k5", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3", "k2")
        assertEquals(expected, search.searchHistory.value)
        assertEquals(expected, searchPage().searchHistory.value)

        val favourites = RecordSearchViewModel()
        favourites.initParams(isFavorite = true, searchKey = null, choiceMode = false, barcode = null, catno = null)
        favourites.performSearch("mine")
        assertEquals(expected, searchPage().searchHistory.value)
    }
}
