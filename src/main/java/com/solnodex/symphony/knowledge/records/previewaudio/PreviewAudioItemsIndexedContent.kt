/*
 * Draws one preview track row per lazy-list index. Each row is a TrackItem numbered from 1, and a
 * click first reports the index and content type, then asks the view model to play that track. A
 * divider follows every row except the last, and the last one gets it only when the footer is
 * shown.
 */
package com.solnodex.symphony.knowledge.records.previewaudio

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.fenvevia.solnodex_app.music.bean.EchoInfo
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.PreviewTrack

class PreviewAudioItemsIndexedContent(
    val items: List<PreviewTrack>,
    val currentPlayingEchoInfo: EchoInfo,
    val trackContentClick: (Int, Int) -> Unit,
    val viewModel: PreviewAudioDetailsViewModel,
    val tracks: List<PreviewTrack>,
    val shouldShowFooterAtBottom: Boolean,
    val isCurrentAlbumInPlayerDelegate: State<Boolean>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Reads from items, while the divider check below uses tracks.size, so the index must be
        // valid for items.
        val item = items[index]
        TrackItem(
            track = item,
            index = index + 1,
            info = currentPlayingEchoInfo,
            isAlbumInPlayer = isCurrentAlbumInPlayerDelegate.value,
            onClick = {
                // 未知内容类型时按 118 上报
                trackContentClick(index, item.contentType ?: 118)
                viewModel.playTrack(index)
            }
        )

        // With 5 tracks, rows 0 to 3 always get a divider, and row 4 gets one only when
        // shouldShowFooterAtBottom is true.
        if (index < tracks.size - 1 || shouldShowFooterAtBottom) {
            HorizontalDivider(
                modifier = Modifier.padding(start = 20.dp),
                thickness = TRACK_ITEM_DIVIDER_HEIGHT,
                color = DynaColor.black.copy(0.05f)
            )
        }
    }
}
