/*
 * Shows paged card details as rows of several holder types, choosing each row's type from the
 * card's layout template, its detailsIndex and whether speaker-only cards are shown.
 * bindViewModels subscribes to radio UI state, current playback and classification playlist
 * changes. It keeps the latest radio and playback values in fields and sends them to rows as
 * change payloads, so holders update in place instead of rebinding. Holders read those fields
 * through lambdas given at creation. Album-list scroll offsets are saved when a holder is recycled
 * and restored on the next full bind at that position.
 */
package com.solnodex.symphony.pagecontainer.cardcontainer

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.card.UIModel
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import com.solnodex.symphony.databinding.ItemChannelAlbumDetailsHeaderBinding
import com.solnodex.symphony.databinding.ItemChannelAlbumDetailsItemBinding
import com.solnodex.symphony.databinding.ItemChannelAlbumListBinding
import com.solnodex.symphony.databinding.ItemChannelClassificationBinding
import com.solnodex.symphony.databinding.ItemChannelRadioBinding
import com.solnodex.symphony.helper.PlayMusicHelper
import com.solnodex.symphony.pagecontainer.cardcontainer.items.AlbumDetailsHeaderViewHolder
import com.solnodex.symphony.pagecontainer.cardcontainer.items.AlbumDetailsItemViewHolder
import com.solnodex.symphony.pagecontainer.cardcontainer.items.AlbumListViewHolder
import com.solnodex.symphony.pagecontainer.cardcontainer.items.CardItemHolder
import com.solnodex.symphony.pagecontainer.cardcontainer.items.ClassificationPlayListHelper
import com.solnodex.symphony.pagecontainer.cardcontainer.items.ClassificationViewHolder
import com.solnodex.symphony.pagecontainer.cardcontainer.items.EmptyViewHolder
import com.solnodex.symphony.pagecontainer.cardcontainer.items.PlayingInfo
import com.solnodex.symphony.pagecontainer.cardcontainer.items.RadioViewHolder
import com.solnodex.symphony.pagecontainer.cardcontainer.viewmodel.RadioCardUIState
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CardContainerListAdapter(
    private val cardContainer: CardContainer
) : PagingDataAdapter<CardContainerListAdapter.CardListDetailAdapterWrapper, RecyclerView.ViewHolder>(
    CardDetailDiffCallback
) {

    /**
     * View type ids. ITEM_OTHER covers unknown templates and hidden speaker-only cards, and both
     * get an EmptyViewHolder.
     */
    private companion object ItemTypes {
        const val ITEM_RADIO = 1

        const val ITEM_CLASSIFICATION = 2

        const val ITEM_ALBUM_LIST = 3

        const val ITEM_ALBUM_DETAILS_HEADER = 4

        const val ITEM_ALBUM_DETAILS_ITEM = 5

        const val ITEM_OTHER = 6
    }

    /**
     * One pool is shared by every AlbumListViewHolder, so inner rows can be reused across album
     * lists.
     */
    private val albumItemViewPool = RecyclerView.RecycledViewPool()

    /**
     * Seeded from the flow's current value so holders created before the first collection still
     * read a state.
     */
    private var radioCardUIState: RadioCardUIState =
        cardContainer.radioModel.radioCardUIStateFlow.value

    /**
     * Placeholder until the combined playback flows first emit; showAnim is false here.
     */
    private var playingInfo: PlayingInfo =
        PlayingInfo(false, 0, 0, 0, 0, GoerdynaContentSource.UNKNOWN, false)

    /**
     * Equal states are dropped. Only rows with the radio template are notified, and passing the
     * state as payload makes them take the holder's partial update path instead of a full bind.
     */
    private fun updateRadioCardUIState(uiState: RadioCardUIState) {
        if (radioCardUIState == uiState) {
            return
        }
        radioCardUIState = uiState
        for (index in 0 until itemCount) {
            val item = getItem(index) ?: continue
            if (item.data.layoutTpl == UIModel.TYPE_PHONE_RADIO) {
                notifyItemChanged(index, uiState)
            }
        }
    }

    /**
     * Holds the collectors started by bindViewModels so a later call can cancel them before
     * starting new ones.
     */
    private val jobs = mutableListOf<Job>()
    private var isShowSpeakerOnlyItems: Boolean = false

    private fun addToJobs(job: Job) {
        jobs.add(job)
    }

    /**
     * Calling it again replaces earlier subscriptions instead of adding to them. Collection runs
     * on Dispatchers.Main.immediate because the notify calls must run on the main thread.
     */
    fun bindViewModels() {
        jobs.forEach { job ->
            job.cancel()
        }
        jobs.clear()

        cardContainer.lifecycleScope.launch(Dispatchers.Main.immediate) {
            cardContainer.radioModel.radioCardUIStateFlow.collectLatest { uiStateFlow ->
                updateRadioCardUIState(uiStateFlow)
            }
        }.let(::addToJobs)

        // Only the first combined emission builds a PlayingInfo with showAnim false; every later
        // one sets it to true.
        var firstTimeUpdatePlayingInfo = true
        // combine emits only after all three flows have emitted once. Then any emission rebuilds
        // PlayingInfo from the latest three values, and updatePlayingInfo drops it if nothing
        // changed.
        combine(
            PlayMusicHelper.currentPlayingContentSourceFlow,
            PlayMusicHelper.currentPlayingEchoInfoFlow,
            PlayMusicHelper.currentPlayingAlbumInfoFlow
        ) { playingSource, playingEcho, playAlbum ->
            updatePlayingInfo(
                PlayingInfo(
                    isPlaying = playingEcho.isPlaying,
                    trackContentType = playingEcho.contentType,
                    trackEchoId = playingEcho.echoId,
                    albumContentType = playAlbum.contentType,
                    albumEchoId = playAlbum.echoId,
                    contentSource = playingSource,
                    showAnim = !firstTimeUpdatePlayingInfo,
                )
            ).also { firstTimeUpdatePlayingInfo = false }
        }.launchIn(cardContainer.lifecycleScope + Dispatchers.Main.immediate).let(::addToJobs)

        // The emitted value becomes the payload for rows with the music recommendation template.
        // onBindViewHolder acts on it only if it matches one of the payload types it checks.
        ClassificationPlayListHelper.playListChangeFlow.onEach {
            for (index in 0 until itemCount) {
                val item = getItem(index) ?: continue
                if (item.data.layoutTpl == UIModel.TYPE_PHONE_MUSIC_REC) {
                    notifyItemChanged(index, it)
                }
            }
        }.launchIn(cardContainer.lifecycleScope + Dispatchers.Main.immediate
        ).let(::addToJobs)
    }

    /**
     *
     * 获取第一个仅在蓝牙音箱模式下显示的 item 的下标
     *
     * @return 找到则返回 >= 0 的下标，否则返回 -1
     */
    fun firstSpeakerOnlyItemIndex() : Int {
        // Placeholder (null) items are skipped. The result ignores isShowSpeakerOnlyItems, so a
        // hidden card can still be returned.
        for (index in 0 until itemCount) {
            val item = getItem(index) ?: continue
            if (item.data.speakerOnly) {
                return index
            }
        }
        return -1
    }

    /**
     * For the audiolist template, a negative detailsIndex marks the header row and values from 0
     * up mark its entries.
     */
    data class CardListDetailAdapterWrapper(
        val data: CardListDetail,
        val detailsIndex: Int,
        // 每次 paging 返回数据时，请保证该 tag 是不同的。
        // tag 是用来标识 data changed 的。
        val tag: String = UUID.randomUUID().toString(),
    )

    /**
     * Identity is cardId plus detailsIndex. Contents use data-class equality, which includes tag.
     * Two wrappers with equal data but fresh random tags are therefore the same item with
     * different contents, and the row is rebound.
     */
    object CardDetailDiffCallback :
        DiffUtil.ItemCallback<CardListDetailAdapterWrapper>() {
        override fun areItemsTheSame(
            oldItem: CardListDetailAdapterWrapper,
            newItem: CardListDetailAdapterWrapper
        ): Boolean {
            return oldItem.data.cardId == newItem.data.cardId &&
                    // detailsIndex 不一样代表不是同一个内容
                    oldItem.detailsIndex == newItem.detailsIndex

        }

        override fun areContentsTheSame(
            oldItem: CardListDetailAdapterWrapper,
            newItem: CardListDetailAdapterWrapper
        ): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * Saved inner scroll offsets, keyed by adapter position rather than by card.
     */
    private val scrollState = SparseArrayCompat<Int>()

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Checked before the template, so a hidden speaker-only card becomes ITEM_OTHER whatever
        // its layout.
        if (item?.data?.speakerOnly == true && !isShowSpeakerOnlyItems) {
            return ITEM_OTHER
        }
        return when (item?.data?.layoutTpl) {
            "phone_radio" -> ITEM_RADIO

            "phone_music_rec" -> ITEM_CLASSIFICATION

            "phone_musiclist" -> ITEM_ALBUM_LIST

            "phone_audiolist" -> {
                // For example, detailsIndex -1 gives the header type and detailsIndex 0 gives the
                // first detail item type.
                if (item.detailsIndex < 0) {
                    ITEM_ALBUM_DETAILS_HEADER
                } else {
                    ITEM_ALBUM_DETAILS_ITEM
                }
            }

            else -> ITEM_OTHER
        }
    }

    /**
     * RecyclerView calls the payload overload below, which handles both full and partial binds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // do nothing
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        // A placeholder item leaves the holder unchanged.
        val data = getItem(position) ?: return
        when (holder) {
            is CardItemHolder -> {
                if (payloads.isNotEmpty()) {
                    // Every payload is handled in turn, as several notifications can merge before
                    // a bind. An unrecognised payload causes no update at all, not a full bind.
                    for (payload in payloads) when (payload) {
                        is RadioCardUIState -> {
                            holder.updateRadioCardUIState()
                        }

                        is PlayingInfo -> {
                            holder.updatePlayingInfo()
                        }

                        is MusicPlayManager.CardPlayStateChangeEntity -> {
                            holder.updatePlayingInfo()
                        }

                        else -> {}
                    }
                } else {
                    // Reached when the payload list is empty, which is also the case after
                    // updateShowSpeakerOnlyItems notifies without a payload.
                    holder.bind(data, position)
                    val state = scrollState[position]
                    // A missing or zero offset means nothing to restore.
                    if (state != null && state > 0) {
                        holder.restoreScrollState(state)
                    }
                }
            }

            else -> {
            }
        }
    }

    /**
     * Each holder inflates with attachToRoot false, as RecyclerView attaches the view itself. The
     * lambdas read the adapter field when called, so holders always see the latest radio state or
     * playing info.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_RADIO -> {
                val layoutInflater =
                    parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val binding = ItemChannelRadioBinding.inflate(layoutInflater, parent, false)
                RadioViewHolder(binding, cardContainer, {
                    radioCardUIState
                })
            }

            ITEM_CLASSIFICATION -> {
                val layoutInflater =
                    parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val binding = ItemChannelClassificationBinding.inflate(layoutInflater, parent, false)
                ClassificationViewHolder(binding, cardContainer, {
                    playingInfo
                })
            }

            ITEM_ALBUM_LIST -> {
                val layoutInflater =
                    parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val binding = ItemChannelAlbumListBinding.inflate(layoutInflater, parent, false)
                AlbumListViewHolder(binding, albumItemViewPool, cardContainer, {
                    playingInfo
                })
            }

            ITEM_ALBUM_DETAILS_HEADER -> {
                val layoutInflater =
                    parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val binding =
                    ItemChannelAlbumDetailsHeaderBinding.inflate(
                        layoutInflater, parent, false
                    )
                AlbumDetailsHeaderViewHolder(binding, cardContainer, {
                    playingInfo
                })

            }

            ITEM_ALBUM_DETAILS_ITEM -> {
                val layoutInflater =
                    parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val binding =
                    ItemChannelAlbumDetailsItemBinding.inflate(
                        layoutInflater, parent, false
                    )
                AlbumDetailsItemViewHolder(binding, cardContainer, {
                    playingInfo
                })
            }

            else -> {
                // EmptyViewHolder is not a CardItemHolder, so onBindViewHolder never binds it.
                EmptyViewHolder()
            }
        }
    }

    /**
     * The offset is read before super so the holder's position is still known. Once the item is
     * removed, bindingAdapterPosition is NO_POSITION and nothing is saved.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is AlbumListViewHolder) {
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                scrollState.put(adapterPosition, holder.getScrollState())
            }
        }
        super.onViewRecycled(holder)
    }

    /**
     * Equal values are dropped, so repeated emissions of the same playback state cause no redraw.
     */
    private fun updatePlayingInfo(playingInfo: PlayingInfo) {
        if (this.playingInfo == playingInfo) {
            return
        }
        this.playingInfo = playingInfo
        DynaLog.d("adapter updatePlayingInfo: $playingInfo")
        // Every row gets the payload. For example, with 12 items, positions 0 to 11 are notified,
        // and non-CardItemHolder rows ignore it.
        notifyItemRangeChanged(0, itemCount, playingInfo)
    }

    /**
     * 更新是否显示仅音箱模式下才显示的 item
     */
    fun updateShowSpeakerOnlyItems(showSpeakerOnlyItems: Boolean) {
        // A full notify without payload makes getItemViewType run again. A speaker-only card can
        // then switch between EmptyViewHolder and its real holder type.
        if (isShowSpeakerOnlyItems != showSpeakerOnlyItems) {
            isShowSpeakerOnlyItems = showSpeakerOnlyItems
            for (index in 0 until itemCount) {
                if (getItem(index)?.data?.speakerOnly == true) {
                    notifyItemChanged(index)
                }
            }
        }
    }
}
