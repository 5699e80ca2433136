/*
 * Reads the required, non-null "speaker" argument from a navigation Bundle into a map, then
 * exposes it through getSpeaker with value-based equality. The constructor is private, so
 * fromBundle is the only way to build an instance. fromBundle calls a helper and returns null when
 * the key is missing, when its value is null, or when Speaker is neither Parcelable nor
 * Serializable.
 */
package com.solnodex.symphony.speaker.setup.firsttime;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import com.solnodex.symphony.common.database.speaker.entity.Speaker;

import java.io.Serializable;
import java.util.HashMap;

import unnamed.IllegalArgumentHelper;
import unnamed.UnsupportedOperationHelper;

public class FirstTimeSetupFragmentArgs
        implements NavArgs {
    public final HashMap arguments = new HashMap();

    private FirstTimeSetupFragmentArgs() {
    }

    public static FirstTimeSetupFragmentArgs fromBundle(Bundle bundle) {
        FirstTimeSetupFragmentArgs firstTimeSetupFragmentArgs = new FirstTimeSetupFragmentArgs();
        // The class loader is set before any read so the bundle can unmarshal this app's Speaker
        // class.
        bundle.setClassLoader(FirstTimeSetupFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("speaker")) {
            if (Parcelable.class.isAssignableFrom(Speaker.class) || Serializable.class.isAssignableFrom(Speaker.class)) {
                // bundle.get returns an Object. A key that is present but mapped to null reaches
                // the null branch below.
                Speaker speaker = (Speaker) bundle.get("speaker");
                if (speaker == null) {
                    IllegalArgumentHelper.fail("Argument \"speaker\" is marked as non-null but was passed a null value.");
                    return null;
                }
                firstTimeSetupFragmentArgs.arguments.put("speaker", speaker);
            } else {
                UnsupportedOperationHelper.fail(Speaker.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                return null;
            }
        } else {
            IllegalArgumentHelper.fail("Required argument \"speaker\" is missing and does not have an android:defaultValue");
            return null;
        }
        return firstTimeSetupFragmentArgs;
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
        FirstTimeSetupFragmentArgs that = (FirstTimeSetupFragmentArgs) object;
        // Key presence is compared first, so an instance without the entry never equals one
        // holding it.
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
        // Example: with no speaker stored the result is 31 * 1 + 0 = 31.
        result = 31 * result + (getSpeaker() != null ? getSpeaker().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FirstTimeSetupFragmentArgs{speaker=" + getSpeaker() + "}";
    }
}
