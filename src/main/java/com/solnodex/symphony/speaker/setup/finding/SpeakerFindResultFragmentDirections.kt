/*
 * Supplies navigation targets from the speaker find-result screen to the no-WiFi tips, WiFi search
 * and speaker finding screens, each as an argument-free NavDirections wrapping one action ID.
 */
package com.solnodex.symphony.speaker.setup.finding

import androidx.annotation.CheckResult
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.solnodex.symphony.R

class SpeakerFindResultFragmentDirections private constructor() {
  companion object {
    @CheckResult
    fun actionSpeakerFindResultFragmentToNoWifiTipsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_speakerFindResultFragment_to_noWifiTipsFragment)

    @CheckResult
    fun actionSpeakerFindResultFragmentToSearchSpeakerWifiFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_speakerFindResultFragment_to_searchSpeakerWifiFragment)

    @CheckResult
    fun actionSpeakerFindResultFragmentToSpeakerFindingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_speakerFindResultFragment_to_speakerFindingFragment)
  }
}
