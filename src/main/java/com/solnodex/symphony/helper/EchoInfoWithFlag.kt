package com.solnodex.symphony.helper

import com.fenvevia.solnodex_app.music.bean.EchoInfo

/**
 * Copies content type and echo id (or 0 when absent) into a new [EchoInfo] with the given flag.
 */
fun EchoInfo?.withFlag(flag: Boolean) =
    EchoInfo(this?.contentType ?: 0, this?.echoId ?: 0, flag)
