/*
 * Receives WeChat SDK callbacks for sharing and for launches from WeChat. Both onCreate and
 * onNewIntent pass the current intent to DynaShareUtils.handleIntent, with this activity as the
 * IWXAPIEventHandler. A show-message request hands its extra data to WechatBridge. Any share
 * response is logged by result code.
 */
package com.solnodex.symphony.wxapi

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
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // A failure while handling the launch intent is logged, not rethrown out of onCreate.
        try {
            DynaShareUtils.handleIntent(this.intent, this)
        } catch (e: Exception) {
            DynaLog.e("微信handle intent报错", e)
        }
    }

    override fun onNewIntent(intent: Intent) {
        PushAutoTrackHelper.onNewIntent(this, intent)
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads of this.intent see the new one, not the
        // original launch intent.
        this.intent = intent
        intent?.let {
            DynaShareUtils.handleIntent(intent, this)
        }
    }

    override fun onReq(req: BaseReq?) {
        DynaLog.d("req.type = ${req?.type}")
        // The type check narrows req to ShowMessageFromWX.Req, which makes its message readable.
        // Other request types leave the activity open.
        if (req?.type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && req is ShowMessageFromWX.Req) {
            val ext: String? = req.message.messageExt
            WechatBridge.onWechatStartMessage(ext)
            //微信跳转回平台，关闭回跳页面
            finish()
        }
    }

    override fun onResp(baseResp: BaseResp?) {
        // A null response or any other error code logs nothing.
        when (baseResp?.errCode) {
            BaseResp.ErrCode.ERR_OK -> DynaLog.d("分享成功")
            BaseResp.ErrCode.ERR_USER_CANCEL -> DynaLog.d("取消分享")
            BaseResp.ErrCode.ERR_COMM -> DynaLog.d("分享失败")
        }
        // Closes the activity after every response, whatever the code.
        finish()
    }

}
