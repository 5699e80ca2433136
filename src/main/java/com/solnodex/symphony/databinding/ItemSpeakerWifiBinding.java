/*
 * Binds the item_speaker_wifi layout: a LinearLayout root with an add TextView, an image ImageView
 * and name and wifiName TextViews. Callers either use the inflate overloads or pass an existing
 * root straight to bind. Both paths run bind's ordered lookups add, image, name, wifiName. A
 * binding is built only once every lookup has returned a view, and its final fields keep pointing
 * at those views.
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

public final class ItemSpeakerWifiBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView add;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView wifiName;

  public ItemSpeakerWifiBinding(@NonNull LinearLayout rootView, @NonNull TextView add,
      @NonNull ImageView image, @NonNull TextView name, @NonNull TextView wifiName) {
    this.rootView = rootView;
    this.add = add;
    this.image = image;
    this.name = name;
    this.wifiName = wifiName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpeakerWifiBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attach, so the root's XML layout params are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpeakerWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_speaker_wifi, parent, false);
    // parent must be non-null here, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpeakerWifiBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.add;
      // The found view is cast to TextView on assignment, so a different widget under id add
      // throws ClassCastException here.
      TextView add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.wifiName;
      TextView wifiName = ViewBindings.findChildViewById(rootView, id);
      if (wifiName == null) {
        break missingId;
      }

      // The cast requires a LinearLayout as the layout's top element.
      return new ItemSpeakerWifiBinding((LinearLayout) rootView, add, image, name, wifiName);
    }
    // id holds the first id in lookup order that was not found, so with both name and wifiName
    // missing, only name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
