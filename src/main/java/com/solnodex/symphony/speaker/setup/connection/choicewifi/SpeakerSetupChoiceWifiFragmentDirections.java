/*
 * Builds the navigation action that moves setup from the Wi-Fi choice screen to the speaker
 * connection screen, carrying the chosen speaker, the Wi-Fi network entry and an optional
 * password. The static factory passes its arguments straight to the action's constructor, which
 * rejects a null speaker or network and stores all three values in one map. getArguments turns
 * that map into the Bundle the navigation component reads, and equals, hashCode and toString are
 * all derived from the same map plus the action id.
 */
package com.solnodex.symphony.speaker.setup.connection.choicewifi;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.solnodex.symphony.R;
import com.solnodex.symphony.common.database.speaker.entity.Speaker;
import com.solnodex.symphony.helper.FoundWifiEntity;

import java.io.Serializable;
import java.util.HashMap;

import unnamed.ParcelableCheck;

/**
 * Holds only the static factory; the private constructor keeps it from being instantiated.
 */
public class SpeakerSetupChoiceWifiFragmentDirections {

    private SpeakerSetupChoiceWifiFragmentDirections() {
    }

    public static ActionChoiceWifiFragmentToSpeakerSetupConnectionFragment actionToSpeakerSetupConnectionFragment(Speaker speaker, FoundWifiEntity wifiEntity, String pwd) {
        return new ActionChoiceWifiFragmentToSpeakerSetupConnectionFragment(speaker, wifiEntity, pwd);
    }
    public static class ActionChoiceWifiFragmentToSpeakerSetupConnectionFragment implements NavDirections {
        /**
         * Keys are "speaker", "wifiEntity" and "pwd". The constructor always puts all three, pwd
         * even when it is null.
         */
        public final HashMap arguments;

        @SuppressWarnings("unchecked")
        public ActionChoiceWifiFragmentToSpeakerSetupConnectionFragment(Speaker speaker, FoundWifiEntity wifiEntity, String pwd) {
            this.arguments = new HashMap();
            // Speaker and network must be non-null and fail with IllegalArgumentException before
            // any navigation happens. pwd has no check, so a null password is accepted.
            if (speaker == null) {
                throw new IllegalArgumentException("Argument \"speaker\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("speaker", speaker);
            if (wifiEntity == null) {
                throw new IllegalArgumentException("Argument \"wifiEntity\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("wifiEntity", wifiEntity);
            this.arguments.put("pwd", pwd);
        }

        @SuppressWarnings("unchecked")
        @Override
        public Bundle getArguments() {
            // Each value goes into the Bundle under the same key it has in the map, so the
            // destination reads "speaker", "wifiEntity" and "pwd".
            Bundle __results = new Bundle();
            if (arguments.containsKey("speaker")) {
                Speaker speaker = (Speaker) arguments.get("speaker");
                // The branch is chosen from the declared class, not the runtime value. If Speaker
                // is Parcelable the value is stored as a Parcelable, a null value takes that path
                // too, and otherwise Serializable is tried.
                if (Parcelable.class.isAssignableFrom(Speaker.class) || speaker == null) {
                    __results.putParcelable("speaker", (Parcelable) Parcelable.class.cast(speaker));
                } else if (Serializable.class.isAssignableFrom(Speaker.class)) {
                    __results.putSerializable("speaker", (Serializable) Serializable.class.cast(speaker));
                } else {
                    // When neither interface applies, ParcelableCheck is handed the error message;
                    // if that call returns, getArguments returns null instead of a partial Bundle.
                    ParcelableCheck.throwIfNotSupported(Speaker.class.getName() + " must implement Parcelable or Serializable or must "
                            + "be an Enum.");
                    return null;
                }
            }
            if (arguments.containsKey("wifiEntity")) {
                FoundWifiEntity wifiEntity = (FoundWifiEntity) arguments.get("wifiEntity");
                // Same rule as for speaker, applied to FoundWifiEntity.
                if (Parcelable.class.isAssignableFrom(FoundWifiEntity.class) || wifiEntity == null) {
                    __results.putParcelable("wifiEntity", (Parcelable) Parcelable.class.cast(wifiEntity));
                } else if (Serializable.class.isAssignableFrom(FoundWifiEntity.class)) {
                    __results.putSerializable("wifiEntity", (Serializable) Serializable.class.cast(wifiEntity));
                } else {
                    ParcelableCheck.throwIfNotSupported(FoundWifiEntity.class.getName() + " must implement Parcelable or Serializable or must "
                            + "be an Enum.");
                    return null;
                }
            }
            if (arguments.containsKey("pwd")) {
                String pwd = (String) arguments.get("pwd");
                // Strings need no type check; a null password is stored as a null string under
                // "pwd".
                __results.putString("pwd", (String) pwd);
            }
            return __results;
        }

        @SuppressWarnings("unchecked")
        public String getPwd() {
            return (String) arguments.get("pwd");
        }

        @SuppressWarnings("unchecked")
        public Speaker getSpeaker() {
            return (Speaker) arguments.get("speaker");
        }

        @SuppressWarnings("unchecked")
        public FoundWifiEntity getWifiEntity() {
            return (FoundWifiEntity) arguments.get("wifiEntity");
        }

        @Override
        public int getActionId() {
            return R.id.action_choiceWifiFragment_to_speakerSetupConnectionFragment;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionChoiceWifiFragmentToSpeakerSetupConnectionFragment that = (ActionChoiceWifiFragmentToSpeakerSetupConnectionFragment) object;
            // Two actions are equal only if each key is present in both or in neither and the
            // values under it are equal, with two nulls counting as equal. The action id is
            // compared last.
            if (arguments.containsKey("speaker") != that.arguments.containsKey("speaker")) {
                return false;
            }
            if (getSpeaker() != null ? !getSpeaker().equals(that.getSpeaker()) : that.getSpeaker() != null) {
                return false;
            }
            if (arguments.containsKey("wifiEntity") != that.arguments.containsKey("wifiEntity")) {
                return false;
            }
            if (getWifiEntity() != null ? !getWifiEntity().equals(that.getWifiEntity()) : that.getWifiEntity() != null) {
                return false;
            }
            if (arguments.containsKey("pwd") != that.arguments.containsKey("pwd")) {
                return false;
            }
            if (getPwd() != null ? !getPwd().equals(that.getPwd()) : that.getPwd() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Hashes the same values equals compares, so equal actions hash alike. With speaker
            // hash s, network hash w, a null pwd and action id a, this gives 923521 + 29791*s +
            // 961*w + a, wrapping on int overflow.
            int result = 1;
            result = 31 * result + (getSpeaker() != null ? getSpeaker().hashCode() : 0);
            result = 31 * result + (getWifiEntity() != null ? getWifiEntity().hashCode() : 0);
            result = 31 * result + (getPwd() != null ? getPwd().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Lists the action id, then each of the three argument values through its own
            // toString.
            return "ActionChoiceWifiFragmentToSpeakerSetupConnectionFragment(actionId=" + getActionId() + "){" +
                    "speaker=" + getSpeaker() +
                    ", wifiEntity=" + getWifiEntity() +
                    ", pwd=" + getPwd() +
                    "}";
        }
    }
}
