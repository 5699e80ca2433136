/*
 * Suspends while collecting the speaker's duration flow, refreshing the fragment's time text on
 * each emission.
 */
package com.solnodex.symphony.player.ui

import com.solnodex.symphony.speaker.manage.SpeakerController

internal suspend fun CodiPlayerFragment.collectDuration(sc: SpeakerController) {
    sc.duration.collect(DurationCollector(this, sc))
}
