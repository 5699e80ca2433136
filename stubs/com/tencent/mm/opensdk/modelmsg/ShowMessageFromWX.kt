// Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX: WeChat opening the app
// from a shared message.
package com.tencent.mm.opensdk.modelmsg

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq

object ShowMessageFromWX {
    class Req(@JvmField var message: WXMediaMessage) : BaseReq() {
        override val type: Int get() = ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX
    }
}
