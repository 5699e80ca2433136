/*
 * Pulls the required, non-null "speaker" argument out of a navigation Bundle, stores it in a map,
 * and exposes it through getSpeaker with value-based equality. The private constructor leaves
 * fromBundle as the only factory. fromBundle calls a helper and returns null if the key is absent,
 * if its value is null, or if Speaker implements neither Parcelable nor Serializable.
 */
package com.solnodex.symphony.speaker.setup.primary;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import com.solnodex.symphony.common.database.speaker.entity.Speaker;

import java.io.Serializable;
import java.util.HashMap;

import unnamed.IllegalArgumentHelper;
import unnamed.UnsupportedOperationHelper;

public class SpeakerSetupSelectPrimaryFragmentArgs
        implements NavArgs {
    public final HashMap arguments = new HashMap();

    private SpeakerSetupSelectPrimaryFragmentArgs() {
    }

    public static SpeakerSetupSelectPrimaryFragmentArgs fromBundle(Bundle bundle) {
        SpeakerSetupSelectPrimaryFragmentArgs speakerSetupSelectPrimaryFragmentArgs = new SpeakerSetupSelectPrimaryFragmentArgs();
        // The class loader must be set before reading so the bundle can unmarshal this app's
        // Speaker class.
        bundle.setClassLoader(SpeakerSetupSelectPrimaryFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("speaker")) {
            if (Parcelable.class.isAssignableFrom(Speaker.class) || Serializable.class.isAssignableFrom(Speaker.class)) {
                // bundle.get returns an Object. A present key whose value is null falls into the
                // null branch below.
                Speaker speaker = (Speaker) bundle.get("speaker");
                if (speaker == null) {
                    IllegalArgumentHelper.fail("Argument \"speaker\" is marked as non-null but was passed a null value.");
                    return null;
                }
                speakerSetupSelectPrimaryFragmentArgs.arguments.put("speaker", speaker);
            } else {
                UnsupportedOperationHelper.fail(Speaker.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                return null;
            }
        } else {
            IllegalArgumentHelper.fail("Required argument \"speaker\" is missing and does not have an android:defaultValue");
            return null;
        }
        return speakerSetupSelectPrimaryFragmentArgs;
    }

    public Speaker getSpeaker() {
        return (Speaker) arguments.get("speaker");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        SpeakerSetupSelectPrimaryFragmentArgs that = (SpeakerSetupSelectPrimaryFragmentArgs) object;
        // Key presence is compared before the values, so an instance lacking the entry never
        // equals one that holds it.
        if (arguments.containsKey("speaker") != that.arguments.containsKey("speaker")) {
            return false;
        }
        if (getSpeaker() != null ? !getSpeaker().equals(that.getSpeaker()) : that.getSpeaker() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Example: with no speaker stored, the hash is 31 * 1 + 0 = 31. With a speaker, it is 31
        // plus that speaker's hashCode.
        result = 31 * result + (getSpeaker() != null ? getSpeaker().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SpeakerSetupSelectPrimaryFragmentArgs{speaker=" + getSpeaker() + "}";
    }
}
