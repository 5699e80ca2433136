/*
 * Rebuilds the "info" argument from a navigation Bundle and hands it to the receiving screen. The
 * constructor is private, so fromBundle is the only way to get an instance. It fills the arguments
 * map, and getInfo, equals, hashCode and toString all read that map. A bundle that lacks "info",
 * or holds a null "info", gives no instance.
 */
package com.solnodex.symphony.speaker.setup.searchwifi.connect;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import com.solnodex.symphony.helper.FoundWifiEntity;

import java.io.Serializable;
import java.util.HashMap;

import unnamed.ArgumentRequirementThrower;
import unnamed.ParcelableCheck;

public class ConnectSpeakerWifiFragmentArgs implements NavArgs {
    public final HashMap arguments;

    private ConnectSpeakerWifiFragmentArgs() {
        this.arguments = new HashMap();
    }

    /**
     * Reads "info" out of the bundle and stores it only when it is present and non-null, so every
     * instance this method returns holds that key. Each failure path calls
     * ArgumentRequirementThrower.raise or ParcelableCheck.fail and then returns null.
     */
    public static ConnectSpeakerWifiFragmentArgs fromBundle(Bundle bundle) {
        ConnectSpeakerWifiFragmentArgs connectSpeakerWifiFragmentArgs = new ConnectSpeakerWifiFragmentArgs();
        // The class loader is set before any value is read so the bundle can resolve the app's own
        // FoundWifiEntity class when it unpacks the stored entry.
        bundle.setClassLoader(ConnectSpeakerWifiFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("info")) {
            // This test looks at the class, not the value, so it gives the same outcome on every
            // call.
            if (Parcelable.class.isAssignableFrom(FoundWifiEntity.class) || Serializable.class.isAssignableFrom(FoundWifiEntity.class)) {
                FoundWifiEntity foundWifiEntity = (FoundWifiEntity) bundle.get("info");
                if (foundWifiEntity != null) {
                    connectSpeakerWifiFragmentArgs.arguments.put("info", foundWifiEntity);
                } else {
                    ArgumentRequirementThrower.raise("Argument \"info\" is marked as non-null but was passed a null value.");
                    return null;
                }
            } else {
                ParcelableCheck.fail(FoundWifiEntity.class.getName().concat(" must implement Parcelable or Serializable or must be an Enum."));
                return null;
            }
        } else {
            ArgumentRequirementThrower.raise("Required argument \"info\" is missing and does not have an android:defaultValue");
            return null;
        }
        return connectSpeakerWifiFragmentArgs;
    }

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
        ConnectSpeakerWifiFragmentArgs connectSpeakerWifiFragmentArgs = (ConnectSpeakerWifiFragmentArgs) object;
        // Key presence is compared first, so an instance with "info" never equals one without it,
        // even when both getInfo calls would return null.
        if (this.arguments.containsKey("info") != connectSpeakerWifiFragmentArgs.arguments.containsKey("info")) {
            return false;
        }
        return getInfo() == null ? connectSpeakerWifiFragmentArgs.getInfo() == null : getInfo().equals(connectSpeakerWifiFragmentArgs.getInfo());
    }

    /**
     * A null info gives 31, and a non-null one gives 31 plus the entity's hash, e.g. a hash of 7
     * gives 38. Only info counts here, which matches equals.
     */
    public int hashCode() {
        return 31 + (getInfo() != null ? getInfo().hashCode() : 0);
    }

    @Override // java.lang.Object
    public String toString() {
        return "ConnectSpeakerWifiFragmentArgs{info=" + getInfo() + "}";
    }
}
