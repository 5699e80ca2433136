/*
 * Shows a card titled with the card's show name over a horizontal, snapping list of album items,
 * each with a cover, title, creator and a play/pause button. `bind` stores the card, loads its
 * episodes into the inner adapter and then calls `updatePlayingInfo`. That call re-notifies every
 * item with the current `PlayingInfo` as payload, so each visible item only refreshes its play
 * icon. The click lambdas read `cardDetail` and `playingInfoGetter` at tap time, so they act on
 * the card and playback state current at that moment. The list's first visible position can be
 * saved and restored through the shared layout manager.
 */
package com.solnodex.symphony.pagecontainer.cardcontainer.items

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.common.base.SimpleBindingAdapter
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.lib.image.extensions.load
import com.solnodex.lib.image.extensions.setImageResourceDebounce
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import com.solnodex.symphony.databinding.ItemChannelAlbumListBinding
import com.solnodex.symphony.databinding.ItemChannelAlbumListItemBinding
import com.solnodex.symphony.helper.PlayMusicHelper
import com.solnodex.symphony.mine.mine.StartSnapHelper
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.pagecontainer.cardcontainer.CardContainer
import com.solnodex.symphony.pagecontainer.cardcontainer.CardContainerListAdapter
import kotlinx.coroutines.launch
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

internal class AlbumListViewHolder(
    private val binding: ItemChannelAlbumListBinding,
    viewPool: RecyclerView.RecycledViewPool,
    private val cardContainer: CardContainer,
    private val playingInfoGetter: () -> PlayingInfo,
) : RecyclerView.ViewHolder(binding.root), CardItemHolder {
    companion object {
        /**
         * Binds one album item: it fills the texts and cover, wires the item and button taps, and
         * sets the initial play icon.
         */
        private fun bindItem(
            holder: AlbumListViewHolder,
            binding: ItemChannelAlbumListItemBinding,
            entity: CardEpisodeModel,
            position: Int
        ) {
            binding.apply {
                title.text = entity.name
                subtitle.text = entity.creatorName
                cover.load(entity.pic) {
                    placeholder(R.drawable.ic_image_record_cover_placeholder_logo_medium)
                    error(R.drawable.ic_image_record_cover_placeholder_logo_medium)
                }


                // The `speakerOnly` flag is read lazily from the card the holder was last bound
                // with, not captured at bind time.
                holder.onClickWithSpeakerOnlyCheck(
                    root,
                    speakerOnlyCheck = { holder.cardDetail.speakerOnly },
                    onClick = {
                        val uri = entity.action?.uri
                        if (uri.isNullOrEmpty()) {
                            // An empty or missing action URI falls back to the in-app album
                            // details screen, keyed by content type and echo id.
                            holder.cardContainer.showAlbumDetails(
                                entity.contentType,
                                entity.echoId,
                            )
                        } else {
                            NavigateRouterManager.navigate(root.context, uri)
                        }
                    },
                )
                root.bindViewTouchAlpha()

                holder.updateAlbumPlayingStatus(binding, entity)
                holder.onClickWithSpeakerOnlyCheck(playStatus,
                    speakerOnlyCheck = { holder.cardDetail.speakerOnly }) { view ->
                    val playingInfo = holder.playingInfoGetter()
                    // An album counts as current only when both its content type and its echo id
                    // match the playing album.
                    val isCurrentAlbum = playingInfo.albumContentType == entity.contentType &&
                            playingInfo.albumEchoId == entity.echoId
                    // This condition is true whenever `isCurrentAlbum` is true, paused or playing,
                    // and then the tap only toggles playback. Any other album starts from track 0
                    // in a coroutine tied to the container's lifecycle.
                    if ((playingInfo.isPlaying && isCurrentAlbum) || isCurrentAlbum) {
                        holder.cardContainer.togglePlay()
                    } else {
                        holder.cardContainer.lifecycleScope.launch {
                            PlayMusicHelper.playAlbum(
                                entity.contentType,
                                entity.echoId,
                                source = GoerdynaContentSource.HI_FI_ZONE,
                                albumName = entity.name,
                                startIndex = 0,
                            )
                        }
                    }
                }
                playStatus.bindViewTouchAlpha()
            }
        }

        private fun bindPayload(
            holder: AlbumListViewHolder,
            binding: ItemChannelAlbumListItemBinding,
            entity: CardEpisodeModel,
            position: Int,
            payloads: List<Any>
        ) {
            // Only the first payload is checked, and only a `PlayingInfo` triggers the icon
            // refresh; other payloads leave the item unchanged.
            val playingInfo = payloads.firstOrNull()
            if (playingInfo !is PlayingInfo) return
            holder.updateAlbumPlayingStatus(binding, entity)
        }
    }

    /**
     * Horizontal and not reversed; `getScrollState` and `restoreScrollState` both go through this
     * instance.
     */
    private val layoutManager = LinearLayoutManager(null, RecyclerView.HORIZONTAL, false)
    /**
     * Starts empty, so no item exists and no item click can read `cardDetail` until `bind` has
     * assigned it.
     */
    val adapter =
        SimpleBindingAdapter<ItemChannelAlbumListItemBinding, CardEpisodeModel>(
            ItemChannelAlbumListItemBinding::class.java, emptyList(), null, payloadsCallback = {
            binding, item, position, payloads ->
            bindPayload(this@AlbumListViewHolder, binding, item, position, payloads)
        }, viewBindCallback = { binding, item, position ->
            bindItem(this@AlbumListViewHolder, binding, item, position)
        })
    private lateinit var cardDetail: CardListDetail

    private fun updateAlbumPlayingStatus(
        binding: ItemChannelAlbumListItemBinding,
        entity: CardEpisodeModel,
    ) {
        val playingInfo = playingInfoGetter.invoke()
        // Shows pause only while playing and this exact album is loaded, and play in every other
        // case. For example, album B with the same content type as playing album A but a different
        // echo id shows play.
        binding.playStatus.setImageResourceDebounce(
            if (
                playingInfo.isPlaying &&
                playingInfo.albumContentType == entity.contentType &&
                playingInfo.albumEchoId == entity.echoId
            ) {
                R.drawable.ic_channel_hifi_album_list_status_pause
            } else {
                R.drawable.ic_channel_hifi_album_list_status_play
            }
        )
    }

    override fun bind(data: CardContainerListAdapter.CardListDetailAdapterWrapper, position: Int) {
        // Assigned before the adapter data so that click lambdas on the new items see this card.
        cardDetail = data.data
        adapter.setData(data.data.episodes ?: emptyList())
        binding.title.text = data.data.showName
        updatePlayingInfo()
    }

    override fun updatePlayingInfo() {
        // Passing `PlayingInfo` as payload routes every item through `bindPayload` rather than a
        // full `bindItem`.
        adapter.notifyItemRangeChanged(
            0,
            adapter.itemCount,
            playingInfoGetter.invoke()
        )
    }

    /**
     * Returns `RecyclerView.NO_POSITION` (-1) when no item is fully visible.
     */
    fun getScrollState() = layoutManager.findFirstCompletelyVisibleItemPosition()

    override fun restoreScrollState(state: Int) {
        // The offset of 0 aligns the saved item with the list's start edge.
        layoutManager.scrollToPositionWithOffset(state, 0)
    }

    init {
        // The view pool is passed in, so item views can be recycled across the lists of several
        // album cards.
        binding.albumRecyclerView.setRecycledViewPool(viewPool)
        binding.albumRecyclerView.setLayoutManager(layoutManager)
        OverScrollDecoratorHelper.setUpOverScroll(binding.albumRecyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
        StartSnapHelper(0).attachToRecyclerView(binding.albumRecyclerView)
        binding.albumRecyclerView.setAdapter(adapter)
    }
}
