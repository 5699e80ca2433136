// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk, not served): command types.
package com.tencent.mm.opensdk.constants

object ConstantsAPI {
    const val COMMAND_SENDMESSAGE_TO_WX = 2
    const val COMMAND_SHOWMESSAGE_FROM_WX = 4
}
