/*
 * Rebuilds the failure screen's single navigation argument from a Bundle. fromBundle requires the
 * int "image" key and stores it in the arguments map, and getImage, equals, hashCode and toString
 * all read it back through that map. The constructor is private, so instances come only from
 * fromBundle.
 */
package com.solnodex.symphony.speaker.setup.connection;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

import unnamed.ArgumentRequirementThrower;

public class SpeakerSetupConnectionFailureFragmentArgs implements NavArgs {
  /**
   * Holds the image as a boxed Integer under "image"; getImage unboxes it.
   */
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  private SpeakerSetupConnectionFailureFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static SpeakerSetupConnectionFailureFragmentArgs fromBundle(Bundle bundle) {
    SpeakerSetupConnectionFailureFragmentArgs __result = new SpeakerSetupConnectionFailureFragmentArgs();
    // The class loader is set before any read so the Bundle can unparcel classes that belong to
    // this app.
    bundle.setClassLoader(SpeakerSetupConnectionFailureFragmentArgs.class.getClassLoader());
    // A missing key has no default: the message goes to ArgumentRequirementThrower and no args
    // object is returned.
    if (bundle.containsKey("image")) {
      int image;
      image = bundle.getInt("image");
      __result.arguments.put("image", image);
    } else {
      ArgumentRequirementThrower.throwIllegalArgument("Required argument \"image\" is missing and does not have an android:defaultValue");
      return null;
    }
    return __result;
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
    SpeakerSetupConnectionFailureFragmentArgs that = (SpeakerSetupConnectionFailureFragmentArgs) object;
    // Presence is compared before value so that getImage is only trusted when both sides hold the
    // key.
    if (arguments.containsKey("image") != that.arguments.containsKey("image")) {
      return false;
    }
    if (getImage() != that.getImage()) {
      return false;
    }
    return true;
  }

  @Override
  @SuppressWarnings("unchecked")
  public int hashCode() {
    int result = 1;
    // For example, an image of 5 gives 31 * 1 + 5 = 36.
    result = 31 * result + getImage();
    return result;
  }

  @Override
  public String toString() {
    return "SpeakerSetupConnectionFailureFragmentArgs{"
        + "image=" + getImage()
        + "}";
  }
}
