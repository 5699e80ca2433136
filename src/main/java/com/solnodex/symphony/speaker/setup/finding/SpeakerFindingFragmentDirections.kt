/*
 * Supplies argument-free navigation directions from the speaker finding screen to the no-WiFi
 * tips, WiFi search and find-result screens. The last one pairs with the result screen's route
 * back to finding.
 */
package com.solnodex.symphony.speaker.setup.finding

import androidx.annotation.CheckResult
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.solnodex.symphony.R

class SpeakerFindingFragmentDirections private constructor() {
  companion object {
    @CheckResult
    fun actionSpeakerFindingFragmentToNoWifiTipsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_speakerFindingFragment_to_noWifiTipsFragment)

    @CheckResult
    fun actionSpeakerFindingFragmentToSearchSpeakerWifiFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_speakerFindingFragment_to_searchSpeakerWifiFragment)

    /**
     * Action IDs come from R, so a renamed or removed action in the navigation graph fails here at
     * compile time.
     */
    @CheckResult
    fun actionSpeakerFindingFragmentToSpeakerFindResultFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_speakerFindingFragment_to_speakerFindResultFragment)
  }
}
