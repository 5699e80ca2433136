/*
 * Renders a preview-audio album page: a title bar, then a loading, error, empty or content view
 * chosen by the view model's uiState. The content view stacks a header (cover, name and artist), a
 * play-all row, a lazy track list and an Apple Music footer. It also works out whether the footer
 * fits below the tracks without scrolling. The screen holds no state of its own: it collects the
 * view model's flows and sends taps back through model.playTrack, model.togglePlayAll and
 * model.retry, and through the caller's onPlayAllChanged and onEchoSelected callbacks. TrackItem
 * marks the playing track by matching its id and content type against the current EchoInfo.
 */
package com.solnodex.symphony.knowledge.records.previewaudio

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import com.fenvevia.solnodex_app.music.bean.EchoInfo
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.titlebar.DynaTitleBar
import com.solnodex.common.ui.titlebar.dynaTitleBarHeight
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.functional.ui.record.DynaRecordCover
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.pressEffectItem
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.PreviewAudioItem
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.PreviewTrack
import com.solnodex.symphony.helper.WebpageHelper
import com.solnodex.symphony.ui_components.typography.AppTextStyles
import com.solnodex.symphony.ui_components.typography.extensions.toComposeTextStyle
import com.solnodex.symphony.widget.SmartRefreshOverscrollContainer

/**
 * These fixed heights feed the fit check in PreviewAudioContent, so changing a composable's real
 * height without updating its constant here throws that check off.
 */
private val APPLE_MUSIC_FOOTER_HEIGHT = 106.dp
private val HEADER_HEIGHT = 280.dp
private val PLAY_ALL_BUTTON_HEIGHT = 62.dp
private val TRACK_ITEM_HEIGHT = 62.dp
/**
 * Counted once per track in the list height estimate, so it adds 1dp per row to the total.
 */
internal val TRACK_ITEM_DIVIDER_HEIGHT = 1.dp

/**
 * The footer's height is fixed at APPLE_MUSIC_FOOTER_HEIGHT, and the 16dp top padding sits inside
 * that height. Tapping the logo is debounced and opens albumUrl outside the app.
 */
@Composable
private fun AppleMusicFooter(albumUrl: String?) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(APPLE_MUSIC_FOOTER_HEIGHT)
            .background(DynaColor.white)
            .padding(horizontal = 20.dp)
            .padding(top = 16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val context = LocalContext.current
        Image(
            painter = painterResource(R.drawable.ic_apple_music),
            contentDescription = "Apple Music",
            modifier = Modifier
                .width(88.dp)
                .height(26.dp)
                .onClickWithDebounce(enable = true) {
                    // 在外部浏览器中打开专辑链接
                    val activity = context as? Activity ?: return@onClickWithDebounce
                    // The tap does nothing if the context is not an Activity or if the item has no
                    // album URL.
                    val url = albumUrl ?: return@onClickWithDebounce
                    WebpageHelper.openUrlInExternal(activity, url)
                }
        )
        Spacer(Modifier.height(10.dp))
        Text(
            text = stringResource(R.string.audio_preview_apple_music_tip),
            color = DynaColor.designColorA8,
            maxLines = 1,
            style = AppTextStyles.CAPTION.toComposeTextStyle()
        )
    }
}

/**
 * The icon and label both depend on isPlaying, so the row shows pause while playing and play-all
 * otherwise. The row's height matches the PLAY_ALL_BUTTON_HEIGHT used in the fit check.
 */
@Composable
private fun PlayAllButton(
    isPlaying: Boolean,
    onClick: () -> Unit,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier
            .height(PLAY_ALL_BUTTON_HEIGHT)
            .padding(horizontal = 20.dp)
            .onClickWithDebounce { onClick() }
    ) {
        Image(
            painter = painterResource(if (isPlaying) R.drawable.ic_playlist_pause else R.drawable.ic_playlist_play_all),
            contentDescription = ""
        )
        Spacer(Modifier.width(10.dp))
        Text(
            text = if (isPlaying) stringResource(R.string.audio_preview_pause) else stringResource(R.string.audio_preview_play_all),
            color = DynaColor.designColorA1,
            style = AppTextStyles.TITLE_SMALL_M.toComposeTextStyle()
        )
    }
}

/**
 * Lays out the loaded album. It also decides where the Apple Music footer goes: as the last list
 * item when the tracks overflow, or pinned to the bottom of the list area when they leave room.
 */
@Composable
private fun PreviewAudioContent(
    item: PreviewAudioItem,
    state: PreviewAudioRecordCoverState,
    isPlayingAll: Boolean,
    model: PreviewAudioDetailsViewModel,
    info: EchoInfo,
    onPlayAllClick: () -> Unit,
    onEchoSelected: (echoId: Int, contentType: Int) -> Unit,
) {
    // A null track list is treated as empty, so the list shows no rows and the footer may still be
    // pinned.
    val tracks = item.tracks ?: emptyList()

    val density = LocalDensity.current
    // Collected with the lifecycle so the animated playing marker in TrackItem appears only while
    // this album is the one loaded in the player.
    val isAlbumInPlayer by model.isCurrentAlbumInPlayer.collectAsStateWithLifecycle()

    BoxWithConstraints(modifier = Modifier.fillMaxSize().background(DynaColor.white)) {
        val containerHeight = maxHeight
        // Remembered with no keys, so the title bar height is converted from pixels to dp once per
        // composition of this box. The header is shortened by that amount.
        val titleBarHeight = remember { with(density) { dynaTitleBarHeight.toDp() } }

        // 计算内容高度
        val headerHeight = HEADER_HEIGHT - titleBarHeight
        val playAllButtonHeight = PLAY_ALL_BUTTON_HEIGHT
        val trackItemHeight = TRACK_ITEM_HEIGHT
        // Worked example, assuming the title bar converts to 44dp in a 700dp container: the header
        // is 280 - 44 = 236dp and the space left is 700 - 236 - 62 = 402dp. Four tracks need (62 +
        // 1) * 4 + 106 = 358dp, which is under 402dp, so the footer is pinned. Five tracks need
        // 421dp, so the footer scrolls as the last item. The result is recomputed only when the
        // track count or container height changes.
        val dividerHeight = TRACK_ITEM_DIVIDER_HEIGHT

        // 列表内容高度 = (歌曲项 + 分割线) * 歌曲数量
        val listContentHeight = (trackItemHeight + dividerHeight) * tracks.size

        // 可用空间 = 容器高度 - 标题高度 - 播放按钮高度
        val availableHeight = containerHeight - headerHeight - playAllButtonHeight

        // 判断是否内容较少（列表高度 + Apple Music 底部区域 < 可用空间）
        val isContentShort = remember(tracks.size, containerHeight) {
            (listContentHeight + APPLE_MUSIC_FOOTER_HEIGHT) < availableHeight
        }

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            PreviewAudioHeader(
                item = item,
                state = state,
                Modifier.background(DynaColor.colorF7F7F7).height(headerHeight)
            )

            // The caller works out the new play-all state, so this row only reports the tap.
            PlayAllButton(
                isPlaying = isPlayingAll,
                onClick = onPlayAllClick,
            )

            Box(
                modifier = Modifier.fillMaxSize()
            ) {
                // The container passes a modifier that must be chained onto the scrollable list so
                // its overscroll handling takes effect. The list's own overscroll effect is turned
                // off so the two do not overlap.
                SmartRefreshOverscrollContainer(
                    modifier = Modifier.fillMaxSize(),
                ) { scrollableModifier ->
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .then(scrollableModifier),
                        overscrollEffect = null,
                    ) {
                        // 歌曲列表
                        items(
                            count = tracks.size,
                            key = { tracks[it].trackId ?: it }
                        ) {
                            // Keys fall back to the position when a track has no id. Compose
                            // requires every key in the list to be unique, so duplicate track ids
                            // would break the list.
                            TrackItem(
                                track = tracks[it],
                                index = it + 1,
                                info = info,
                                isAlbumInPlayer = isAlbumInPlayer,
                                onClick = {
                                    if (it == 0) {
                                        // For the first row, a missing or non-numeric id falls
                                        // back to 0, and the content type defaults to 24. Both
                                        // fallbacks match the ones TrackItem uses, so the same row
                                        // can be highlighted once it plays.
                                        val trackId = tracks.firstOrNull()?.trackId?.toLongOrNull() ?: 0L
                                        val contentType = tracks.firstOrNull()?.contentType ?: 24
                                        onEchoSelected(trackId.toInt(), contentType)
                                        model.playTrack(it)
                                    } else {
                                        // Other rows fall back to their zero-based position, which
                                        // equals TrackItem's (index - 1). The selection is
                                        // reported before playTrack is asked to start that
                                        // position.
                                        onEchoSelected(tracks[it].trackId?.toLongOrNull()?.toInt() ?: it, tracks[it].contentType ?: 24)
                                        model.playTrack(it)
                                    }
                                }
                            )
                        }

                        // Apple Music 底部区域
                        if (!isContentShort) {
                            // Added only when the content overflows, so the footer is never shown
                            // both here and pinned below.
                            item {
                                AppleMusicFooter(albumUrl = item.albumUrl)
                            }
                        }
                    }
                }

                // 内容较少时，固定显示在底部
                if (isContentShort) {
                    // Placed over the bottom of the list area in the same Box. This works because
                    // the list is short enough to leave that space empty.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter)
                    ) {
                        AppleMusicFooter(albumUrl = item.albumUrl)
                    }
                }
            }
        }
    }
}

/**
 * The header's height and background come from the caller's modifier. The cover is 110dp inside a
 * 142dp-wide slot, and the name and artist are each cut to one ellipsised line.
 */
@Composable
private fun PreviewAudioHeader(
    item: PreviewAudioItem,
    state: PreviewAudioRecordCoverState,
    modifier: Modifier = Modifier,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
    ) {
        // 封面
        DynaRecordCover(
            cornerRadius = 3.dp,
            size = 110.dp,
            mediumType = state.formatType,
            subFormatType = state.subFormatType,
            coverUrl = item.pic,
            modifier = Modifier.width(142.dp),
        )

        Spacer(Modifier.width(16.dp))

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = item.name ?: "",
                color = DynaColor.designColorA1,
                style = AppTextStyles.TITLE_SMALL_M.toComposeTextStyle(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.fillMaxWidth(),
            )

            Text(
                text = item.artistName ?: "",
                color = DynaColor.designColorA8,
                style = AppTextStyles.CAPTION.toComposeTextStyle(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Entry composable. albumId is needed only for retrying after an error, so the first load must be
 * started elsewhere. onPlayAllChanged receives the play-all state expected after a toggle.
 */
@Composable
fun PreviewAudioDetailsScreen(
    model: PreviewAudioDetailsViewModel,
    albumId: String,
    onPlayAllChanged: (Boolean) -> Unit,
    onEchoSelected: (echoId: Int, contentType: Int) -> Unit,
) {
    // Each flow is collected into state, so any change in the view model recomposes the branch
    // below.
    val uiState by model.uiState.collectAsState()
    val audioItem by model.audioItem.collectAsState()
    val recordCoverState by model.recordCoverState.collectAsState()
    val isPlayingAll by model.isPlayingAll.collectAsState()
    // The current echo info is passed down so each TrackItem can tell whether it is the one
    // playing.
    val currentEchoInfo by model.currentPlayingEchoInfo.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DynaColor.colorF7F7F7)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        DynaTitleBar(
            title = stringResource(R.string.audio_preview_title)
        )

        Box(modifier = Modifier.fillMaxSize()) {
            // Exactly one page state is shown at a time inside the box below the title bar.
            when (uiState) {
                is PreviewAudioDetailsViewModel.UiState.Loading -> {
                    PageStateContent(state = PageState.Loading(PageStateStyle()))
                }

                is PreviewAudioDetailsViewModel.UiState.Error -> {
                    PageStateContent(
                        state = PageState.Error(
                            message = stringResource(R.string.data_error),
                            action = PageAction.retry {
                                // Retrying reuses the same album id the screen was opened with.
                                model.retry(albumId)
                            },
                            style = PageStateStyle()
                        )
                    )
                }

                is PreviewAudioDetailsViewModel.UiState.Success -> {
                    // Even in the success state, nothing is drawn if the item is still null.
                    audioItem?.let {
                        PreviewAudioContent(
                            item = it,
                            state = recordCoverState,
                            isPlayingAll = isPlayingAll,
                            info = currentEchoInfo,
                            onPlayAllClick = {
                                onPlayAllChanged(!model.isPlayingAll.value)
                                model.togglePlayAll()
                            },
                            onEchoSelected = onEchoSelected,
                            model = model
                        )
                    }
                }

                // The empty-state text is a fixed literal rather than a string resource.
                PreviewAudioDetailsViewModel.UiState.Empty -> {
                    PageStateContent(state = PageState.Empty("暂无音源"))
                }
            }
        }
    }
}

/**
 * Draws one row: a 20dp inset slot 22dp wide holds either the playing animation or a two-digit
 * number, and the title starts at 52dp. Tapping is debounced and passed to onClick.
 */
@Composable
internal fun TrackItem(
    track: PreviewTrack,
    index: Int,
    info: EchoInfo,
    isAlbumInPlayer: Boolean,
    onClick: () -> Unit,
) {
    // The id falls back to the zero-based position and the content type to 24, the same fallbacks
    // the list's click handler sends to onEchoSelected.
    val echoId = track.trackId?.toLongOrNull() ?: (index - 1).toLong()
    // 未返回类型时按 24 处理
    val contentType = track.contentType ?: 24
    // Both the id and the content type must match, so two tracks sharing an id but differing in
    // type are not both marked as current.
    val isCurrentTrack = info.echoId == echoId && info.contentType == contentType

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(TRACK_ITEM_HEIGHT)
            .pressEffectItem()
            .onClickWithDebounce { onClick() }
    ) {
        Box(
            modifier = Modifier.align(Alignment.CenterStart),
            contentAlignment = Alignment.Center,
        ) {
            // The animation needs both a match with the playing echo and this album being in the
            // player. Otherwise the number is shown.
            if (isCurrentTrack && isAlbumInPlayer) {
                // 当前播放的歌曲显示播放动画
                val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.play_history_playing))
                val animationState = rememberLottieAnimatable()
                val isPlaying = info.isPlaying

                // The effect restarts whenever the playing flag changes or the composition
                // finishes loading. Restarting cancels any loop still running from the earlier
                // run.
                LaunchedEffect(isPlaying, composition) {
                    if (composition != null) {
                        if (isPlaying) {
                            // The loop resumes from the stored progress, so pausing and playing
                            // again continues the animation rather than jumping back to the start.
                            animationState.animate(
                                composition,
                                iterations = Int.MAX_VALUE,
                                initialProgress = animationState.progress,
                            )
                        } else {
                            // Snapping to the current progress freezes the frame where it stopped.
                            animationState.snapTo(progress = animationState.progress)
                        }
                    }
                }

                LottieAnimation(
                    composition = composition,
                    progress = { animationState.progress },
                    modifier = Modifier
                        .padding(start = 20.dp)
                        .size(22.dp)
                )
            } else {
                // Numbers are padded to two digits: 3 shows as "03", while 12 and 100 stay
                // unchanged. The translation centres the text in the 22dp animation slot, for
                // example a 16dp-wide number moves 20 + (22 - 16) / 2 = 23dp.
                Text(
                    text = index.toString().padStart(2, '0'),
                    modifier = Modifier.graphicsLayer {
                        // 序号与播放动画的位置居中对齐
                        translationX = 20.dp.toPx() + (22.dp.toPx() - size.width) / 2f
                    },
                    color = DynaColor.designColorA8,
                    fontSize = 16.sp,
                )
            }
        }

        // The 52dp start padding clears the 20dp inset plus the 22dp slot, with 10dp to spare.
        // matchParentSize lets the title centre vertically in the full row height.
        Column(
            modifier = Modifier
                .padding(start = 52.dp)
                .matchParentSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = track.name ?: "",
                color = DynaColor.designColorA1,
                style = AppTextStyles.TITLE_SMALL_M.toComposeTextStyle(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
