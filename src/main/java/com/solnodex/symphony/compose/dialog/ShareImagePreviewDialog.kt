/*
 * Shows a full-screen dialog that previews caller-supplied content over a dimmed backdrop, with a
 * bottom action sheet below it. The sheet shows either a single default save action or the
 * caller's own actions. ShareImagePreviewDialog puts ShareImagePreviewDialogContent inside a
 * Dialog that does not use the platform default width. The content runs alpha and scale animations
 * in when shown and runs them out before calling onDismiss. Backdrop taps, back presses and the
 * onComplete callback handed to onSave or onActionClick all run that animated exit, and backdrop
 * taps and back presses are ignored while isSaving is true.
 */
package com.solnodex.symphony.compose.dialog

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.zIndex

import com.solnodex.common.base.theme.DynaColor
import com.solnodex.symphony.R

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun ShareImagePreviewDialog(
    showPreview: Boolean,
    isSaving: Boolean,
    onDismiss: () -> Unit,
    onSave: (onComplete: () -> Unit) -> Unit,
    onDialogDismiss: () -> Unit = {},
    actions: List<BottomActionDialogConfig>? = null,
    onActionClick: ((BottomActionDialogConfig, onComplete: () -> Unit) -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // When showPreview turns false the Dialog leaves composition at once, with no exit animation;
    // the animated exit only happens through dismissPreview, before onDismiss.
    if (!showPreview) return

    // onDialogDismiss receives the window's own dismiss request, while onDismiss is only called
    // from the content after its exit animation.
    Dialog(
        onDismissRequest = onDialogDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        ShareImagePreviewDialogContent(
            showPreview = showPreview,
            isSaving = isSaving,
            onDismiss = onDismiss,
            onSave = onSave,
            actions = actions,
            onActionClick = onActionClick,
            content = content,
        )
    }
}

@Composable
fun ShareImagePreviewDialogContent(
    showPreview: Boolean,
    isSaving: Boolean,
    onDismiss: () -> Unit,
    onSave: (onComplete: () -> Unit) -> Unit,
    actions: List<BottomActionDialogConfig>? = null,
    onActionClick: ((BottomActionDialogConfig, onComplete: () -> Unit) -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    if (!showPreview) return

    val scope = rememberCoroutineScope()
    // Alpha starts at 0 and scale at 0.85, so the first frame is invisible and slightly shrunk.
    val animatedAlpha = remember { Animatable(0f) }
    val animatedScale = remember { Animatable(0.85f) }

    val saveToAlbumText = stringResource(R.string.save_to_album)
    // Keyed on isSaving so the default action is disabled while a save runs. Its onClick is empty
    // because, when actions is null, clicks go to onSave instead.
    val defaultAction = remember(isSaving, saveToAlbumText) {
        BottomActionDialogConfig(
            icon = R.drawable.ic_download_pic,
            title = saveToAlbumText,
            enable = !isSaving,
            onClick = {},
        )
    }
    val resolvedActions = actions ?: listOf(defaultAction)

    // Both animations run concurrently in child coroutines. The backdrop alpha stops at 0.5
    // because the content column doubles it to reach full opacity.
    LaunchedEffect(showPreview) {
        if (showPreview) {
            launch { animatedAlpha.animateTo(0.5f, tween(300)) }
            launch {
                animatedScale.animateTo(
                    1f,
                    spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = 200f),
                )
            }
        }
    }

    // The fade and shrink run together for 200 ms, and delay(200) waits for them before onDismiss,
    // so the caller does not remove the content mid-animation. The scope is tied to this
    // composable, so leaving composition cancels the pending onDismiss.
    fun dismissPreview() {
        scope.launch {
            launch { animatedAlpha.animateTo(0f, tween(200)) }
            launch { animatedScale.animateTo(0.85f, tween(200)) }
            delay(200)
            onDismiss()
        }
    }

    val bottomSheetShape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)

    // 半透明背景层（覆盖整个屏幕）
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                color = DynaColor.blackAlpha60.copy(alpha = animatedAlpha.value),
            )
            .pointerInput(isSaving) {
                // The pointerInput key is isSaving, so the detector restarts with the current
                // value whenever saving starts or stops.
                detectTapGestures(
                    onTap = {
                        if (isSaving) return@detectTapGestures
                        dismissPreview()
                    },
                )
            }.zIndex(10f),
        contentAlignment = Alignment.TopStart,
    ) {
        // 圖片預覽内容
        Column(
            modifier = Modifier
                .fillMaxSize()
                .alpha(animatedAlpha.value * 2f)
                .scale(animatedScale.value)
                .zIndex(12f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    // Swallows taps so they don't reach the dismissing background
                    .pointerInput(Unit) {
                        detectTapGestures(
                            onTap = {

                            },
                        )
                    }
                    // 左右 padding
                    .padding(horizontal = 20.dp)
                    .padding(top = 100.dp, bottom = 20.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                content()
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .background(color = DynaColor.white, shape = bottomSheetShape),
                contentAlignment = Alignment.TopStart,
            ) {
                // A null actions list sends clicks to onSave, with dismissPreview as its
                // completion. Supplied actions go to onActionClick with the same completion, or
                // otherwise to the config's own onClick, which does not dismiss the preview.
                BottomActionDialogContent(
                    list = resolvedActions,
                    onItemClick = { config ->
                        if (actions == null) {
                            onSave(::dismissPreview)
                        } else if (onActionClick != null) {
                            onActionClick(config, ::dismissPreview)
                        } else {
                            config.onClick()
                        }
                    },
                )
            }
        }
    }
    // Back presses are consumed even while saving, but they only start the exit when isSaving is
    // false.
    BackHandler(enabled = showPreview) {
        if (!isSaving) {
            dismissPreview()
        }
    }
}
