/*
 * Builds the navigation actions that leave the Wi-Fi connect screen. One goes back to Wi-Fi choice
 * and carries no arguments; the other goes to first-time setup and carries a Speaker. The carrying
 * action stores the speaker in its arguments map when it is built. The navigation library then
 * reads it back through getArguments as a Bundle entry under "speaker". equals and hashCode use
 * both the speaker and the action id.
 */
package com.solnodex.symphony.speaker.setup.searchwifi.connect;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.solnodex.symphony.R;
import com.solnodex.symphony.common.database.speaker.entity.Speaker;

import java.io.Serializable;
import java.util.HashMap;

import unnamed.ArgumentRequirementThrower;
import unnamed.ParcelableCheck;

public class ConnectSpeakerWifiFragmentDirections {

    private ConnectSpeakerWifiFragmentDirections() {
    }

    /**
     * This action takes no arguments, so an ActionOnlyNavDirections holding just the action id is
     * enough.
     */
    @NonNull
    public static NavDirections toChoiceWifiFragment() {
        return new ActionOnlyNavDirections(R.id.action_connectSpeakerWifiFragment_to_choiceWifiFragment);
    }

    @NonNull
    public static ActionConnectSpeakerWifiFragmentToFirstTimeSetupFragment toFirstTimeSetupFragment(@NonNull Speaker speaker) {
        return new ActionConnectSpeakerWifiFragmentToFirstTimeSetupFragment(speaker);
    }

    public static class ActionConnectSpeakerWifiFragmentToFirstTimeSetupFragment implements NavDirections {
        /**
         * Holds the argument values keyed by name. The constructor always puts "speaker" here, and
         * getArguments and getSpeaker read the same key.
         */
        public final HashMap arguments;

        @Override
        public int getActionId() {
            return R.id.action_connectSpeakerWifiFragment_to_firstTimeSetupFragment;
        }

        /**
         * A null speaker is refused at once: after raise, throw null raises a
         * NullPointerException, so no instance without "speaker" is ever built.
         */
        public ActionConnectSpeakerWifiFragmentToFirstTimeSetupFragment(@NonNull Speaker speaker) {
            this.arguments = new HashMap();
            if (speaker != null) {
                this.arguments.put("speaker", speaker);
            } else {
                ArgumentRequirementThrower.raise("Argument \"speaker\" is marked as non-null but was passed a null value.");
                throw null;
            }
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("speaker")) {
                Speaker speaker = (Speaker) this.arguments.get("speaker");
                // A Parcelable Speaker is written with putParcelable. A null value also goes this
                // way, because casting null to Parcelable always succeeds. Otherwise a
                // Serializable Speaker is written with putSerializable.
                if (Parcelable.class.isAssignableFrom(Speaker.class) || speaker == null) {
                    bundle.putParcelable("speaker", (Parcelable) Parcelable.class.cast(speaker));
                } else if (Serializable.class.isAssignableFrom(Speaker.class)) {
                    bundle.putSerializable("speaker", (Serializable) Serializable.class.cast(speaker));
                } else {
                    // Reached only when Speaker is neither Parcelable nor Serializable; in that
                    // case the method returns null instead of a bundle.
                    ParcelableCheck.fail(Speaker.class.getName().concat(" must implement Parcelable or Serializable or must be an Enum."));
                    return null;
                }
            }
            return bundle;
        }

        @NonNull
        public Speaker getSpeaker() {
            return (Speaker) this.arguments.get("speaker");
        }

        @Override // java.lang.Object
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionConnectSpeakerWifiFragmentToFirstTimeSetupFragment actionConnectSpeakerWifiFragmentToFirstTimeSetupFragment = (ActionConnectSpeakerWifiFragmentToFirstTimeSetupFragment) object;
            if (this.arguments.containsKey("speaker") != actionConnectSpeakerWifiFragmentToFirstTimeSetupFragment.arguments.containsKey("speaker")) {
                return false;
            }
            // Two actions match when their speakers are equal (null matching null) and their
            // action ids are the same.
            return (getSpeaker() == null ? actionConnectSpeakerWifiFragmentToFirstTimeSetupFragment.getSpeaker() == null : getSpeaker().equals(actionConnectSpeakerWifiFragmentToFirstTimeSetupFragment.getSpeaker())) && getActionId() == actionConnectSpeakerWifiFragmentToFirstTimeSetupFragment.getActionId();
        }

        public int hashCode() {
            // For example, a speaker hash of 5 gives (31 + 5) * 31 = 1116, plus the action id.
            return ((31 + (getSpeaker() != null ? getSpeaker().hashCode() : 0)) * 31) + getActionId();
        }

        @Override // java.lang.Object
        public String toString() {
            return "ActionConnectSpeakerWifiFragmentToFirstTimeSetupFragment(actionId=" + getActionId() + "){speaker=" + getSpeaker() + "}";
        }
    }
}
