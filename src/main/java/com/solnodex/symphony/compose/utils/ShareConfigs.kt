/*
 * Builds remembered bottom-dialog entries for sharing a web page to two targets, a friend chat and
 * moments. The two functions differ only in icon, title and `ShareTarget`. Each click starts
 * `DynaShareUtils.shareWebpage` in a coroutine tied to the composition. It then calls `onEntityId`
 * and `onShared` right away, without waiting for the share to finish.
 */
package com.solnodex.symphony.compose.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope

import com.solnodex.share.DynaShareUtils
import com.solnodex.share.ShareTarget
import com.solnodex.symphony.R
import com.solnodex.symphony.compose.dialog.BottomActionDialogConfig

import kotlinx.coroutines.launch

// ============ 分享配置辅助 ============

/**
 * 微信好友分享配置（需要 share 模块支持）
 *
 * @param data 分享数据
 * @param onEntityId 获取分享实体ID回调
 * @param onShared 分享触发后回调
 * @param enabled 是否可用（默认检查微信安装）
 */
@Composable
fun rememberShareWeChatConfig(
    data: ShareData,
    onEntityId: (String) -> Unit = {},
    onShared: () -> Unit = {},
    enabled: Boolean = DynaShareUtils.isWxInstalled()
): BottomActionDialogConfig {
    // The share coroutine belongs to this scope, so it is cancelled if the composable leaves
    // composition.
    val scope = rememberCoroutineScope()

    // The key is only `enabled` and `data`. So the config, and the callbacks its `onClick`
    // captured, are rebuilt only when one of those two values changes.
    return remember(enabled, data) {
        BottomActionDialogConfig(
            icon = R.drawable.ic_share_target_wechat,
            title = "微信好友",
            enable = enabled,
            onClick = {
                scope.launch {
                    // This runs asynchronously. The two callbacks below fire in the same click,
                    // and `onEntityId` receives an empty string when `entityId` is null.
                    DynaShareUtils.shareWebpage(
                        target = ShareTarget.WECHAT,
                        title = data.title,
                        description = data.description,
                        webpageUrl = data.shareUrl,
                        thumbUrl = data.imageUrl
                    )
                }
                onEntityId(data.entityId.orEmpty())
                onShared()
            }
        )
    }
}

/**
 * 微信朋友圈分享配置（需要 share 模块支持）
 *
 * @param data 分享数据
 * @param onEntityId 获取分享实体ID回调
 * @param onShared 分享触发后回调
 * @param enabled 是否可用（默认检查微信安装）
 */
@Composable
fun rememberShareWeChatMomentsConfig(
    data: ShareData,
    onEntityId: (String) -> Unit = {},
    onShared: () -> Unit = {},
    enabled: Boolean = DynaShareUtils.isWxInstalled()
): BottomActionDialogConfig {
    // Same scope rule as the chat entry: leaving composition cancels a pending share.
    val scope = rememberCoroutineScope()

    // Same keys as the chat entry, so a change to `onEntityId` or `onShared` alone does not
    // rebuild this config.
    return remember(enabled, data) {
        BottomActionDialogConfig(
            icon = R.drawable.ic_share_target_wechat_moment,
            title = "朋友圈",
            enable = enabled,
            onClick = {
                scope.launch {
                    DynaShareUtils.shareWebpage(
                        target = ShareTarget.WECHAT_MOMENTS,
                        title = data.title,
                        description = data.description,
                        webpageUrl = data.shareUrl,
                        thumbUrl = data.imageUrl
                    )
                }
                onEntityId(data.entityId.orEmpty())
                onShared()
            }
        )
    }
}
