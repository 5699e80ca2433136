/*
 * Binds item_search_header: a ConstraintLayout root holding a FlowLayout, an ImageView and two
 * DynaTextViews. inflate builds the view tree and hands its root to bind. bind resolves the four
 * children in order and reports the first missing ID by resource name instead of building a
 * partial binding.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.FlowLayout;

import unnamed.CastErrorThrower;

public final class ItemSearchHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * This field is typed as the app's FlowLayout, so the view under R.id.flowLayout must be that
   * class or the lookup in bind fails with ClassCastException.
   */
  @NonNull
  public final FlowLayout flowLayout;

  @NonNull
  public final ImageView clean;

  @NonNull
  public final DynaTextView recommendTitle;

  @NonNull
  public final DynaTextView title;

  public ItemSearchHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull FlowLayout flowLayout, @NonNull ImageView clean,
      @NonNull DynaTextView recommendTitle, @NonNull DynaTextView title) {
    this.rootView = rootView;
    this.flowLayout = flowLayout;
    this.clean = clean;
    this.recommendTitle = recommendTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the following step, so bind builds the same binding whether or not the
    // root was added to parent.
    View root = inflater.inflate(R.layout.item_search_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.flowLayout;
      FlowLayout flowLayout = ViewBindings.findChildViewById(rootView, id);
      if (flowLayout == null) {
        break missingId;
      }

      id = R.id.ivClean;
      ImageView clean = ViewBindings.findChildViewById(rootView, id);
      if (clean == null) {
        break missingId;
      }

      id = R.id.tvRecommendTitle;
      DynaTextView recommendTitle = ViewBindings.findChildViewById(rootView, id);
      if (recommendTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      DynaTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This line is reached only after all four lookups returned non-null, which the @NonNull
      // fields rely on.
      return new ItemSearchHeaderBinding((ConstraintLayout) rootView, flowLayout, clean,
          recommendTitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
