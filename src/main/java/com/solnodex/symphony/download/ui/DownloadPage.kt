/*
 * Shows a download list for either in-progress or completed tasks, picking the Paging flow from
 * the view model by isDownloading and collecting it as LazyPagingItems. Two private helpers read
 * the loaded snapshot to decide whether the header bar and list appear and whether the bulk button
 * starts or pauses all tasks. Edit-mode state (isEditMode, isAllSelected, selectedIds) is shared
 * by the select-all toggle, each row's check callback, the Done button and the delete
 * confirmation, and every one of them keys a selection by the (contentType, echoId) pair. A
 * confirmed delete hands the keys to the view model, refreshes the paging data and then resets all
 * three pieces of edit state. On the in-progress tab, a LaunchedEffect refreshes the list once
 * every loaded item has reached COMPLETED.
 */
package com.solnodex.symphony.download.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.infra.tool.extensions.ClickDebounceType
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import com.solnodex.infra.tool.extensions.pressEffect
import com.solnodex.infra.tool.network.isNetworkOnline
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.audio.download.downloader.db.DownloadStatus
import com.solnodex.symphony.audio.download.downloader.db.model.EchoDownload
import com.solnodex.symphony.download.DownloadViewModel
import com.solnodex.symphony.ui_components.button.AppButton
import com.solnodex.symphony.ui_components.button.AppButtonSize
import com.solnodex.symphony.ui_components.button.AppButtonVariant
import com.solnodex.symphony.widget.SmartRefreshOverscrollContainer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 沿 ContextWrapper 链递归查找 Activity
 */
internal fun findActivity(context: Context): Activity? {
    // An Activity ends the search at once; no unwrapping is needed.
    if (context is Activity) return context
    // Each call unwraps one layer, so an Activity behind two wrappers is reached after two
    // recursive calls.
    if (context is ContextWrapper) return findActivity(context.baseContext)
    // A context that is neither an Activity nor a wrapper ends the walk with null, and callers
    // must handle that; the delete button skips the dialog in that case.
    return null
}

/**
 * 下载中页签：列表非空且存在未完成的任务时才显示列表
 * 已完成页签：列表非空即显示
 */
private fun hasDownloadingItems(
    isDownloading: Boolean,
    items: LazyPagingItems<EchoDownload>
): Boolean {
    // On the in-progress tab, a null or empty snapshot counts as all completed, so the tab hides
    // its list. A null placeholder fails the COMPLETED test and so counts as unfinished. Example:
    // three loaded items, one PAUSED, gives allCompleted false and itemCount 3, so the result is
    // true.
    return if (isDownloading) {
        val snapshot = items.itemSnapshotList
        val allCompleted = if (snapshot == null || snapshot.isEmpty()) {
            true
        } else {
            snapshot.all { it?.status == DownloadStatus.COMPLETED }
        }
        // The itemCount check keeps the list hidden while nothing is loaded, even if the snapshot
        // test says otherwise.
        !(allCompleted) && items.itemCount > 0
    } else {
        // The completed tab needs only a non-zero count.
        items.itemCount > 0
    }
}

/**
 * 是否没有正在下载的任务（为 true 时显示“全部继续”，否则显示“全部暂停”）
 */
private fun isAllEmpty(items: LazyPagingItems<EchoDownload>): Boolean {
    // Only loaded, non-null items whose isDownloading flag is true are counted; placeholders and
    // items outside the loaded pages add nothing, and a missing snapshot counts as zero.
    val downloadingCount = items.itemSnapshotList?.filter { it?.isDownloading == true }?.size
        ?: 0
    // Example: two paused items and none downloading gives 0, so the result is true and the header
    // offers "continue all".
    return downloadingCount == 0
}


/**
 * 下载管理页面（含下载中/已完成，编辑模式支持多选删除，列表用Paging3）
 */
@Composable
fun DownloadPage(model: DownloadViewModel, isDownloading: Boolean = false) {
    // Needed later to find the hosting FragmentActivity for the delete confirmation dialog.
    val context = androidx.compose.ui.platform.LocalContext.current
    // The tab flag picks the source flow; both tabs share all of the UI below.
    val items = if (isDownloading) {
        model.downloadingPagingDataFlow
    } else {
        model.completedPagingDataFlow
    }.collectAsLazyPagingItems()

    // 是否显示操作栏和列表，否则显示“无任务”提示
    val isListVisible = remember {
        // derivedStateOf reads the paging snapshot state, so visibility is recomputed when pages
        // load or change. Reading .value here subscribes this composable to those changes.
        androidx.compose.runtime.derivedStateOf { hasDownloadingItems(isDownloading, items) }
    }.value

    // 监听数据变化，特别关注刷新完成状态
    LaunchedEffect(isDownloading, items.itemSnapshotList.items) {
        // The effect restarts whenever the tab flag or the loaded item list changes. Only the
        // in-progress tab acts on it.
        if (isDownloading) {
            // 检查数据状态，当数据都变成已完成时，强制触发刷新
            val snapshotList = items.itemSnapshotList
            // Uses the same rule as hasDownloadingItems: a null or empty snapshot counts as all
            // complete.
            val allComplete = if (snapshotList == null || snapshotList.isEmpty()) {
                true
            } else {
                snapshotList.all {
                    it?.status == com.solnodex.symphony.audio.download.downloader.db.DownloadStatus.COMPLETED
                }
            }

            // Refreshes only when items exist and every loaded one is COMPLETED, for example when
            // the last running task finishes. If a new snapshot arrives during the delay, the
            // effect restarts and the pending refresh is cancelled.
            if (allComplete && items.itemCount > 0) {
                // 稍作延迟后刷新
                delay(100)
                items.refresh()
            }
        }
    }
    // Keeps the scroll position across recompositions.
    val listState = rememberLazyListState()

    // 编辑状态、全选状态与多选集合（以 (contentType, echoId) 作为选择键）
    val isEditMode = remember { mutableStateOf(false) }
    // Drives the select-all checkbox and is kept in sync with selectedIds by the row check
    // callback.
    val isAllSelected = remember { mutableStateOf(false) }
    // A snapshot-state set, so rows and the delete button recompose when it changes. Its pairs
    // match the LazyColumn item key, so a selection survives reloads.
    val selectedIds = remember { androidx.compose.runtime.mutableStateSetOf<Pair<Int, Long>>() }
    // Collected with lifecycle awareness; it is compared against each row to mark the current and
    // playing item.
    val currentPlay = model.currentPlayingContent.collectAsStateWithLifecycle()

    // Kept as State and read through .value inside click handlers, so a tap acts on the value at
    // click time rather than at composition.
    val allEmpty = remember { androidx.compose.runtime.derivedStateOf { isAllEmpty(items) } }
    // Scope for the delete coroutine; it is cancelled when this composable leaves composition.
    val scope = rememberCoroutineScope()

    // The column holds either the header bar plus list or the empty-state box.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(start = 20.dp, top = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // 顶部操作栏（编辑模式与非编辑模式）
        if (isListVisible) {

            // Edit mode replaces the play/bulk header with select-all, Delete and Done.
            if (isEditMode.value) {
                // 编辑模式下的 全选、删除、完成按钮与删除确认弹窗
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 20.dp)
                        .height(42.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Select-all adds only the items present in the loaded snapshot; pages not yet
                    // loaded are not selected. The set is cleared first so stale keys from earlier
                    // selections are dropped.
                    Row(
                        modifier = Modifier.onClickWithDebounceFix(type = ClickDebounceType.LOCAL_PLAY, true) {
                            val wasAllSelected = isAllSelected.value
                            isAllSelected.value = !wasAllSelected
                            if (!wasAllSelected) {
                                selectedIds.clear()
                                items.itemSnapshotList.forEach { download ->
                                    if (download != null) {
                                        selectedIds.add(Pair(download.contentType, download.echoId))
                                    }
                                }
                            } else {
                                // Turning select-all off clears every selection, including rows
                                // the user checked by hand.
                                selectedIds.clear()
                            }
                        }
                    ) {
                        IconCheckBox(isAllSelected.value)
                        Text(
                            text = stringResource(id = R.string.selected_all),
                            modifier = Modifier.padding(start = 10.dp),
                            color = DynaColor.designColorA1,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            lineHeight = 22.sp
                        )
                    }
                    Spacer(modifier = Modifier.weight(1f))
                    // Delete is enabled only while something is selected; because selectedIds is
                    // state, the button follows each change.
                    val isDeleteEnabled = selectedIds.isNotEmpty()
                    AppButton(
                        text = stringResource(id = R.string.download_delete),
                        onClick = {
                            if (selectedIds.isNotEmpty()) {
                                // The confirmation dialog needs a FragmentActivity's fragment
                                // manager. If none is found, the tap does nothing.
                                val ctx = findActivity(context)
                                val fragActivity =
                                    ctx as? FragmentActivity
                                if (fragActivity != null) {
                                    DynaDialogHelper.createConfirmDialog(
                                        title = fragActivity.getString(R.string.download_delete_confirm),
                                        onConfirm = {
                                            scope.launch {
                                                // 将选中的 (contentType, echoId) 列表交给 ViewModel 删除
                                                val keys = selectedIds.toList()
                                                // A list copy of the set is passed to the view
                                                // model. The refresh and the resets that follow run
                                                // only after deleteByKeys returns inside this
                                                // coroutine.
                                                model.deleteByKeys(keys)
                                                // Reloads the paging data so the deleted rows drop
                                                // out, then leaves edit mode with an empty
                                                // selection.
                                                items.refresh()
                                                isEditMode.value = false
                                                isAllSelected.value = false
                                                selectedIds.clear()
                                            }
                                        }
                                    )
                                        .show(
                                            fragActivity.supportFragmentManager,
                                            "DownloadDeleteConfirmDialog"
                                        )
                                }
                            }
                        },
                        size = AppButtonSize.Small,
                        variant = AppButtonVariant.Outline,
                        enabled = isDeleteEnabled
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    // Done leaves edit mode and discards the selection without deleting anything.
                    AppButton(
                        text = stringResource(id = R.string.download_action_completed),
                        onClick = {
                            isEditMode.value = false
                            isAllSelected.value = false
                            selectedIds.clear()
                        },
                        size = AppButtonSize.Small,
                        variant = AppButtonVariant.Filled,
                        enabled = true
                    )
                }
            } else {
                // 非编辑模式下的 播放全部/全部继续/全部暂停 与 编辑按钮
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 20.dp)
                        .height(42.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The completed tab gets "play all"; the in-progress tab gets the bulk
                    // start/pause toggle instead.
                    if (!isDownloading) {
                        Row(
                            modifier = Modifier.onClickWithDebounceFix(type = ClickDebounceType.LOCAL_PLAY, true) {
                                // Index 0 plays from the first item; rows pass their own index
                                // through the same call.
                                model.playLocalRadios(0)
                            },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_play_all),
                                contentDescription = null,
                                modifier = Modifier.size(32.dp)
                            )
                            Text(
                                text = stringResource(id = R.string.play_all),
                                modifier = Modifier.padding(start = 10.dp),
                                color = DynaColor.designColorA1,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium,
                                lineHeight = 22.sp
                            )
                        }
                    }else{
                        // The toggle runs as one action over the whole list: when nothing is
                        // downloading it starts all tasks, otherwise it pauses all tasks.
                        Row(
                            modifier = Modifier.onClickWithDebounceFix(type = ClickDebounceType.LOCAL_PLAY, true) {
                                // Only starting requires the network check; pausing goes straight
                                // to the view model.
                                if (allEmpty.value) {
                                    if(!isNetworkOnline()){
                                        DynaToast.show("请检查网络")
                                        return@onClickWithDebounceFix
                                    }
                                    model.startAllDownloads()
                                } else {
                                    model.pauseAllDownloads()
                                }
                            }.pressEffect(),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The icon and label below follow the same allEmpty flag, so they
                            // always match the action a tap will run.
                            Image(
                                painter = painterResource(id = if (allEmpty.value) R.drawable.ic_download_start else R.drawable.ic_download_pause),
                                contentDescription = null,
                                modifier = Modifier.size(32.dp)
                            )
                            Text(
                                text = stringResource(id = if (allEmpty.value) R.string.download_all_continue else R.string.download_all_pause),
                                modifier = Modifier.padding(start = 10.dp),
                                color = DynaColor.designColorA1,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium,
                                lineHeight = 22.sp
                            )
                        }
                    }

                    Spacer(modifier = Modifier.weight(1f))
                    // The edit icon only switches the mode. The selection is already empty, since
                    // every path that leaves edit mode clears it.
                    Image(
                        painter = painterResource(id = R.drawable.ic_edit),
                        contentDescription = null,
                        modifier = Modifier
                            .size(24.dp)
                            .onClickWithDebounceFix(type = ClickDebounceType.LOCAL_PLAY, true) { isEditMode.value = true }
                    )
                }
            }

            Spacer(
                modifier = Modifier
                    .height(10.dp)
            )
            // 列表添加过度滚动效果
            SmartRefreshOverscrollContainer(
                modifier = Modifier.weight(1f),
                content = { overscrollModifier ->
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .then(overscrollModifier),
                        state = listState
                    ) {
                        // The key joins contentType and echoId, the same pair used for selection,
                        // so rows keep their identity across refreshes and deletes.
                        items(items.itemCount, key = items.itemKey { "${it.contentType}_${it.echoId}" }) { idx ->
                            val item = items[idx]
                            // Null placeholders for unloaded positions render nothing until their
                            // page arrives.
                            if (item != null) {
                                // 判断当前项是否被选中（通过 (contentType, echoId) 判断）
                                val isSelectedItem = selectedIds.contains(Pair(item.contentType, item.echoId))
                                // 是否为当前播放的内容，以及是否正在播放
                                val isCurrent = item.contentType == currentPlay.value.contentType &&
                                    item.echoId == currentPlay.value.echoId
                                // A row counts as playing only if it is the current content and
                                // playback is active; a current but paused item shows as current
                                // only.
                                val isPlaying = isCurrent && currentPlay.value.isPlaying
                                // The three callbacks handle, in order, check changes, playback
                                // from this index and per-item download actions.
                                DownloadItem(
                                    isDownloading,
                                    isEditMode.value,
                                    item,
                                    idx,
                                    isSelectedItem,
                                    isPlaying,
                                    isCurrent,
                                    { _, checked ->
                                        // 勾选变化时更新 selectedIds，并同步全选状态
                                        val pair = Pair(item.contentType, item.echoId)
                                        // After updating the set, select-all is recomputed over
                                        // the loaded snapshot. Example: with three loaded rows and
                                        // two already checked, checking the third sets it true;
                                        // unchecking any row sets it false. An empty snapshot
                                        // gives false.
                                        if (checked) selectedIds.add(pair) else selectedIds.remove(pair)
                                        val snapshot = items.itemSnapshotList
                                        isAllSelected.value = !snapshot.isEmpty() && snapshot.all {
                                            it != null && selectedIds.contains(Pair(it.contentType, it.echoId))
                                        }
                                    },
                                    { _, index ->
                                        model.playLocalRadios(index)
                                    },
                                    { _, index ->
                                        if (!isNetworkOnline()) {
                                            DynaToast.show("请检查网络")
                                        } else {
                                            // The target is looked up by the callback's index, so
                                            // the status used is the one at that position when the
                                            // tap happens.
                                            val target = items[index]
                                            // DOWNLOADING pauses the task. IDLE, QUEUED, PAUSED
                                            // and FAILED all start it, while COMPLETED and a
                                            // missing item do nothing.
                                            when (target?.status) {
                                                null, DownloadStatus.COMPLETED -> Unit
                                                DownloadStatus.IDLE -> model.startDownload(target)
                                                DownloadStatus.QUEUED -> model.startDownload(target)
                                                DownloadStatus.DOWNLOADING -> model.pauseDownload(target)
                                                DownloadStatus.PAUSED -> model.startDownload(target)
                                                DownloadStatus.FAILED -> model.startDownload(target)
                                            }
                                        }
                                    }
                                )
                                // A divider is drawn only between rows, so the last row has none.
                                if (idx < items.itemCount - 1) {
                                    HorizontalDivider(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(1.dp),
                                        thickness = DividerDefaults.Thickness,
                                        color = DynaColor.designColorDivider
                                    )
                                }
                            }
                        }
                        // 列表底部留白
                        item {
                            // Trailing space so the last row is not flush with the bottom edge.
                            Spacer(modifier = Modifier.height(20.dp))
                        }
                    }
                }
            )

        } else {
            // 空视图，保持简洁对齐
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 20.dp)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // Shown whenever the list is hidden, including on the in-progress tab when every
                // loaded item is completed.
                Text(
                    text = stringResource(id = R.string.no_downloaded_task),
                    color = DynaColor.designColorA8,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal
                )
            }
        }
    }
}
