/*
 * Exposes the SpeakerManager through a property, so code can fetch it by interface.
 */
package com.solnodex.symphony.speaker.manage

interface SpeakerManagerEntrypoint {
    val speakerManager: SpeakerManager
}
