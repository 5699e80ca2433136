// Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.modelmsg.SendMessageToWX: a share request.
package com.tencent.mm.opensdk.modelmsg

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq

object SendMessageToWX {
    class Req : BaseReq() {
        @JvmField var message: WXMediaMessage? = null
        @JvmField var scene: Int = WXSceneSession
        override val type: Int get() = ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX

        companion object {
            /**
             * Unlike the public SDK's Req, this stub has no WXSceneFavorite.
             */
            const val WXSceneSession = 0
            const val WXSceneTimeline = 1
        }
    }
}
