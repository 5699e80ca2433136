/*
 * Suspends while collecting the speaker's progress flow, moving the fragment's progress bar on
 * each emission.
 */
package com.solnodex.symphony.player.ui

import com.solnodex.symphony.speaker.manage.SpeakerController

internal suspend fun CodiPlayerFragment.collectProgress(sc: SpeakerController) {
    sc.progress.collect(ProgressCollector(this, sc))
}
