/*
 * Binds the item_speaker_bluetooth_device layout: a RelativeLayout root holding a plain divider
 * View, an icon ImageView and status and title TextViews. The inflate overloads inflate without
 * attaching, optionally add the root to the parent, then hand it to bind. bind resolves the
 * children in the order divider_view, icon, status, title. The constructor runs only after all
 * four lookups succeed, and the first lookup that fails names its id in the error message.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemSpeakerBluetoothDeviceBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView title;

  public ItemSpeakerBluetoothDeviceBinding(@NonNull RelativeLayout rootView,
      @NonNull View dividerView, @NonNull ImageView icon, @NonNull TextView status,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.icon = icon;
    this.status = status;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpeakerBluetoothDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpeakerBluetoothDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this returns the inflated root itself; the parent still supplies
    // layout params for it.
    View root = inflater.inflate(R.layout.item_speaker_bluetooth_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpeakerBluetoothDeviceBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.divider_view;
      // dividerView is typed as plain View, so any view class under divider_view passes this
      // lookup.
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.icon;
      // The generic result is cast on assignment; if the view under icon is not an ImageView, this
      // line throws ClassCastException rather than breaking out to the message below.
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a RelativeLayout.
      return new ItemSpeakerBluetoothDeviceBinding((RelativeLayout) rootView, dividerView, icon,
          status, title);
    }
    // If only status is missing, id is still R.id.status here, and the message ends with that id's
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
