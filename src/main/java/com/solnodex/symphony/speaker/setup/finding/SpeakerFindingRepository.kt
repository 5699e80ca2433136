/*
 * Declares an empty class that injection can build through its @Inject constructor.
 */
package com.solnodex.symphony.speaker.setup.finding

import javax.inject.Inject

class SpeakerFindingRepository @Inject constructor()
