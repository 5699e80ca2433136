package com.solnodex.share

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

/**
 * Where a share goes: a WeChat chat or WeChat Moments, each with its WeChat scene.
 */
enum class ShareTarget(val scene: Int) {
    WECHAT(SendMessageToWX.Req.WXSceneSession),
    WECHAT_MOMENTS(SendMessageToWX.Req.WXSceneTimeline),
}
