/*
 * Renders record cover cards for the crate-digging carousel and its detail view, and the
 * end-of-stack placeholder card. Both cover composables wrap a shared cover renderer in a
 * debounced click area that is off while a drag is in progress. The detail cover gets
 * CrateDiggingV2ViewModel from the current LocalViewModelStoreOwner, reports clicks to it, and
 * passes it into RecordCoverDetail along with a reload counter. onPlayAllClick records the click,
 * then checks login and any connected speaker before toggling play-all on the audio state cache.
 */
package com.solnodex.symphony.knowledge.records.cratediggingv2.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.onClickWithDebounceGesture
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.knowledge.records.cratediggingv2.CrateDiggingV2ViewModel
import com.solnodex.symphony.knowledge.records.previewaudio.PreviewAllAudioStateCache
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.speaker.manage.SpeakerManagerEntrypoint
import dagger.hilt.android.EntryPointAccessors
import splitties.init.appCtx

private const val loadMoreRecordThreshold = 8

/**
 * Cover 卡片：拖动中不可点击，点击回调 onClick。
 */
@Composable
fun CrateDiggingRecordCover(
    recordEntity: RecordEntity,
    index: Int,
    isDragging: Boolean,
    flipProgress: Float,
    actualCoverSizePx: Float,
    carouselCornerRadius: Float,
    coverRotationDegrees: Float,
    onClick: (RecordEntity) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isTopCard: Boolean = true,
) {
    // Offline records still render, but are drawn in the expired state.
    val isOffline = recordEntity.isOffline
    BoxWithConstraints(
        modifier = modifier.onClickWithDebounce(
            enable = enabled && !isDragging,
            onClick = { onClick(recordEntity) },
        ),
    ) {
        // Calls the other CrateDiggingRecordCover overload with both overlay and gradient alpha
        // set to 0. Info appears on the top card and fades with flipProgress, so 0.5 draws it at
        // half opacity. The card's index is passed as totalCount.
        CrateDiggingRecordCover(
            hideCover = false,
            entity = recordEntity,
            cornerRadius = carouselCornerRadius.dp,
            overlayAlpha = 0f,
            gradientAlpha = 0f,
            isExpired = isOffline,
            showInfo = isTopCard,
            infoAlpha = flipProgress,
            totalCount = index,
        )
    }
}

/**
 * 详情页 Cover：点击上报 trackContentClick，已下架时提示，否则跳转到 action。
 */
@Composable
fun CrateDiggingRecordCoverDetailV2(
    recordEntity: RecordEntity,
    index: Int,
    isDragging: Boolean,
    actualCoverSizePx: Float,
    carouselCornerRadius: Float,
    cardRotation: Float,
    isTopCard: Boolean,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    recordBox: RecordBoxEntity,
) {
    val isOffline = recordEntity.isOffline
    val viewModelStoreOwner = LocalViewModelStoreOwner.current
    // error() throws IllegalStateException, so this composable fails at once when it is hosted
    // outside any ViewModelStoreOwner.
    if (viewModelStoreOwner == null) {
        error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    }
    // Uses the owner's default creation extras when it offers them and empty extras otherwise; any
    // caller with the same owner receives the same ViewModel instance.
    val viewModel: CrateDiggingV2ViewModel = viewModel(
        viewModelStoreOwner = viewModelStoreOwner,
        extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            viewModelStoreOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    )
    // Collection of the trigger pauses while the lifecycle is below STARTED, and recomposition
    // resumes when it returns.
    val trigger by viewModel.reloadPlayTrigger.collectAsStateWithLifecycle()
    // Keyed on trigger, so each new trigger value builds a fresh MutableIntState seeded with it. A
    // trigger of 3 gives playAllCount a value of 3 until the next change.
    val reloadPlayTrigger = remember(trigger) { mutableIntStateOf(trigger.toInt()) }
    // The click is tracked before the offline check, so expired records are reported too. They
    // show a toast in place of navigating to their action.
    BoxWithConstraints(
        modifier = modifier.onClickWithDebounceGesture(
            enable = enabled && !isDragging,
            onClick = {
                viewModel.trackContentClick(recordBox, recordEntity.entityId)
                if (isOffline) {
                    DynaToast.show(R.string.expired_cannot_viewed_data)
                } else {
                    recordEntity.action.handleRouter()
                }
            },
        ),
    ) {
        RecordCoverDetail(
            hideCover = false,
            entity = recordEntity,
            cornerRadius = carouselCornerRadius.dp,
            dimAlpha = 0f,
            isExpired = isOffline,
            showIndex = isTopCard,
            alpha = 1f,
            totalCount = index,
            playAllCount = reloadPlayTrigger,
            model = viewModel,
            recordBox = recordBox,
        )
    }
}

/**
 * The tracked event carries the play-all state from before the toggle, so a click that stops
 * playback is reported with isPlayingAll true.
 */
internal fun onPlayAllClick(
    viewModel: CrateDiggingV2ViewModel,
    recordBox: RecordBoxEntity,
    recordEntity: RecordEntity,
    audioStateCache: PreviewAllAudioStateCache,
) {
    viewModel.trackBtnClick(recordBox, recordEntity.entityId, audioStateCache.isPlayingAll.value)
    // 需要登录时结束动作
    if (AccountLoginGate.isLoginRequired(appCtx)) {
        return
    }
    // Gets the speaker manager from the application-level Hilt entry point, because this is a
    // plain function with no injection of its own.
    val speakerManager = EntryPointAccessors.fromApplication(
        appCtx,
        SpeakerManagerEntrypoint::class.java
    ).speakerManager
    // 有连接音箱，提示不支持试听，并结束动作
    if (speakerManager.currentSpeakerStateFlow.value != null) {
        DynaToast.show("连接音箱时暂不支持试听")
        return
    }
    // This is reached only when no login is required and no speaker is connected.
    audioStateCache.togglePlayAll()
}

/**
 * 翻到最后一张：「翻到底了」+「下滑再翻一遍」（非可点击态）。
 */
@Composable
fun CrateDiggingRecordCoverPlaceholder(
    modifier: Modifier = Modifier,
    carouselCornerRadius: Float = 0f,
) {
    // Has no click handling, so taps on the last card do nothing.
    Box(
        modifier = modifier,
    ) {
        // The background image fills the placeholder box, and the two text lines are centered
        // above it.
        Image(
            painter = painterResource(R.drawable.background_crate_digging_details_no_more_record),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
        )
        Column(
            modifier = Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "翻到底了",
                color = DynaColor.designColorA8,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 22.sp,
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = "下滑再翻一遍",
                color = DynaColor.designColorA8,
                fontSize = 12.sp,
                lineHeight = 16.sp,
            )
        }
    }
}
