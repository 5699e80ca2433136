/*
 * Builds the navigation directions out of the no-Wi-Fi tips screen; its single action, to the
 * speaker-finding screen, carries no arguments.
 */
package com.solnodex.symphony.speaker.setup.nowifi

import androidx.annotation.CheckResult
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.solnodex.symphony.R

class NoWifiTipsFragmentDirections private constructor() {
    public companion object {
        @CheckResult
        public fun actionNoWifiTipsFragmentToSpeakerFindingFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_no_wifi_tips_fragment_to_speaker_finding_fragment)
    }
}
