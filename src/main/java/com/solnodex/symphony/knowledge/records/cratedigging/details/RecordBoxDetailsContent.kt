/*
 * Builds the detail page for a record box. It reads the box's items, load state and selected box
 * from RecordBoxDetailsViewModel, then draws a title bar above a body chosen by that load state.
 * The title bar fades in with an alpha animation driven by the view model's shared-element flags,
 * and its buttons ignore taps while a shared-element transition runs. Which right-hand buttons
 * show depends on whether the signed-in account created the box. Local boolean states link the
 * sheets: the action sheet's delete entry sets showDeleteDialog, an effect then shows a confirm
 * dialog, and confirming calls deleteCrate.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.common.ui.titlebar.DynaTitleBar
import com.solnodex.common.ui.titlebar.core.ImageSource
import com.solnodex.common.ui.titlebar.elements.IconElement
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.symphony.R
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.compose.dialog.BottomActionDialog
import com.solnodex.symphony.compose.dialog.BottomActionDialogConfig
import com.solnodex.symphony.knowledge.records.cratedigging.publish.RecordBoxPublishActivity
import splitties.init.appCtx

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun RecordBoxDetailsContent(
    onBack: (() -> Unit)? = null
) {
    // Throws IllegalStateException with this message when no owner is provided, so this content
    // must be hosted where a ViewModelStoreOwner is in scope.
    val owner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    // Scoping to this owner gives every composable under the same owner the same view model
    // instance, and with it shared crate, state and animation flows.
    val viewModel: RecordBoxDetailsViewModel = viewModel(viewModelStoreOwner = owner)
    val boxItems by viewModel.crateItems.collectAsState()
    val uiState by viewModel.uiState.collectAsState()
    val boxDetails by viewModel.selectedBox.collectAsState()
    var isShowSheet by remember { mutableStateOf(false) }
    var isShowActionSheet by remember { mutableStateOf(false) }

    // Reading boxDetails inside derivedStateOf makes this recompute whenever the selected box
    // changes, even though remember has no keys.
    val isInBox by remember { derivedStateOf { boxDetails?.creator?.id == AccountProfileProvider.userIdString } }

    val context = LocalContext.current

    val isSharedElementAnimating by viewModel.isSharedElementAnimating.collectAsStateWithLifecycle()
    val enableSharedElement by viewModel.enableSharedElement.collectAsStateWithLifecycle()
    val sharedElementShowInAnimating by viewModel.isShowInAnimating.collectAsStateWithLifecycle()

    // 控制入场动画
    val alpha = remember { Animatable(0f) }
    val customEasing = remember { CubicBezierEasing(0.33f, 1f, 0.68f, 1f) }

    // The effect restarts whenever either flag changes. With shared elements off, the title bar is
    // fully visible at once. With them on but not yet showing in, it is held at 0 so it stays
    // hidden. While showing in, it resets to 0 and fades to 1 over 300 ms.
    LaunchedEffect(sharedElementShowInAnimating, enableSharedElement) {
        if (!enableSharedElement) {
            alpha.snapTo(1f)
            return@LaunchedEffect
        }
        if (!sharedElementShowInAnimating) {
            if (enableSharedElement) {
                alpha.snapTo(0f)
            }
        } else {
            alpha.snapTo(0f)
            alpha.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    durationMillis = 300,
                    easing = customEasing
                )
            )
        }
    }

    // Only a successful load with at least one item gets a first-slot button. The box's creator
    // gets "more", which opens the action sheet. Any other user gets the create button.
    val menuBtn = when (uiState) {
        RecordBoxDetailsViewModel.UiState.Success ->
            if (boxItems.isNotEmpty()) {
                if (isInBox) {
                    IconElement.custom(ImageSource.more(), onClick = {
                        if (isSharedElementAnimating) return@custom
                        isShowActionSheet = true
                    })
                } else {
                    // The click is tracked before the login check, so it is recorded even when
                    // isLoginRequired stops the publish screen from opening.
                    IconElement.custom(ImageSource.custom(R.drawable.ic_record_box_create), onClick = {
                        if (isSharedElementAnimating) return@custom
                        viewModel.trackButtonClick("创建淘碟箱", true)
                        if (AccountLoginGate.isLoginRequired(context)) return@custom
                        RecordBoxPublishActivity.start(context)
                    })
                }
            } else null

        else -> null
    }

    // The second slot is only filled for the creator with a non-empty box. The creator therefore
    // sees "more" plus create, while other users see create only in the first slot.
    val createNoteBtn = if (uiState == RecordBoxDetailsViewModel.UiState.Success && isInBox) {
        if (boxItems.isNotEmpty()) {
            IconElement.custom(ImageSource.custom(R.drawable.ic_record_box_create), onClick = {
                if (isSharedElementAnimating) return@custom
                viewModel.trackButtonClick("创建淘碟箱", true)
                if (AccountLoginGate.isLoginRequired(context)) return@custom
                RecordBoxPublishActivity.start(context)
            })
        } else null
    } else null

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(DynaColor.designColorBg)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // Reading alpha.value inside the graphicsLayer block applies the fade at draw time
            // without recomposing. Only the title bar fades; the body below does not.
            Box(
                modifier = Modifier
                    .graphicsLayer { this.alpha = alpha.value }
            ) {
                DynaTitleBar(
                    rightSlot1 = menuBtn,
                    rightSlot2 = createNoteBtn,
                    onBackClick = onBack
                )
            }

            // weight(1f) gives the body all the height left under the title bar.
            Box(modifier = Modifier.weight(1f)) {
                when (uiState) {
                    RecordBoxDetailsViewModel.UiState.Success -> {
                        // A successful load with no items shows the empty page instead of the
                        // list.
                        if (boxItems.isNotEmpty()) {
                            // Tapping content in the list opens the share sheet drawn at the end
                            // of this function.
                            RecordBoxDetailsScreen(
                                onClick = { isShowSheet = true },
                                list = boxItems
                            )
                        } else {
                            PageStateContent(
                                state = PageState.Empty(appCtx.getString(R.string.no_record_box_data_yet_default))
                            )
                        }
                    }

                    RecordBoxDetailsViewModel.UiState.Loading -> {
                        PageStateContent(state = PageState.Loading())
                    }

                    else -> {
                        // Any state other than Success or Loading falls through to this error
                        // page, whose retry action calls retryLoad.
                        PageStateContent(
                            state =
                                PageState.Error(
                                    message = stringResource(id = R.string.data_error),
                                    action = PageAction.retry { viewModel.retryLoad() }
                                )
                        )
                    }
                }
            }
        }
    }


    // rememberSaveable keeps a pending delete request across activity recreation.
    var showDeleteDialog by rememberSaveable { mutableStateOf(false) }


    // Runs each time the flag turns true. The flag is cleared only after the dialog is shown
    // through a FragmentActivity's fragment manager, which lets the delete action raise it again
    // later.
    LaunchedEffect(showDeleteDialog) {
        if (!showDeleteDialog) return@LaunchedEffect
        val fragmentManager = (context as? FragmentActivity)?.supportFragmentManager
        if (fragmentManager != null) {
            // The confirm callback reads boxDetails when it fires, and passes a null entityId or
            // groupId straight to deleteCrate.
            DynaDialogHelper.createConfirmDialog(
                title = "是否删除唱片箱？",
                content = "唱片箱所有相关信息会被删除",
                confirmText = "确认",
                cancelText = "取消",
            ) { viewModel.deleteCrate(boxDetails?.entityId, boxDetails?.groupId) }.show(fragmentManager, "delete_box_dialog")
            showDeleteDialog = false
        }
    }

    // Rebuilt when the id or availableStatus changes. With no id, the publish screen is started
    // with an empty string.
    val editAction = remember(boxDetails?.entityId, boxDetails?.availableStatus) {
        BottomActionDialogConfig(
            icon = R.drawable.ic_note_details_action_edit,
            title = "编辑",
            enable = true,
            onClick = {
                RecordBoxPublishActivity.start(context, boxDetails?.entityId ?: "")
            }
        )
    }
    val deleteAction = remember(boxDetails?.entityId) {
        BottomActionDialogConfig(
            icon = R.drawable.ic_note_details_action_delete,
            title = "删除",
            enable = true,
            onClick = { showDeleteDialog = true }
        )
    }

    // Keyed like editAction. Edit is offered only when isValid() returns true, so an invalid or
    // missing box lists delete alone.
    val actions = remember(boxDetails?.entityId, boxDetails?.availableStatus) {
        if (boxDetails?.isValid() == true) {
            listOf(editAction, deleteAction)
        } else {
            listOf(deleteAction)
        }
    }

    // Visibility follows isShowActionSheet, which only the creator's "more" button sets.
    // Dismissing clears it.
    BottomActionDialog(
        list = actions,
        visible = isShowActionSheet,
        onDismiss = { isShowActionSheet = false }
    )

    // Shown while isShowSheet is true. The trailing lambda closes it by clearing that flag.
    ShowShareActionSheet(
        boxDetails,
        isShowSheet,
        viewModel
    ) {
        isShowSheet = false
    }
}
