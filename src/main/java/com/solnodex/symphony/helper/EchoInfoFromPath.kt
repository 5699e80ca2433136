package com.solnodex.symphony.helper

import com.fenvevia.solnodex_app.music.bean.EchoInfo
import com.solnodex.symphony.common.data.network.dyna.SpeakerEchoPathInfo

/**
 * Builds an [EchoInfo] from the echo path info (or 0 values when absent) and the echo switch state.
 */
fun EchoInfoFromPath(echoPathInfo: SpeakerEchoPathInfo?, echoSwitchOn: Boolean) =
    EchoInfo(echoPathInfo?.contentType ?: 0, echoPathInfo?.echoId ?: 0, echoSwitchOn)
