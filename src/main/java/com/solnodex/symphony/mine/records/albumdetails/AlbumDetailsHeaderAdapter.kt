/*
 * Renders a single album header row (cover, title, subtitle, description, play and collect
 * buttons) and keeps it in step with two flows collected in the given lifecycle scope. At
 * construction the adapter subscribes to the album's collection status and to the currently
 * playing album info. Each emission writes into one mutable HeaderDataWrapper and notifies item 0
 * with a payload, so only the affected buttons are toggled. A bind with no payload does the full
 * setup instead. The holder's click listeners read the same wrapper when they run, so they act on
 * the latest state rather than the state at bind time.
 */
package com.solnodex.symphony.mine.records.albumdetails

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.solnodex.analytics.AnalyticsContainerCallback
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsListInfoProperty
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.lib.image.extensions.DynaImageLoadCompatConfig
import com.solnodex.lib.image.extensions.load
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.databinding.ItemAlbumDetailsHeaderBinding
import com.solnodex.symphony.helper.PlayMusicHelper
import com.solnodex.symphony.helper.ShowMinibarHelper
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerManagerEntrypoint
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import splitties.init.appCtx

class AlbumDetailsHeaderAdapter(
    private val lifecycleScope: LifecycleCoroutineScope,
    data: EpisodesBean,
    private val playAllCallback: () -> Unit,
    private val analyticsCallback: AnalyticsContainerCallback,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * collectionStatus starts from the flow's current value, so the first full bind shows the
     * right button before any emission arrives. isPlaying and isPlayCurrentAlbum stay false until
     * the playing flow emits.
     */
    data class HeaderDataWrapper(
        val data: EpisodesBean,
        var collectionStatus: Boolean = CollectionsHelper.getCollectionStatusFlow(data.contentType, data.echoId).value,
        var isPlaying: Boolean = false,
        var isPlayCurrentAlbum: Boolean = false,
    )

    /**
     * Single instance whose reference is handed to the holder in setData; later updates mutate it
     * in place.
     */
    private val dataWrapper: HeaderDataWrapper

    init {
        dataWrapper = HeaderDataWrapper(data)
        // Collected until lifecycleScope is cancelled; every emission becomes a partial rebind of
        // row 0.
        CollectionsHelper.getCollectionStatusFlow(data.contentType, data.echoId).onEach {
            updateCollectStatus(it)
        }.launchIn(lifecycleScope)
        PlayMusicHelper.currentPlayingAlbumInfoFlow.onEach {
            // A match needs both contentType and echoId. For example, if another album is playing,
            // both flags become false even though the player is active.
            val isPlayCurrentAlbum = it.contentType == data.contentType && it.echoId == data.echoId
            val isPlaying = isPlayCurrentAlbum && it.isPlaying
            updatePlayingStatus(isPlayCurrentAlbum, isPlaying)
        }.launchIn(lifecycleScope)
    }

    private fun updateCollectStatus(collectionStatus: Boolean) {
        dataWrapper.collectionStatus = collectionStatus
        // Position is always 0 because the adapter has exactly one item. The payload keeps
        // listeners and the cover image from being rebound.
        notifyItemChanged(0, PAYLOAD_COLLECTION_STATUS)
    }

    fun updatePlayingStatus(isPlayCurrentAlbum: Boolean, isPlaying: Boolean) {
        dataWrapper.isPlaying = isPlaying
        dataWrapper.isPlayCurrentAlbum = isPlayCurrentAlbum
        notifyItemChanged(0, PAYLOAD_PLAYING_STATUS)
    }

    override fun getItemCount() = 1

    /**
     * RecyclerView may merge several notifications into one payloads list, so both checks below
     * run independently.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // An empty list means a full bind: the first bind, or a notify without a payload.
        if (payloads.isEmpty()) {
            (holder as HeaderHolder).setData(dataWrapper, playAllCallback)
        } else {
            // Each payload present, merged or not, runs its partial update.
            if (payloads.contains(PAYLOAD_COLLECTION_STATUS)) {
                (holder as HeaderHolder).updateCollectStatus(dataWrapper.collectionStatus)
            }
            // Only isPlaying drives the icon; isPlayCurrentAlbum matters only to the click
            // handler.
            if (payloads.contains(PAYLOAD_PLAYING_STATUS)) {
                (holder as HeaderHolder).updatePlayingStatus(dataWrapper.isPlaying)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        HeaderHolder(
            lifecycleScope,
            ItemAlbumDetailsHeaderBinding.inflate(
                (parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater),
                parent,
                false
            ),
            analyticsCallback
        )

    /**
     * RecyclerView routes binds through the payload overload, so this one does nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding is done in the overload that takes payloads
    }

    private companion object {
        /**
         * Distinct ints, used only with contains() on the payload list.
         */
        private const val PAYLOAD_COLLECTION_STATUS = 1
        private const val PAYLOAD_PLAYING_STATUS = 2
    }

    class HeaderHolder(
        val lifecycleScope: LifecycleCoroutineScope,
        private val binding: ItemAlbumDetailsHeaderBinding,
        private val analyticsCallback: AnalyticsContainerCallback,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Resolved through a Hilt entry point from the application context, once per holder.
         */
        val speakerManager: SpeakerManager = EntryPointAccessors
            .fromApplication(appCtx, SpeakerManagerEntrypoint::class.java).speakerManager

        /**
         * Sends a button-click event with the album's content type, name, id, creator and tag
         * description as list info.
         */
        private fun clickBtnTrack(btnMame: String, data: EpisodesBean) {
            analyticsCallback.container.trackClickAction(
                AnalyticsCardInfoProperty.default,
                AnalyticsContentInfoProperty.default,
                AnalyticsClickType.ButtonClick,
                btnMame,
                listInfo = data.let {
                    AnalyticsListInfoProperty(
                        it.contentType.toString(),
                        it.name,
                        it.echoId.toString(),
                        it.creatorName,
                        it.tagDesc,
                    )
                },
            )
        }

        fun setData(dataWrapper: HeaderDataWrapper, playAllCallback: () -> Unit) {
            val data = dataWrapper.data
            binding.albumCover.load(data.pic) {
                applyImageConfig(this)
            }
            binding.albumTitle.text = data.name
            // Content type 20 shows the creator name, and any other type shows the tag
            // description. A null value leaves the text empty, which the next line hides.
            binding.albumSubtitle.text = (if (data.contentType == 20) data.creatorName else data.tagDesc)?.trim()
            binding.albumSubtitle.isVisible = binding.albumSubtitle.text.isNotEmpty()
            binding.albumDesc.text = data.promptDesc?.trim()
            binding.albumDesc.isVisible = binding.albumDesc.text.isNotEmpty()
            binding.playBtn.onClickWithDebounce {
                // Three cases. If playing, toggle the current speaker controller, or pause local
                // playback when there is none. If this album is loaded but paused, toggle or
                // resume and show the minibar. Otherwise hand off to playAllCallback.
                lifecycleScope.launch {
                    if (dataWrapper.isPlaying) {
                        (speakerManager.currentSpeakerController?.togglePlay()?.launchIn(lifecycleScope)
                            ?: MusicPlayManager.pauseMusic()
                                )
                    } else if (dataWrapper.isPlayCurrentAlbum) {
                        (speakerManager.currentSpeakerController?.togglePlay()?.launchIn(lifecycleScope)
                            ?: MusicPlayManager.playMusic())
                        ShowMinibarHelper.notifyShowMinibar()
                    } else {
                        playAllCallback.invoke()
                    }
                    // The label is chosen from isPlaying as read at this point, after the branch
                    // has run, not as captured at bind time.
                    clickBtnTrack(if (dataWrapper.isPlaying) "暂停" else "播放", dataWrapper.data)
                }
            }
            binding.playBtn.bindViewTouchAlpha(true)
            // Both buttons keep listeners, but updateCollectStatus shows only one. Clicks change
            // nothing visible here; the buttons swap when the collection flow emits.
            binding.collectBtnCollected.onClickWithDebounce {
                clickBtnTrack("取消收藏歌单", data)
                CollectionsHelper.deleteCollection(data.contentType, data.echoId)
            }
            binding.collectBtnCollect.onClickWithDebounce {
                clickBtnTrack("收藏歌单", data)
                CollectionsHelper.addCollection(data.contentType, data.echoId)
            }
            // Finishes a full bind by applying the wrapper's current flags.
            updateCollectStatus(dataWrapper.collectionStatus)
            updatePlayingStatus(dataWrapper.isPlaying)
        }

        fun updateCollectStatus(isCollected: Boolean) {
            // Exactly one of the two collect buttons is visible at any time.
            binding.collectBtnCollect.isVisible = !isCollected
            binding.collectBtnCollected.isVisible = isCollected
        }

        fun updatePlayingStatus(isPlaying: Boolean) {
            binding.playBtnPlay.isVisible = !isPlaying
            binding.playBtnPause.isVisible = isPlaying
        }

        companion object {

            /**
             * The same drawable serves as both the loading placeholder and the error image.
             */
            private fun applyImageConfig(config: DynaImageLoadCompatConfig) {
                config.placeholder(R.drawable.ic_image_record_cover_placeholder_logo_big)
                config.error(R.drawable.ic_image_record_cover_placeholder_logo_big)
            }
        }
    }
}
