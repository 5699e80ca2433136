/*
 * Wraps item_search_comprehensive_title, a FrameLayout root around a single section-title
 * TextView, using the same inflate-then-bind path as the other item bindings. bind reports the
 * ID's resource name when that TextView is missing.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemSearchComprehensiveTitleBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView sectionTitle;

  public ItemSearchComprehensiveTitleBinding(@NonNull FrameLayout rootView,
      @NonNull TextView sectionTitle) {
    this.rootView = rootView;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchComprehensiveTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchComprehensiveTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_search_comprehensive_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchComprehensiveTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The artist and record bindings look up the same R.id.tvSectionTitle constant, and each
      // layout resolves it within its own root.
      id = R.id.tvSectionTitle;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      return new ItemSearchComprehensiveTitleBinding((FrameLayout) rootView, sectionTitle);
    }
    // getResourceName turns the int ID into a package:type/entry string ending in
    // id/tvSectionTitle, and that string is what the failure message shows.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
