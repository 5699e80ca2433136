/*
 * Builds an EchoInfo from an optional episodes bean, using 0 for content type and echo id when
 * either is missing.
 */
package com.solnodex.symphony.helper

import com.fenvevia.solnodex_app.music.bean.EchoInfo
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean

internal suspend fun echoInfoForEpisodes(
    anotherContent: Boolean,
    bean: EpisodesBean?,
) = EchoInfo(bean?.contentType ?: 0, bean?.echoId ?: 0L, anotherContent)
