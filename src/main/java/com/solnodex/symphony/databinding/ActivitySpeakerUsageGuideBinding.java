/*
 * Binds the speaker usage guide layout to its two SettingItemView rows, speakerIndicator and
 * speakerUsageGuide. inflate loads the layout, attaches it to parent only when asked and then
 * calls bind on the inflated top view. bind looks up both ids beneath that root and builds the
 * object only if both exist. Otherwise it reports the resource name of the first id it could not
 * find.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.SettingItemView;

import unnamed.CastErrorThrower;

public final class ActivitySpeakerUsageGuideBinding implements ViewBinding {
  /**
   * bind casts the given root to LinearLayout, so another root type throws ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SettingItemView speakerIndicator;

  @NonNull
  public final SettingItemView speakerUsageGuide;

  public ActivitySpeakerUsageGuideBinding(@NonNull LinearLayout rootView,
      @NonNull SettingItemView speakerIndicator, @NonNull SettingItemView speakerUsageGuide) {
    this.rootView = rootView;
    this.speakerIndicator = speakerIndicator;
    this.speakerUsageGuide = speakerUsageGuide;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpeakerUsageGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpeakerUsageGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout's top view and not parent. A true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_speaker_usage_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpeakerUsageGuideBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // speakerIndicator is checked first, so if both rows are missing only speakerIndicator appears
    // in the message.
    missingId: {
      id = R.id.speakerIndicator;
      SettingItemView speakerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (speakerIndicator == null) {
        break missingId;
      }

      id = R.id.speakerUsageGuide;
      SettingItemView speakerUsageGuide = ViewBindings.findChildViewById(rootView, id);
      if (speakerUsageGuide == null) {
        break missingId;
      }

      return new ActivitySpeakerUsageGuideBinding((LinearLayout) rootView, speakerIndicator,
          speakerUsageGuide);
    }
    // Yields a readable id name such as com.solnodex.symphony:id/speakerUsageGuide.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
