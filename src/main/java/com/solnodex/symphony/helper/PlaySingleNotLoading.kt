package com.solnodex.symphony.helper

import com.solnodex.symphony.speaker.manage.SpeakerResult

/**
 * True once the speaker result is no longer in the loading state.
 */
suspend fun SpeakerResult<*>.isNotLoadingResult() = this !is SpeakerResult.Loading
