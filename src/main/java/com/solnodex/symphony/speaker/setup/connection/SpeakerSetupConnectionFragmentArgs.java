/*
 * Rebuilds the connection screen's three navigation arguments from a Bundle. fromBundle checks
 * "speaker", "wifiEntity" and "pwd" in that order and stops at the first failure. Otherwise it
 * stores each value in the arguments map, which the getters, equals, hashCode and toString read.
 * speaker and wifiEntity must be present and non-null, and their classes must be Parcelable or
 * Serializable. pwd only has to be present.
 */
package com.solnodex.symphony.speaker.setup.connection;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import com.solnodex.symphony.common.database.speaker.entity.Speaker;
import com.solnodex.symphony.helper.FoundWifiEntity;

import java.io.Serializable;
import java.util.HashMap;

import unnamed.ArgumentRequirementThrower;
import unnamed.ParcelableCheck;

public class SpeakerSetupConnectionFragmentArgs implements NavArgs {
  /**
   * Raw map from argument name to value; the getters cast each entry back to its declared type.
   */
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  private SpeakerSetupConnectionFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static SpeakerSetupConnectionFragmentArgs fromBundle(Bundle bundle) {
    SpeakerSetupConnectionFragmentArgs __result = new SpeakerSetupConnectionFragmentArgs();
    // The class loader is set first so that the Speaker and FoundWifiEntity values can be
    // unparcelled.
    bundle.setClassLoader(SpeakerSetupConnectionFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("speaker")) {
      // The type check comes before the read. If it fails, ParcelableCheck receives the message
      // and no args object is returned.
      if (!Parcelable.class.isAssignableFrom(Speaker.class) && !Serializable.class.isAssignableFrom(Speaker.class)) {
        ParcelableCheck.fail(Speaker.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        return null;
      }
      Speaker speaker;
      // bundle.get returns whatever was stored under the key, so the cast covers a Speaker put in
      // as either a Parcelable or a Serializable.
      speaker = (Speaker) bundle.get("speaker");
      // A key that is present but holds null is rejected just like a missing one.
      if (speaker == null) {
        ArgumentRequirementThrower.throwIllegalArgument("Argument \"speaker\" is marked as non-null but was passed a null value.");
        return null;
      }
      __result.arguments.put("speaker", speaker);
    } else {
      ArgumentRequirementThrower.throwIllegalArgument("Required argument \"speaker\" is missing and does not have an android:defaultValue");
      return null;
    }
    // Same sequence as for speaker: type check, read, null check, store.
    if (bundle.containsKey("wifiEntity")) {
      if (!Parcelable.class.isAssignableFrom(FoundWifiEntity.class) && !Serializable.class.isAssignableFrom(FoundWifiEntity.class)) {
        ParcelableCheck.fail(FoundWifiEntity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        return null;
      }
      FoundWifiEntity wifiEntity;
      wifiEntity = (FoundWifiEntity) bundle.get("wifiEntity");
      if (wifiEntity == null) {
        ArgumentRequirementThrower.throwIllegalArgument("Argument \"wifiEntity\" is marked as non-null but was passed a null value.");
        return null;
      }
      __result.arguments.put("wifiEntity", wifiEntity);
    } else {
      ArgumentRequirementThrower.throwIllegalArgument("Required argument \"wifiEntity\" is missing and does not have an android:defaultValue");
      return null;
    }
    // Unlike the other two, pwd is stored even when the Bundle maps the key to null; only a
    // missing key is rejected.
    if (bundle.containsKey("pwd")) {
      String pwd;
      pwd = bundle.getString("pwd");
      __result.arguments.put("pwd", pwd);
    } else {
      ArgumentRequirementThrower.throwIllegalArgument("Required argument \"pwd\" is missing and does not have an android:defaultValue");
      return null;
    }
    return __result;
  }

  public String getPwd() {
    return (String) arguments.get("pwd");
  }

  public Speaker getSpeaker() {
    return (Speaker) arguments.get("speaker");
  }

  public FoundWifiEntity getWifiEntity() {
    return (FoundWifiEntity) arguments.get("wifiEntity");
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
    SpeakerSetupConnectionFragmentArgs that = (SpeakerSetupConnectionFragmentArgs) object;
    // For each key, presence is compared first and then the value, using a null-safe equals, so
    // two instances match only when all three arguments agree.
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
    return true;
  }

  @Override
  @SuppressWarnings("unchecked")
  public int hashCode() {
    // The 31-multiplier fold runs in the order speaker, wifiEntity, pwd, with null counting as 0.
    // For example, hashes 2, 3 and a null pwd give ((31 + 2) * 31 + 3) * 31 = 31806.
    int result = 1;
    result = 31 * result + (getSpeaker() != null ? getSpeaker().hashCode() : 0);
    result = 31 * result + (getWifiEntity() != null ? getWifiEntity().hashCode() : 0);
    result = 31 * result + (getPwd() != null ? getPwd().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Each value is printed through its own toString, pwd included.
    return "SpeakerSetupConnectionFragmentArgs{"
        + "speaker=" + getSpeaker()
        + ", wifiEntity=" + getWifiEntity()
        + ", pwd=" + getPwd()
        + "}";
  }
}
