/*
 * Builds the two navigation actions that leave the connection screen: actionToSelectPrimary
 * carries a Speaker, and actionToConnectionFailure carries an int image. Each action keeps its
 * argument in a map and reports a fixed action id from R.id. getArguments turns the map back into
 * a Bundle, and equals and hashCode include the action id alongside the argument. The "image" key
 * written here is the one that SpeakerSetupConnectionFailureFragmentArgs.fromBundle requires.
 */
package com.solnodex.symphony.speaker.setup.connection;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.solnodex.symphony.R;
import com.solnodex.symphony.common.database.speaker.entity.Speaker;

import java.io.Serializable;
import java.util.HashMap;

import unnamed.ArgumentRequirementThrower;
import unnamed.ParcelableCheck;

public class SpeakerSetupConnectionFragmentDirections {
  private SpeakerSetupConnectionFragmentDirections() {
  }

  /**
   * A null speaker is refused by the action's constructor, not here.
   */
  public static ActionSpeakerSetupConnectionFragmentToSpeakerSetupSelectPrimaryFragment actionToSelectPrimary(
      Speaker speaker) {
    return new ActionSpeakerSetupConnectionFragmentToSpeakerSetupSelectPrimaryFragment(speaker);
  }

  public static ActionSpeakerSetupConnectionFragmentToSpeakerSetupConnectionFailureFragment actionToConnectionFailure(
      int image) {
    return new ActionSpeakerSetupConnectionFragmentToSpeakerSetupConnectionFailureFragment(image);
  }

  public static class ActionSpeakerSetupConnectionFragmentToSpeakerSetupSelectPrimaryFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ActionSpeakerSetupConnectionFragmentToSpeakerSetupSelectPrimaryFragment(Speaker speaker) {
        // A null speaker goes to ArgumentRequirementThrower, and the constructor does not
        // complete, so the map is not filled.
        if (speaker == null) {
            ArgumentRequirementThrower.throwIllegalArgument("Argument \"speaker\" is marked as non-null but was passed a null value.");
            throw null;
        }
        this.arguments.put("speaker", speaker);
    }

    public Speaker getSpeaker() {
      return (Speaker) arguments.get("speaker");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSpeakerSetupConnectionFragmentToSpeakerSetupSelectPrimaryFragment that = (ActionSpeakerSetupConnectionFragmentToSpeakerSetupSelectPrimaryFragment) object;
      if (arguments.containsKey("speaker") != that.arguments.containsKey("speaker")) {
        return false;
      }
      if (getSpeaker() != null ? !getSpeaker().equals(that.getSpeaker()) : that.getSpeaker() != null) {
        return false;
      }
      // The action id is fixed for each class, so once the class check above has passed, this
      // comparison cannot make two instances differ.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int hashCode() {
      int result = 1;
      // For example, a speaker hash of 7 gives (31 + 7) * 31 + action id = 1178 + action id.
      result = 31 * result + (getSpeaker() != null ? getSpeaker().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public int getActionId() {
      return R.id.action_speakerSetupConnectionFragment_to_speakerSetupSelectPrimaryFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // If the map has no "speaker" key, an empty Bundle is returned instead of failing.
      if (arguments.containsKey("speaker")) {
        Speaker speaker = (Speaker) arguments.get("speaker");
        // Parcelable is tried first, and a null speaker also takes this branch as a null
        // Parcelable. Serializable comes next. A type that is neither is reported to
        // ParcelableCheck, and no Bundle is returned.
        if (Parcelable.class.isAssignableFrom(Speaker.class) || speaker == null) {
          __result.putParcelable("speaker", (Parcelable) Parcelable.class.cast(speaker));
        } else if (Serializable.class.isAssignableFrom(Speaker.class)) {
          __result.putSerializable("speaker", (Serializable) Serializable.class.cast(speaker));
        } else {
          ParcelableCheck.fail(Speaker.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
          return null;
        }
      }
      return __result;
    }

    @Override
    public String toString() {
      return "ActionSpeakerSetupConnectionFragmentToSpeakerSetupSelectPrimaryFragment(actionId=" + getActionId() + "){"
          + "speaker=" + getSpeaker()
          + "}";
    }
  }

  public static class ActionSpeakerSetupConnectionFragmentToSpeakerSetupConnectionFailureFragment implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ActionSpeakerSetupConnectionFragmentToSpeakerSetupConnectionFailureFragment(int image) {
        // The int is boxed into the map; getImage and getArguments unbox it again.
        this.arguments.put("image", image);
    }

    public int getImage() {
      return (int) arguments.get("image");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSpeakerSetupConnectionFragmentToSpeakerSetupConnectionFailureFragment that = (ActionSpeakerSetupConnectionFragmentToSpeakerSetupConnectionFailureFragment) object;
      if (arguments.containsKey("image") != that.arguments.containsKey("image")) {
        return false;
      }
      if (getImage() != that.getImage()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int hashCode() {
      int result = 1;
      // For example, an image of 5 gives (31 + 5) * 31 + action id = 1116 + action id.
      result = 31 * result + getImage();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public int getActionId() {
      return R.id.action_speakerSetupConnectionFragment_to_speakerSetupConnectionFailureFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // putInt under "image" matches the getInt call in
      // SpeakerSetupConnectionFailureFragmentArgs.fromBundle, so the failure screen reads back the
      // same value.
      if (arguments.containsKey("image")) {
        int image = (int) arguments.get("image");
        __result.putInt("image", image);
      }
      return __result;
    }

    @Override
    public String toString() {
      return "ActionSpeakerSetupConnectionFragmentToSpeakerSetupConnectionFailureFragment(actionId=" + getActionId() + "){"
          + "image=" + getImage()
          + "}";
    }
  }
}
