/*
 * Builds a share sheet from two fixed share entries followed by any caller-supplied entries, and
 * passes the combined list to BottomActionDialog. Both fixed entries are enabled only when
 * isWxInstalled reports true. On click, each runs its ShareData hook and then launches
 * DynaShareUtils.shareWebpage in the caller's scope.
 */
package com.solnodex.symphony.compose.dialog

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.share.DynaShareUtils
import com.solnodex.share.ShareTarget
import com.solnodex.symphony.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import splitties.init.appCtx

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShareBottomActionDialog(
    data: ShareData,
    list: List<BottomActionDialogConfig> = emptyList(),
    visible: Boolean,
    hasDivider: Boolean = true,
    scrimColor: Color = DynaColor.blackAlpha50,
    onDismiss: () -> Unit,
    scope: CoroutineScope
) {

    // Keyed on visible, so each show or hide makes a fresh install check rather than reusing the
    // result from an earlier opening.
    val wxInstalled = remember(visible) {
        derivedStateOf {
            DynaShareUtils.isWxInstalled()
        }
    }

    // Rebuilt when the install flag or data changes, so enable and the captured data stay current.
    // The hook runs synchronously before the share coroutine is launched.
    val wechatConfig = remember(wxInstalled.value, data) {
        BottomActionDialogConfig(
            icon = R.drawable.ic_share_target_wechat,
            title = "微信好友",
            enable = wxInstalled.value,
            onClick = {
                data.onWxActionClick.invoke()
                scope.launch {
                    // A null title or shareUrl becomes an empty string, and a null description
                    // falls back to the hot_topic_publish string. imageUrl is passed through even
                    // when null.
                    DynaShareUtils.shareWebpage(
                        target = ShareTarget.WECHAT,
                        title = data.title ?: "",
                        description = data.description ?: appCtx.getString(R.string.hot_topic_publish),
                        webpageUrl = data.shareUrl ?: "",
                        thumbUrl = data.imageUrl
                    )
                }
            },
        )
    }

    // Same as the entry above except for the target, icon, title and the onWxMomentsActionClick
    // hook.
    val wechatMomentsConfig = remember(wxInstalled.value, data) {
        BottomActionDialogConfig(
            icon = R.drawable.ic_share_target_wechat_moment,
            title = "朋友圈",
            enable = wxInstalled.value,
            onClick = {
                data.onWxMomentsActionClick.invoke()
                scope.launch {
                    DynaShareUtils.shareWebpage(
                        target = ShareTarget.WECHAT_MOMENTS,
                        title = data.title ?: "",
                        description = data.description ?: appCtx.getString(R.string.hot_topic_publish),
                        webpageUrl = data.shareUrl ?: "",
                        thumbUrl = data.imageUrl
                    )
                }
            },
        )
    }

    // The two share entries always come first; for example, one extra config gives three rows,
    // with the extra last.
    BottomActionDialog(
        list = listOf(wechatConfig, wechatMomentsConfig) + list,
        visible = visible,
        scrimColor = scrimColor,
        onDismiss = onDismiss
    )
}
