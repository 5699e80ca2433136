/*
 * Holds the one navigation action from the speaker setup guides screen to the WiFi search screen,
 * returned as NavDirections carrying no arguments.
 */
package com.solnodex.symphony.speaker.setup.guide

import androidx.annotation.CheckResult
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.solnodex.symphony.R

class SpeakerSetupGuidesFragmentDirections private constructor() {
  companion object {
    @CheckResult
    fun actionSpeakerSetupGuidesFragmentToSearchSpeakerWifiFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_speakerSetupGuidesFragment_to_searchSpeakerWifiFragment)
  }
}
