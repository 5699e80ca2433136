/*
 * Binds a setting-item layout that is merged into a caller-given parent, exposing a description
 * text, a description icon, a divider view, an icon and a title. inflate adds the layout's views
 * to parent and binds parent itself, so rootView is the container passed in. bind resolves the
 * five children by id and stops at the first that is absent.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ViewSettingItemBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView descIcon;

  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  public ViewSettingItemBinding(@NonNull View rootView, @NonNull TextView desc,
      @NonNull ImageView descIcon, @NonNull View dividerView, @NonNull ImageView icon,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.desc = desc;
    this.descIcon = descIcon;
    this.dividerView = dividerView;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is checked at runtime despite @NonNull, because it both receives the inflated views
    // and becomes the root.
    if (parent == null) {
      CastErrorThrower.throwNullPointer("parent");
      return null;
    }
    // The two-argument inflate attaches to a non-null root, so parent now holds the layout's
    // views. The View it returns is not needed here.
    inflater.inflate(R.layout.view_setting_item, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewSettingItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its id.
    int id;
    // For example, with divider_view missing, desc and descIcon are found and the break leaves id
    // as R.id.divider_view.
    missingId: {
      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.descIcon;
      ImageView descIcon = ViewBindings.findChildViewById(rootView, id);
      if (descIcon == null) {
        break missingId;
      }

      id = R.id.divider_view;
      // Typed as a plain View, so any view class with this id satisfies the lookup.
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // android.R.id.icon is a platform id, so a missing icon is reported under the android
      // package rather than the app's.
      id = android.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ViewSettingItemBinding(rootView, desc, descIcon, dividerView, icon, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
