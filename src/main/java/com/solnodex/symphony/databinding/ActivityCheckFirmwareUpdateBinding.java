/*
 * Binds the firmware update check layout to typed view references. inflate builds
 * R.layout.activity_check_firmware_update, and bind finds four children under the LinearLayout
 * root: three TextViews and an ImageView. All four must be present. The first absent one, in the
 * order currentVersion, speakerImage, update, updateStatus, is named in the message handed to
 * CastErrorThrower.fail.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

@SuppressWarnings("all")
public final class ActivityCheckFirmwareUpdateBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView currentVersion;

  @NonNull
  public final ImageView speakerImage;

  @NonNull
  public final TextView update;

  @NonNull
  public final TextView updateStatus;

  /**
   * Three parameters share the TextView type, so the argument order must match the field order;
   * swapped arguments still compile.
   */
  public ActivityCheckFirmwareUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView currentVersion, @NonNull ImageView speakerImage, @NonNull TextView update,
      @NonNull TextView updateStatus) {
    this.rootView = rootView;
    this.currentVersion = currentVersion;
    this.speakerImage = speakerImage;
    this.update = update;
    this.updateStatus = updateStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached so bind receives the layout root; when attachToParent is true, parent must
   * be non-null for addView.
   */
  @NonNull
  public static ActivityCheckFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_check_firmware_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById takes its target type from each variable, so a view with the right id but a
   * different class throws ClassCastException at the assignment rather than yielding null.
   */
  public static ActivityCheckFirmwareUpdateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.currentVersion;
      TextView currentVersion = ViewBindings.findChildViewById(rootView, id);
      if (currentVersion == null) {
        break missingId;
      }

      id = R.id.speakerImage;
      ImageView speakerImage = ViewBindings.findChildViewById(rootView, id);
      if (speakerImage == null) {
        break missingId;
      }

      id = R.id.update;
      TextView update = ViewBindings.findChildViewById(rootView, id);
      if (update == null) {
        break missingId;
      }

      id = R.id.updateStatus;
      TextView updateStatus = ViewBindings.findChildViewById(rootView, id);
      if (updateStatus == null) {
        break missingId;
      }

      // The root is cast after all lookups, so missing ids are reported before a non-LinearLayout
      // root would throw.
      return new ActivityCheckFirmwareUpdateBinding((LinearLayout) rootView, currentVersion,
          speakerImage, update, updateStatus);
    }
    // For example, with update absent, id is R.id.update here and updateStatus was never looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
