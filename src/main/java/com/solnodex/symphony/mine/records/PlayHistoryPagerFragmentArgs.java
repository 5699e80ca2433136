/*
 * Carries the navigation arguments for the play-history pager screen, which consist of one
 * boolean, isCollection, that has no default. fromBundle copies the value from a Bundle into the
 * values map, getIsCollection reads it back, and equals, hashCode and toString are all derived
 * from that entry. Instances come only from fromBundle, because the constructor is private.
 */
package com.solnodex.symphony.mine.records;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

import unnamed.ArgumentRequirementThrower;

public class PlayHistoryPagerFragmentArgs implements NavArgs {
    /**
     * Keyed by argument name, holding the boxed isCollection value put there by fromBundle.
     */
    public final HashMap values = new HashMap();

    private PlayHistoryPagerFragmentArgs() {
    }

    public static PlayHistoryPagerFragmentArgs fromBundle(Bundle bundle) {
        PlayHistoryPagerFragmentArgs __result = new PlayHistoryPagerFragmentArgs();
        // Sets this class's loader on the bundle before any value is read from it.
        bundle.setClassLoader(PlayHistoryPagerFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("isCollection")) {
            boolean isCollection;
            isCollection = bundle.getBoolean("isCollection");
            __result.values.put("isCollection", isCollection);
        } else {
            // A missing key goes to ArgumentRequirementThrower. The null return is reached only if
            // that call returns normally.
            ArgumentRequirementThrower.throwIllegalArgument("Required argument \"isCollection\" is missing and does not have an android:defaultValue");
            return null;
        }
        return __result;
    }

    public boolean getIsCollection() {
        // Unboxes the stored Boolean, so this relies on the isCollection entry being present in
        // the map.
        return (boolean) values.get("isCollection");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        PlayHistoryPagerFragmentArgs that = (PlayHistoryPagerFragmentArgs) object;
        // Presence is compared first, and then the unboxed values.
        if (values.containsKey("isCollection") != that.values.containsKey("isCollection")) {
            return false;
        }
        if (getIsCollection() != that.getIsCollection()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Starting from 1, true gives 31 * 1 + 1 = 32 and false gives 31.
        result = 31 * result + (getIsCollection() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PlayHistoryPagerFragmentArgs{"
                + "isCollection=" + getIsCollection()
                + "}";
    }
}
