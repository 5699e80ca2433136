/*
 * Binds the item_play_source layout: a FrameLayout root holding a checkmark ImageView, a divider
 * and a name TextView. inflate builds the tree and hands it to bind. bind finds the three children
 * by ID and returns them in one holder with final fields, or reports the first ID it could not
 * find.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemPlaySourceBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView checkmark;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView name;

  public ItemPlaySourceBinding(@NonNull FrameLayout rootView, @NonNull ImageView checkmark,
      @NonNull View divider, @NonNull TextView name) {
    this.rootView = rootView;
    this.checkmark = checkmark;
    this.divider = divider;
    this.name = name;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlaySourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlaySourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the view detached while still using parent for
    // layout params. The following addView attaches it and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_play_source, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlaySourceBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.checkmark;
      ImageView checkmark = ViewBindings.findChildViewById(rootView, id);
      if (checkmark == null) {
        break missingId;
      }

      // divider is typed as plain View, so any view class with this ID satisfies the lookup. Only
      // its presence is checked.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException.
      return new ItemPlaySourceBinding((FrameLayout) rootView, checkmark, divider, name);
    }
    // Reached only via break, with id holding the first missing child in the order checkmark,
    // divider, name.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
