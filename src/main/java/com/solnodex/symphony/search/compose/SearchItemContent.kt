/*
 * Renders one row of the comprehensive search list, choosing the composable from the subtype of
 * the item at the given index. The constructor captures the item list, the search parameters and
 * the click callbacks, and invoke forwards user clicks to those callbacks.
 */
package com.solnodex.symphony.search.compose

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.search.viewmodel.ComprehensiveItem
import com.solnodex.symphony.search.viewmodel.SearchComprehensiveViewModel

internal class SearchItemContent(
    private val items: List<ComprehensiveItem>,
    private val onMoreArtistClick: () -> Unit,
    private val params: SearchComprehensiveViewModel.SearchParams,
    private val onArtistClick: (ComprehensiveItem.Artist) -> Unit,
    private val context: Context,
    private val viewModel: SearchComprehensiveViewModel,
    private val onItemClick: (RecordEntity, Int) -> Unit,
    private val onMoreReleaseClick: () -> Unit) {
    /**
     * Emits UI, so it must be called from inside a composition, such as a lazy list item block.
     */
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int) {

        // Held before the when so the artist click lambda below can cast this same element when
        // the click fires.
        val artist = items[index]
        // There is no else branch, so an item of any subtype not listed here renders nothing.
        when (items[index]) {
            is ComprehensiveItem.ArtistTitle -> {
                val title = (items[index] as ComprehensiveItem.ArtistTitle).title
                SectionTitle(title)
            }
            is ComprehensiveItem.Artist -> {
                // The card shares the more-artists callback with every artist row, while its own
                // click reports this specific artist.
                ArtistCard(
                    artist = (items[index] as ComprehensiveItem.Artist),
                    onMoreClick = onMoreArtistClick,
                    params = params,
                    onArtistClick = {
                        onArtistClick(artist as ComprehensiveItem.Artist)
                    }
                )
            }
            is ComprehensiveItem.ReleaseTitle -> {
                val title = (items[index] as ComprehensiveItem.ReleaseTitle).title
                SectionTitle(title)
            }
            is ComprehensiveItem.Record -> {
                val record = items[index] as ComprehensiveItem.Record
                // Offline changes are ignored. Overflow clicks report the entity with the record's
                // own pos rather than the list index, and a null search keyword is passed as an
                // empty string.
                ReleaseCard(
                    entity = record.record,
                    onOfflineChanged = {},
                    onMoreClick = {
                        onItemClick(record.record, record.pos)
                    },
                    searchKeyword = params.searchKeyword ?: ""
                )
            }

            is ComprehensiveItem.BottomActionBar -> {
                // The 68 dp bottom padding sits below the bar, and its click goes to the
                // more-releases callback.
                BottomActionBar(
                    modifier = Modifier.padding(bottom = 68.dp),
                    text = stringResource(id = com.solnodex.symphony.R.string.more_release),
                    onClick = onMoreReleaseClick,
                )
            }

        }
    }
}
