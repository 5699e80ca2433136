/*
 * Builds navigation directions from the main screen: one action with no arguments and one carrying
 * a boolean isCollection flag. The flag is stored in a map under the key "isCollection".
 * getArguments copies it into a Bundle under the same key, and equals, hashCode and toString read
 * it back through isCollection.
 */
package com.solnodex.symphony;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

@Keep
public class MainFragmentDirections {
  private MainFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionToDeviceFragment() {
    return new ActionOnlyNavDirections(R.id.action_mainFragment_to_deviceFragment);
  }

  @NonNull
  public static ActionMainFragmentToPlayHistoryPagerFragment actionToPlayHistoryPagerFragment(
      boolean isCollection) {
    return new ActionMainFragmentToPlayHistoryPagerFragment(isCollection);
  }

  @Keep
  public static class ActionMainFragmentToPlayHistoryPagerFragment implements NavDirections {
    /**
     * A raw map keyed by argument name. isCollection unboxes its entry, so if the key were
     * removed, that call would throw a NullPointerException.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ActionMainFragmentToPlayHistoryPagerFragment(boolean isCollection) {
      arguments.put("isCollection", isCollection);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      @SuppressWarnings("unchecked")
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("isCollection")) {
        boolean isCollection = (Boolean) arguments.get("isCollection");
        __outBundle.putBoolean("isCollection", isCollection);
      }
      return __outBundle;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_mainFragment_to_playHistoryPagerFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean isCollection() {
      return (Boolean) arguments.get("isCollection");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMainFragmentToPlayHistoryPagerFragment that = (ActionMainFragmentToPlayHistoryPagerFragment)object;
      // Two directions are equal when the key's presence, the flag and the action id all agree.
      if (arguments.containsKey("isCollection") != that.arguments.containsKey("isCollection")) {
        return false;
      }
      if (isCollection() != that.isCollection()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // For isCollection true, 31*1+1 = 32, then 31*32 + actionId = 992 + actionId; for false the
      // result is 961 + actionId. Equal objects therefore always hash equally.
      result = 31 * result + (isCollection() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMainFragmentToPlayHistoryPagerFragment(actionId=" + getActionId() + "){"
          + "isCollection=" + isCollection()
          + "}";
    }
  }
}
