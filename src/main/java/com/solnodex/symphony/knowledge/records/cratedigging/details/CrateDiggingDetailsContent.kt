/*
 * Shows the crate details page: a title bar, then a details screen, a loading view or an error
 * view with retry chosen by the UI state, plus a bottom action sheet. Data comes from the view
 * model's flows, collected as Compose state, and selectedCrate drives the owner check, the sheet's
 * actions and the delete request. The title bar's more icon opens the sheet; its delete action
 * raises a flag that a LaunchedEffect turns into a confirm dialog calling deleteCrate, while edit
 * opens the publish page with the crate id.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.common.ui.titlebar.DynaTitleBar
import com.solnodex.common.ui.titlebar.core.ImageSource
import com.solnodex.common.ui.titlebar.elements.IconElement
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.symphony.R
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.compose.dialog.BottomActionDialog
import com.solnodex.symphony.compose.dialog.BottomActionDialogConfig
import com.solnodex.symphony.knowledge.records.cratedigging.publish.RecordBoxPublishActivity

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun CrateDiggingDetailsContent() {
    val viewModel: CrateDiggingDetailsViewModel = viewModel()
    // Each of these reads a view model flow as State, so any emission recomposes the parts of this
    // screen that read it.
    val selectedCrate by viewModel.selectedCrate.collectAsState()
    val crateItems by viewModel.crateItems.collectAsState()
    val myItems by viewModel.myItems.collectAsState()
    val uiState by viewModel.uiState.collectAsState()
    // Plain remember, unlike the delete flag below, so an open sheet is closed again after a
    // configuration change.
    var showBottomDialog by remember { mutableStateOf(false) }
    val isOwnCrate by remember {
        // Recomputes when selectedCrate emits, since that State is read inside; the account id is
        // read plainly, so a change to it alone does not recompute this.
        derivedStateOf { selectedCrate?.creator?.id == AccountProfileProvider.getUserIdString() }
    }
    val context = LocalContext.current
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The more icon appears only when the selected crate's creator matches the current account
        // and the page is in Success; otherwise the slot gets null and stays empty.
        DynaTitleBar(
            rightSlot1 = if (isOwnCrate && uiState == CrateDiggingDetailsViewModel.UiState.Success) {
                IconElement.custom(
                    ImageSource.more(),
                    onClick = {
                    showBottomDialog = true
                })
            } else {
                null
            },
        )

        // Any state other than Success or Loading falls through to the error view.
        when (uiState) {
            CrateDiggingDetailsViewModel.UiState.Success -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // A refresh asks the view model to reload; new items reach this screen only
                    // through the crateItems flow.
                    CrateDiggingDetailsScreen(
                        selectedCrate = selectedCrate,
                        crateItems = crateItems,
                        myItems = myItems,
                        onRefresh = {
                        viewModel.refreshCrateItems()
                    })
                }
            }

            CrateDiggingDetailsViewModel.UiState.Loading -> {
                PageStateContent(PageState.Loading())
            }
            else -> {
                PageStateContent(
                    PageState.Error(
                        stringResource
                        (R.string.data_error), PageAction.retry {
                            // Retry runs retryLoad from the error view; the page changes once
                            // uiState emits a new state.
                            viewModel.retryLoad()
                        })
                )
            }
        }
    }
    // Saveable, so a pending delete request survives a configuration change.
    var showDeleteDialog by rememberSaveable {
        mutableStateOf(false)
    }
    // Keyed on the flag, so each switch to true shows the confirm dialog once.
    LaunchedEffect(showDeleteDialog) {
        if (!showDeleteDialog) return@LaunchedEffect
        // The confirm dialog needs a FragmentActivity's fragment manager; with any other context
        // the effect returns without showing a dialog.
        val activity = context as? FragmentActivity ?: return@LaunchedEffect
        // onConfirm reads selectedCrate when the user confirms, not when the dialog opens, so a
        // null crate passes null ids to deleteCrate.
        DynaDialogHelper.createConfirmDialog(
            title = "是否删除唱片箱？",
            content = "唱片箱所有相关信息会被删除",
            confirmText = "确认",
            cancelText = "取消",
            onConfirm = {
                viewModel.deleteCrate(selectedCrate?.entityId, selectedCrate?.groupId)
            }
        ).show(activity.supportFragmentManager, "delete_crate_dialog")
        // Reset after showing, so the next delete tap changes the key again and relaunches this
        // effect.
        showDeleteDialog = false
    }
    // Edit's click reads the crate at tap time; a null entityId reaches the publish page as an
    // empty string through orEmpty.
    val editActionConfig = remember(selectedCrate?.entityId, selectedCrate?.availableStatus) {
        BottomActionDialogConfig(
            icon = R.drawable.ic_note_details_action_edit,
            title = "编辑",
            enable = true,
            onClick = {
                RecordBoxPublishActivity.start(context,selectedCrate?.entityId.orEmpty())
            }
        )
    }
    // The delete action only raises the flag; the dialog and the actual delete happen in the
    // effect above.
    val deleteActionConfig = remember(selectedCrate?.entityId) {
        BottomActionDialogConfig(
            icon = R.drawable.ic_note_details_action_delete,
            title = "删除",
            enable = true,
            onClick = {
                showDeleteDialog = true
            }
        )
    }
    // Rebuilt only when the crate id or its availability changes. Edit is offered only for a crate
    // that passes isValid(), while delete is always offered.
    val bottomDialogActions = remember(selectedCrate?.entityId, selectedCrate?.availableStatus) {
        // Comparing with true makes a null crate count as not valid, so it gets the delete action
        // alone.
        if (selectedCrate?.isValid() == true) {
            listOf(editActionConfig, deleteActionConfig)
        } else {
            listOf(deleteActionConfig)
        }
    }
    // Closing the sheet through onDismiss clears the flag, so the more icon can open it again.
    BottomActionDialog(
        bottomDialogActions,visible = showBottomDialog,
        onDismiss = {
            showBottomDialog = false
        }
    )
}
