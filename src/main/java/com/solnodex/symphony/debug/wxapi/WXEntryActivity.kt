/*
 * Handles WeChat SDK callbacks for sharing. Each launching or new intent goes to
 * DynaShareUtils.handleIntent together with this activity as the handler argument. onReq forwards
 * a show-message request's messageExt to WechatBridge and then closes the screen. onResp logs the
 * share outcome and always closes the screen.
 */
package com.solnodex.symphony.debug.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.solnodex.infra.log.DynaLog
import com.solnodex.share.DynaShareUtils
import com.solnodex.share.WechatBridge
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val intent = intent
            DynaShareUtils.handleIntent(intent, this)
        } catch (e: Exception) {
            // Any handling failure is only logged and not rethrown, so the activity stays open
            // instead of crashing.
            DynaLog.e("微信handle intent报错", e)
        }
    }
    override fun onNewIntent(intent: Intent?) {
        PushAutoTrackHelper.onNewIntent(this, intent)
        super.onNewIntent(intent)
        // setIntent makes later reads of intent return this new intent rather than the launching
        // one.
        setIntent(intent)
        if (intent == null) {
            return
        }
        DynaShareUtils.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        DynaLog.d("req.type = ${req?.type}")
        if (req == null) {
            return
        }
        // Any other request type is ignored, and the activity is left open.
        if (req.type !=  ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            return
        }
        if (req is ShowMessageFromWX.Req) {
            // 把微信传来的消息交给 WechatBridge 处理
            val messageExt = (req as ShowMessageFromWX.Req).message.messageExt
            WechatBridge.onWechatStartMessage(messageExt)
            // 直接关闭当前页面
            finish()
        }
        return
    }

    override fun onResp(resp: BaseResp?) {
        val respCode = resp?.errCode
        // A null resp, or a code other than 0, -1 or -2, logs nothing but still reaches finish.
        when(respCode) {
            0 -> {
                DynaLog.d("分享成功")
            }
            -1 -> {
                DynaLog.d("分享失败")

            }
            -2 -> {
                DynaLog.d("取消分享")
            }
        }
        finish()
    }
}
