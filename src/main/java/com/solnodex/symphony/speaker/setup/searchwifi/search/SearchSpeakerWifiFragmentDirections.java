/*
 * Builds the navigation actions that leave the speaker Wi-Fi search screen. The action to the
 * connect screen carries the chosen FoundWifiEntity. The actions to the no-Wi-Fi tips and setup
 * guides screens carry nothing. The connect action stores the entity under "info" when built and
 * writes it into a Bundle in getArguments. ConnectSpeakerWifiFragmentArgs.fromBundle reads that
 * same key, so the key names must match. equals and hashCode cover both the entity and the action
 * id.
 */
package com.solnodex.symphony.speaker.setup.searchwifi.search;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.solnodex.symphony.R;
import com.solnodex.symphony.helper.FoundWifiEntity;

import java.io.Serializable;
import java.util.HashMap;

import unnamed.ArgumentRequirementThrower;
import unnamed.ParcelableCheck;

public class SearchSpeakerWifiFragmentDirections {

    private SearchSpeakerWifiFragmentDirections() {
    }

    /**
     * A null info is refused, since the constructor rejects it.
     */
    @NonNull
    public static ActionSearchSpeakerWifiFragmentToConnectSpeakerWifiFragment toConnectSpeakerWifiFragment(@NonNull FoundWifiEntity info) {
        return new ActionSearchSpeakerWifiFragmentToConnectSpeakerWifiFragment(info);
    }

    /**
     * Neither this action nor the next carries arguments, so each needs only its action id.
     */
    @NonNull
    public static NavDirections toNoWifiTipsFragment() {
        return new ActionOnlyNavDirections(R.id.action_searchSpeakerWifiFragment_to_noWifiTipsFragment);
    }

    @NonNull
    public static NavDirections toSpeakerSetupGuidesFragment() {
        return new ActionOnlyNavDirections(R.id.action_searchSpeakerWifiFragment_to_speakerSetupGuidesFragment);
    }

    public static class ActionSearchSpeakerWifiFragmentToConnectSpeakerWifiFragment implements NavDirections {
        /**
         * Holds argument values by name; the constructor always puts "info" here, and getArguments
         * and getInfo read it back.
         */
        public final HashMap arguments;

        @Override
        public int getActionId() {
            return R.id.action_searchSpeakerWifiFragment_to_connectSpeakerWifiFragment;
        }

        /**
         * A null info stops construction: after raise, throw null raises a NullPointerException,
         * so every built action holds "info".
         */
        public ActionSearchSpeakerWifiFragmentToConnectSpeakerWifiFragment(@NonNull FoundWifiEntity info) {
            this.arguments = new HashMap();
            if (info != null) {
                this.arguments.put("info", info);
            } else {
                ArgumentRequirementThrower.raise("Argument \"info\" is marked as non-null but was passed a null value.");
                throw null;
            }
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("info")) {
                FoundWifiEntity foundWifiEntity = (FoundWifiEntity) this.arguments.get("info");
                // A Parcelable FoundWifiEntity goes into the bundle with putParcelable. A null
                // value does too, because casting null to Parcelable always succeeds. Otherwise a
                // Serializable entity is written with putSerializable.
                if (Parcelable.class.isAssignableFrom(FoundWifiEntity.class) || foundWifiEntity == null) {
                    bundle.putParcelable("info", (Parcelable) Parcelable.class.cast(foundWifiEntity));
                } else if (Serializable.class.isAssignableFrom(FoundWifiEntity.class)) {
                    bundle.putSerializable("info", (Serializable) Serializable.class.cast(foundWifiEntity));
                } else {
                    // Reached only when FoundWifiEntity is neither Parcelable nor Serializable;
                    // the method then returns null instead of a bundle.
                    ParcelableCheck.fail(FoundWifiEntity.class.getName().concat(" must implement Parcelable or Serializable or must be an Enum."));
                    return null;
                }
            }
            return bundle;
        }

        @NonNull
        public FoundWifiEntity getInfo() {
            return (FoundWifiEntity) this.arguments.get("info");
        }

        @Override // java.lang.Object
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionSearchSpeakerWifiFragmentToConnectSpeakerWifiFragment actionSearchSpeakerWifiFragmentToConnectSpeakerWifiFragment = (ActionSearchSpeakerWifiFragmentToConnectSpeakerWifiFragment) object;
            // Key presence is checked before the values, so an action holding "info" never equals
            // one without it.
            if (this.arguments.containsKey("info") != actionSearchSpeakerWifiFragmentToConnectSpeakerWifiFragment.arguments.containsKey("info")) {
                return false;
            }
            // Two actions match when their entities are equal (null matching null) and their
            // action ids are the same.
            return (getInfo() == null ? actionSearchSpeakerWifiFragmentToConnectSpeakerWifiFragment.getInfo() == null : getInfo().equals(actionSearchSpeakerWifiFragmentToConnectSpeakerWifiFragment.getInfo())) && getActionId() == actionSearchSpeakerWifiFragmentToConnectSpeakerWifiFragment.getActionId();
        }

        public int hashCode() {
            // For example, an entity hash of 4 gives (31 + 4) * 31 = 1085, plus the action id.
            return ((31 + (getInfo() != null ? getInfo().hashCode() : 0)) * 31) + getActionId();
        }

        @Override // java.lang.Object
        public String toString() {
            // Prints the action id in parentheses and then the entity in braces, as in the other
            // actions' toString methods.
            return "ActionSearchSpeakerWifiFragmentToConnectSpeakerWifiFragment(actionId=" + getActionId() + "){info=" + getInfo() + "}";
        }
    }
}
