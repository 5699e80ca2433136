/*
 * These tests run a minimal LoadMoreAdapter subclass through submitData and updateFooterState,
 * then read itemCount and getItemViewType to see whether a footer row is present. The footer state
 * is always set after a submitted list has settled, so each count shows both the data and the
 * footer decision. Submission runs against an activity lifecycle, and the main looper is idled
 * before the adapter is queried.
 */
package com.solnodex.symphony.common.adapter

import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The "no more data" footer: only after the last page of a non-empty list, always the last row, gone when loading resumes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoadMoreAdapterTest {
    /**
     * The subclass gives only what the base class needs: a string equality diff, a bare TextView
     * holder and one item view type 0. Any row counted beyond the data must therefore be the
     * footer.
     */
    private class Adapter : LoadMoreAdapter<String, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<String>() {
        override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
    }) {
        override fun onCreateActualViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}
        override fun onBindActualViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: String) = Unit
        override fun getActualItemViewType(position: Int) = 0
    }

    @Test
    fun footerFollowsTheEndOfPagination() {
        // No data has been submitted here, so reaching the end of pagination still adds no footer
        // to an empty list: 0 rows.
        val empty = Adapter()
        empty.updateFooterState(LoadState.NotLoading(endOfPaginationReached = true))
        assertEquals(0, empty.itemCount)

        // submitData needs a Lifecycle, and an activity that has been set up provides one.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adapter = Adapter()
        adapter.submitData(activity.lifecycle, PagingData.from(listOf("a", "b")))
        // Idling lets the two submitted items reach the adapter before any footer state is
        // applied.
        shadowOf(Looper.getMainLooper()).idle()
        // Pagination has not ended, so the count is the 2 items with no footer.
        adapter.updateFooterState(LoadState.NotLoading(endOfPaginationReached = false))
        assertEquals(2, adapter.itemCount)
        // The end is reached, so the count is 2 items plus 1 footer, and the footer sits at index
        // 2, the last row.
        adapter.updateFooterState(LoadState.NotLoading(endOfPaginationReached = true))
        assertEquals(3, adapter.itemCount)
        assertEquals(LoadMoreAdapter.VIEW_TYPE_FOOTER, adapter.getItemViewType(2))
        // Loading again removes the footer, and the count falls back to the 2 items.
        adapter.updateFooterState(LoadState.Loading)
        assertEquals(2, adapter.itemCount)
    }

    @Test
    fun footerLeavesWhenARefreshEmptiesTheList() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adapter = Adapter()
        adapter.submitData(activity.lifecycle, PagingData.from(listOf("a", "b")))
        shadowOf(Looper.getMainLooper()).idle()
        adapter.updateFooterState(LoadState.NotLoading(endOfPaginationReached = true))
        assertEquals(3, adapter.itemCount)

        // The empty PagingData replaces the two items. After idling, the end-of-pagination state
        // must not keep a footer on 0 items.
        adapter.submitData(activity.lifecycle, PagingData.empty())
        shadowOf(Looper.getMainLooper()).idle()
        adapter.updateFooterState(LoadState.NotLoading(endOfPaginationReached = true))
        assertEquals(0, adapter.itemCount)
    }
}
