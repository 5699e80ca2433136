/*
 * Suspends while collecting speaker name updates, passing each one to the fragment's binding.
 */
package com.solnodex.symphony.player.ui

import com.solnodex.symphony.speaker.manage.SpeakerController

internal suspend fun CodiPlayerFragment.collectSpeakerName(sc: SpeakerController) {
    sc.speakerName.collect(SpeakerNameCollector(this))
}
