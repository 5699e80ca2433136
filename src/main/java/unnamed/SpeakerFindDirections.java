/*
 * Builds navigation directions for the three actions that leave the speaker find result
 * destination. Each call returns a new ActionOnlyNavDirections that carries only an action id and
 * no arguments.
 */
package unnamed;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.solnodex.symphony.R;

public class SpeakerFindDirections {
    /**
     * Private, so only the static factories are used.
     */
    private SpeakerFindDirections() {
    }

    public static NavDirections toSpeakerNoWifiTips() {
        return new ActionOnlyNavDirections(R.id.action_speakerFindResultFragment_to_noWifiTipsFragment);
    }

    public static NavDirections toSearchSpeakerWifi() {
        return new ActionOnlyNavDirections(R.id.action_speakerFindResultFragment_to_searchSpeakerWifiFragment);
    }

    public static NavDirections toSpeakerFinding() {
        return new ActionOnlyNavDirections(R.id.action_speakerFindResultFragment_to_speakerFindingFragment);
    }
}
