/*
 * Binds the common_ui_view_dyna_button layout, which holds two parallel sets of views. One is an
 * enabled container with an icon and text; the other is a disabled container with its own icon and
 * text. inflate adds the layout's views directly into the given parent and binds that parent, so
 * the binding's root is the parent view itself. All six children are found in one pass through
 * bind, and callers reach either set through the fields.
 */
package com.solnodex.common.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.R;

import unnamed.CastErrorThrower;

/**
 * rootView is typed as plain View, so bind performs no cast and accepts any view that contains the
 * six ids.
 */
public final class CommonUiViewDynaButtonBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final LinearLayout disabledButtonContainer;

  @NonNull
  public final ImageView disabledIconView;

  @NonNull
  public final TextView disabledTextView;

  @NonNull
  public final LinearLayout enabledButtonContainer;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView textView;

  public CommonUiViewDynaButtonBinding(@NonNull View rootView,
      @NonNull LinearLayout disabledButtonContainer, @NonNull ImageView disabledIconView,
      @NonNull TextView disabledTextView, @NonNull LinearLayout enabledButtonContainer,
      @NonNull ImageView iconView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.disabledButtonContainer = disabledButtonContainer;
    this.disabledIconView = disabledIconView;
    this.disabledTextView = disabledTextView;
    this.enabledButtonContainer = enabledButtonContainer;
    this.iconView = iconView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonUiViewDynaButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Enforces @NonNull at runtime: a null parent is reported with the message "parent" before
    // inflation is attempted.
    if (parent == null) {
      CastErrorThrower.throwNullPointer("parent");
      return null;
    }
    inflater.inflate(R.layout.common_ui_view_dyna_button, parent);
    return bind(parent);
  }

  @NonNull
  public static CommonUiViewDynaButtonBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing jumps to the error below.
    int id;
    // Disabled views are looked up before enabled ones, so a tree holding only the enabled set is
    // reported as missing disabledButtonContainer.
    missingId: {
      id = R.id.disabledButtonContainer;
      LinearLayout disabledButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (disabledButtonContainer == null) {
        break missingId;
      }

      id = R.id.disabledIconView;
      ImageView disabledIconView = ViewBindings.findChildViewById(rootView, id);
      if (disabledIconView == null) {
        break missingId;
      }

      id = R.id.disabledTextView;
      TextView disabledTextView = ViewBindings.findChildViewById(rootView, id);
      if (disabledTextView == null) {
        break missingId;
      }

      id = R.id.enabledButtonContainer;
      LinearLayout enabledButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (enabledButtonContainer == null) {
        break missingId;
      }

      id = R.id.iconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new CommonUiViewDynaButtonBinding(rootView, disabledButtonContainer, disabledIconView,
          disabledTextView, enabledButtonContainer, iconView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
