/*
 * Checks pure rules directly under Robolectric with a plain Application in place of the app's own.
 * The rules covered are the release-creation H5 address builder, the collection bar's version and
 * query states, the relation-event reducer, and the store-owner price and phone checks. Each test
 * builds its inputs, calls one rule and compares outputs, so no test depends on another's state.
 */
package com.solnodex.symphony.knowledge

import android.app.Application
import com.solnodex.symphony.knowledge.records.collection.BarInvalidationState
import com.solnodex.symphony.knowledge.records.collection.BarStatus
import com.solnodex.symphony.knowledge.records.collection.QueryRequestState
import com.solnodex.symphony.knowledge.records.collection.helper.ApplyMode
import com.solnodex.symphony.knowledge.records.collection.helper.OriginStack
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationEvent
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationReducer
import com.solnodex.symphony.knowledge.records.storeowner.model.isValidStorePhone
import com.solnodex.symphony.knowledge.records.storeowner.model.normalizePriceInput
import com.solnodex.symphony.record.helper.appendReleaseCreationRouteParams
import com.solnodex.symphony.record.helper.buildReleaseCreationH5Url
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Rules the record jobs rest on: the upload page's address, the collection bar's request versions, store-owner inputs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KnowledgeRulesTest {

    @Test
    fun releaseCreationUrlFillsThePlaceholdersAndPutsRouteParamsBeforeTheFragment() {
        // Placeholders are filled from the arguments. masterId " 7 " is trimmed to "7", and the
        // blank releaseId is left out. The route params go before "#form".
        val url = buildReleaseCreationH5Url(
            template = "https://h5.example/upload?c={cookie}&b={Barcode}&n={catNo}#form",
            authCookie = "k",
            barcode = "0123456789012",
            catNo = "AB 1",
            masterId = " 7 ",
            releaseId = "  ",
            draft = false,
        )
        // The catalogue number's space stays as it is in the expected address ("AB 1").
        assertEquals("https://h5.example/upload?c=k&b=0123456789012&n=AB 1&masterId=7&draft=false#form", url)
        // A trailing '?' is reused, and with no params the address stays as it is.
        assertEquals("p?releaseId=9", appendReleaseCreationRouteParams("p?", null, "9"))
        assertEquals("p", appendReleaseCreationRouteParams("p", " ", null))
        // A blank page gets no params at all.
        assertEquals("", buildReleaseCreationH5Url("", "k", "", "", masterId = "7"))
    }

    @Test
    fun barRequestsOnlyGoForNewerVersionsAndStaleRepliesAreIgnored() {
        // Last success was version 3, and version 4 is now in flight.
        val requesting = BarInvalidationState(successfulVersion = 3).onRequestStarted(4)
        // The version already in flight is not asked for again, but a newer one (5) is.
        assertFalse(requesting.shouldRequest(4))
        assertTrue(requesting.shouldRequest(5))
        // A reply for another version leaves the request in flight.
        assertEquals(requesting, requesting.onRequestSucceeded(2))
        // A reply for the in-flight version records it as the successful one and ends the request.
        val done = requesting.onRequestSucceeded(4)
        assertEquals(BarInvalidationState(successfulVersion = 4), done)
        assertFalse(done.shouldRequest(4))
        // A failure drops the in-flight version and keeps the earlier success, 3.
        assertEquals(BarInvalidationState(successfulVersion = 3), requesting.onRequestFailed(4))
    }

    @Test
    fun pagingWaitsForTheBarUnlessEarlierBarContentIsKept() {
        // The first query gets version 1 with the bar loading. Paging is held until the bar
        // settles, and a bar failure releases it too.
        val first = QueryRequestState().nextQuery()
        assertEquals(1L, first.version)
        assertEquals(BarStatus.Loading, first.barStatus)
        assertFalse(first.canCreatePagingRequest)
        assertTrue(first.onBarFailure().canCreatePagingRequest)
        val loaded = first.onBarSuccess()
        // Only a loaded bar can be opened.
        assertTrue(loaded.canOpenBar)
        // The next query keeps the cached bar on screen while it loads.
        val next = loaded.nextQuery()
        assertTrue(next.canCreatePagingRequest)
        assertTrue(next.shouldKeepCurrentState)
        assertFalse(next.canOpenBar)
    }

    @Test
    fun relationEventsPatchTheirRecordsAndClearAllOnlyTheMatchingStatus() {
        // Rows are (id, status) pairs. The null-id row can never match by id.
        val rows = listOf("a" to 0, "b" to 1, "c" to 2, null to 1)
        // Wraps the reducer with lambdas that read a row's id and status and copy it with the new
        // status. The source and trace fields are fixed.
        fun patch(ids: List<String>, status: Int, mode: ApplyMode) = RecordRelationReducer.patch(
            rows,
            RecordRelationEvent(ids, status, mode, "test", "trace", OriginStack.NATIVE),
            idOf = { it.first },
            currentStatusOf = { it.second },
            copyWith = { row, newStatus -> row.first to newStatus },
        )
        // BY_IDS moves only "a", from status 0 to 2.
        assertEquals(listOf("a" to 2, "b" to 1, "c" to 2, null to 1), patch(listOf("a"), 2, ApplyMode.BY_IDS))
        // Nothing matched, or a reload-only event: the very same list comes back.
        assertSame(rows, patch(listOf("x"), 2, ApplyMode.BY_IDS))
        assertSame(rows, patch(listOf("a"), 2, ApplyMode.RELOAD_ONLY))
        // CLEAR_ALL_OWNED with status 0 sets every row at status 1 to 0, the null-id row included.
        // "c", at 2, is left alone.
        assertEquals(listOf("a" to 0, "b" to 0, "c" to 2, null to 0), patch(emptyList(), 0, ApplyMode.CLEAR_ALL_OWNED))
    }

    /** Store-owner prices: full-width digits and stray dots become a plain number of two decimals; phones are mobile or landline. */
    @Test
    fun storeOwnerPricesNormaliseAndPhonesMustBeMobileOrLandline() {
        // Full-width digits become ASCII and the leading zero goes. The decimals are cut, not
        // rounded: ".345" becomes ".34".
        assertEquals("12.34", normalizePriceInput("０１２．３４５"))
        // Dots after the first are dropped, so "1.2.3" becomes "1.23".
        assertEquals("1.23", normalizePriceInput("1.2.3"))
        // A leading dot gets a 0 before it.
        assertEquals("0.5", normalizePriceInput(".5"))
        // An 11-digit 138 mobile, a 021 landline and an empty field all pass.
        assertTrue(isValidStorePhone("13800000000") && isValidStorePhone("02112345678") && isValidStorePhone(""))
        assertFalse(isValidStorePhone("12800000000"))
        // A hyphen fails the check even when the digits would otherwise be a mobile number.
        assertFalse(isValidStorePhone("138-0000000"))
    }
}
