/*
 * Binds a setting-item layout whose views are merged directly into a caller-supplied parent,
 * exposing a description text, a description icon, an icon and a title. inflate adds the layout's
 * views to parent and then binds parent itself, so rootView is the parent rather than a view from
 * the layout. bind resolves four children by id and stops at the first one missing.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ViewDynaSettingItemBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final DynaTextView desc;

  @NonNull
  public final ImageView descIcon;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final DynaTextView title;

  public ViewDynaSettingItemBinding(@NonNull View rootView, @NonNull DynaTextView desc,
      @NonNull ImageView descIcon, @NonNull ImageView icon, @NonNull DynaTextView title) {
    this.rootView = rootView;
    this.desc = desc;
    this.descIcon = descIcon;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDynaSettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is annotated @NonNull but is still checked at runtime, because the layout is added
    // into it and it becomes the binding's root.
    if (parent == null) {
      CastErrorThrower.throwNullPointer("parent");
      return null;
    }
    // With a non-null root and no attach flag, LayoutInflater adds the inflated views to parent,
    // which is why bind then runs on parent instead of on the returned view.
    inflater.inflate(R.layout.view_dyna_setting_item, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewDynaSettingItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its id.
    int id;
    missingId: {
      // For example, if desc and descIcon are found but the icon is absent, the break leaves id as
      // android.R.id.icon.
      id = R.id.desc;
      DynaTextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.descIcon;
      ImageView descIcon = ViewBindings.findChildViewById(rootView, id);
      if (descIcon == null) {
        break missingId;
      }

      // The icon uses the platform id android.R.id.icon rather than an app id, so a missing icon
      // is reported under the android package name.
      id = android.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      DynaTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ViewDynaSettingItemBinding(rootView, desc, descIcon, icon, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
