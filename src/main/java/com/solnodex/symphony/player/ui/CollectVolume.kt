/*
 * Suspends while collecting the speaker's volume updates and handing each one to VolumeCollector.
 */
package com.solnodex.symphony.player.ui

import com.solnodex.symphony.speaker.manage.SpeakerController

internal suspend fun CodiPlayerFragment.collectVolume(sc: SpeakerController) {
    sc.volume.collect(VolumeCollector(this))
}
