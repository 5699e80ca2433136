/*
 * Builds and shows a bottom action sheet for sharing a record-store activity from a web page.
 * showShareDialog mounts the Compose sheet into a ComposeView supplied by the caller and unmounts
 * it on dismiss. The composable builds its action list once per param through the build*Config
 * functions. Share entries hand off to DynaShareUtils. Edit and delete entries are added only for
 * the owner, and both resolve an activity id before they navigate or ask for confirmation.
 * Tracking, deletion and the share work go through callbacks and a coroutine scope that the caller
 * supplies.
 */
package com.solnodex.symphony.web

import androidx.compose.material3.ExperimentalMaterial3Api
import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentActivity
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.share.DynaShareUtils
import com.solnodex.share.ShareTarget
import com.solnodex.symphony.R
import com.solnodex.symphony.compose.dialog.BottomActionDialog
import com.solnodex.symphony.compose.dialog.BottomActionDialogConfig
import com.solnodex.symphony.navigate.NavigateRouterManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object WebRecordStoreActivityShareHelper {

    /**
     * Matched by exact string equality in isRecordStoreActivity, so a padded value such as " 137"
     * would not match.
     */
    private const val BIZ_TYPE_RECORD_STORE_ACTIVITY = "137"
    /**
     * Audit codes are compared against WebShareParam.auditStatus. A null status equals none of
     * them, so it blocks neither sharing nor editing.
     */
    private const val AUDIT_STATUS_PENDING = 10
    private const val AUDIT_STATUS_APPROVED = 20
    private const val AUDIT_STATUS_REJECTED = 30


    fun isRecordStoreActivity(param: WebShareParam): Boolean {
        return param.bizType == BIZ_TYPE_RECORD_STORE_ACTIVITY
    }

    /**
     * The sheet renders inside the given container, not in a window of its own. The container
     * stays visible until the sheet calls onDismiss.
     */
    fun showShareDialog(
        context: Context,
        container: ComposeView,
        param: WebShareParam,
        shareCoroutineScope: CoroutineScope,
        onTrackClick: (String) -> Unit,
        onDeleteActivity: (String) -> Unit,
    ) {
        // Hides the container and clears its content
        fun dismiss() {
            // Clearing the content as well as hiding the view drops the composition, so the next
            // showShareDialog call starts with fresh remembered state.
            container.visibility = View.GONE
            container.setContent {}
        }

        container.visibility = View.VISIBLE
        container.setContent {
            RecordStoreActivityShareDialog(
                context = context,
                param = param,
                scope = shareCoroutineScope,
                onTrackClick = onTrackClick,
                onDeleteActivity = onDeleteActivity,
                onDismiss = ::dismiss
            )
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun RecordStoreActivityShareDialog(
        context: Context,
        param: WebShareParam,
        scope: CoroutineScope,
        onTrackClick: (String) -> Unit,
        onDeleteActivity: (String) -> Unit,
        onDismiss: () -> Unit
    ) {
        // Checked once for the life of the composition, so installing WeChat while the sheet is
        // open does not enable the share entries.
        val isWxInstalled = remember {
            DynaShareUtils.isWxInstalled()
        }

        // Keyed only on param. The context, scope and callbacks captured here stay those of the
        // first composition until param changes.
        val configs = remember(param) {
            buildActionConfigs(
                context = context,
                param = param,
                isWxInstalled = isWxInstalled,
                shareCoroutineScope = scope,
                onTrackClick = onTrackClick,
                onDeleteActivity = onDeleteActivity
            )
        }

        // With no entries the sheet is not drawn, but the container remains visible.
        if (configs.isEmpty()) return

        BottomActionDialog(
            list = configs,
            visible = true,
            onDismiss = onDismiss
        )
    }

    private fun buildActionConfigs(
        context: Context,
        param: WebShareParam,
        isWxInstalled: Boolean,
        shareCoroutineScope: CoroutineScope,
        onTrackClick: (String) -> Unit,
        onDeleteActivity: (String) -> Unit,
    ): List<BottomActionDialogConfig> {
        val configs = mutableListOf<BottomActionDialogConfig>()
        // Both WeChat entries are added for owners and viewers alike. buildWechatConfig decides
        // whether each one is enabled.
        configs += buildWechatConfig(
            param = param,
            title = "微信好友",
            icon = R.drawable.ic_share_target_wechat,
            target = ShareTarget.WECHAT,
            isWxInstalled = isWxInstalled,
            onTrackClick = onTrackClick,
            shareCoroutineScope = shareCoroutineScope
        )
        configs += buildWechatConfig(
            param = param,
            title = "朋友圈",
            icon = R.drawable.ic_share_target_wechat_moment,
            target = ShareTarget.WECHAT_MOMENTS,
            isWxInstalled = isWxInstalled,
            onTrackClick = onTrackClick,
            shareCoroutineScope = shareCoroutineScope
        )
        // A null isOwner counts as not owner, so edit and delete appear only when isOwner is
        // explicitly true.
        if (param.isOwner == true) {
            configs += buildEditConfig(
                param = param,
                context = context,
                onTrackClick = onTrackClick
            )
            configs += buildDeleteConfig(
                param = param,
                context = context,
                onTrackClick = onTrackClick,
                onDeleteActivity = onDeleteActivity
            )
        }
        return configs
    }

    private fun buildWechatConfig(
        param: WebShareParam,
        title: String,
        icon: Int,
        target: ShareTarget,
        isWxInstalled: Boolean,
        shareCoroutineScope: CoroutineScope,
        onTrackClick: (String) -> Unit
    ): BottomActionDialogConfig {
        val canShare = canShareForCurrentViewer(param)
        val canShareWebpageData = hasShareWebpageData(param)
        // All three conditions must hold. For example, an owner with a pending activity (status
        // 10) gets canShare false, so the entry is disabled even with WeChat installed and a share
        // URL present.
        val enabled = canShare && isWxInstalled && canShareWebpageData
        return BottomActionDialogConfig(
            icon = icon,
            title = title,
            enable = enabled,
            onDisabledClick = {
                showShareBlockedToast(
                    canShare = canShare,
                    isWxInstalled = isWxInstalled,
                    hasWebpageData = canShareWebpageData
                )
            },
            onClick = {
                shareToWechat(
                    target = target,
                    param = param,
                    title = title,
                    shareCoroutineScope = shareCoroutineScope,
                    onTrackClick = onTrackClick
                )
            }
        )
    }

    private fun buildDeleteConfig(
        param: WebShareParam,
        context: Context,
        onTrackClick: (String) -> Unit,
        onDeleteActivity: (String) -> Unit,
    ) = BottomActionDialogConfig(
        icon = R.drawable.ic_note_details_action_delete,
        title = "删除活动",
        enable = true,
        onClick = {
            confirmDeleteActivity(
                param = param,
                context = context,
                onTrackClick = onTrackClick,
                onDeleteActivity = onDeleteActivity
            )
        }
    )

    private fun buildEditConfig(
        param: WebShareParam,
        context: Context,
        onTrackClick: (String) -> Unit
    ) = BottomActionDialogConfig(
        icon = R.drawable.ic_note_details_action_edit,
        title = "编辑",
        enable = canEditForOwner(param),
        onClick = {
            launchEditActivity(
                param = param,
                context = context,
                onTrackClick = onTrackClick
            )
        }
    )

    /**
     * Examples: an owner with status 20 or 30 gets true, with 10 gets false, and with a null
     * status gets true.
     */
    private fun canEditForOwner(param: WebShareParam): Boolean {
        if (param.isOwner != true) return false
        return param.auditStatus != AUDIT_STATUS_PENDING
    }

    private fun canShareForCurrentViewer(param: WebShareParam): Boolean {
        // Viewers who are not the owner can always share. An owner may share only when the status
        // is neither pending nor rejected, for example 20 or null.
        if (param.isOwner != true) return true
        return param.auditStatus != AUDIT_STATUS_PENDING &&
                param.auditStatus != AUDIT_STATUS_REJECTED
    }

    private fun hasShareWebpageData(param: WebShareParam): Boolean {
        // Only the URL is required. Title, description and thumbnail may be missing, and
        // shareToWechat fills in defaults for them.
        return !param.shareUrl.isNullOrBlank()
    }

    private fun showShareBlockedToast(
        canShare: Boolean,
        isWxInstalled: Boolean,
        hasWebpageData: Boolean
    ) {
        // Checks run in priority order, so at most one toast appears. An audit-blocked share shows
        // nothing, and a missing WeChat install is reported before missing share data.
        when {
            !canShare -> Unit
            !isWxInstalled -> DynaToast.show("请先安装微信")
            !hasWebpageData -> DynaToast.show("分享信息不完整")
        }
    }

    private fun shareToWechat(
        target: ShareTarget,
        param: WebShareParam,
        title: String,
        shareCoroutineScope: CoroutineScope,
        onTrackClick: (String) -> Unit
    ) {
        // Tracking runs synchronously before the share is launched, so it is recorded even if the
        // share itself never completes.
        onTrackClick(title)
        // The share work runs in the caller's scope and ends with that scope.
        shareCoroutineScope.launch {
            DynaShareUtils.shareWebpage(
                target = target,
                title = param.shareTitle ?: "",
                description = param.shareDesc ?: "",
                webpageUrl = param.shareUrl ?: "",
                thumbUrl = param.shareThumbUrl
            )
        }
    }

    private fun confirmDeleteActivity(
        param: WebShareParam,
        context: Context,
        onTrackClick: (String) -> Unit,
        onDeleteActivity: (String) -> Unit,
    ) {
        onTrackClick("删除活动")
        // An unusable id stops here with a toast before any dialog is built, so onDeleteActivity
        // never receives a blank id or "0".
        val activityId = resolveActivityId(param)
        if (activityId.isNullOrBlank()) {
            DynaToast.show("活动信息不完整")
            return
        }
        // The confirmation is a fragment dialog and needs a FragmentManager. Any other Context
        // type gets an error toast instead.
        val fragmentActivity = context as? FragmentActivity
        if (fragmentActivity == null) {
            DynaToast.show("页面状态异常，请稍后再试")
            return
        }

        // Deletion happens only on confirm. Cancelling does nothing beyond the tracking call
        // already made.
        DynaDialogHelper.createConfirmDialog(
            title = "是否删除活动？",
            content = "活动所有相关信息会被删除",
            confirmText = "确认",
            cancelText = "取消",
            onConfirm = {
                onDeleteActivity(activityId)
            },
        ).show(
            fragmentActivity.supportFragmentManager,
            "delete_record_store_activity_dialog",
        )
    }

    private fun launchEditActivity(
        param: WebShareParam,
        context: Context,
        onTrackClick: (String) -> Unit,
    ) {
        onTrackClick("编辑")
        val activityId = resolveActivityId(param)
        if (activityId.isNullOrBlank()) {
            DynaToast.show("活动信息不完整")
            return
        }
        // The resolved, trimmed id is passed as the activityId route parameter.
        NavigateRouterManager.navigateToPage(
            context,
            "/record/store_owner_activity_edit",
            mapOf("activityId" to activityId)
        )
    }

    private fun resolveActivityId(param: WebShareParam): String? {
        // activityId takes precedence and bizId is the fallback. For example, activityId " 0 "
        // trims to "0" and is rejected, then bizId " 42" becomes "42".
        return validId(param.activityId) ?: validId(param.bizId)
    }

    private fun validId(value: String?): String? {
        // Trims first, then rejects empty strings and the literal "0". A null input yields null.
        return value
            ?.trim()
            ?.takeIf { it.isNotEmpty() && it != "0" }
    }

}
