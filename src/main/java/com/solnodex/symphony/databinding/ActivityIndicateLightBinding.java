/*
 * Binds a layout whose LinearLayout root holds a RecyclerView. bind requires the child with ID
 * indicator_recycle_view and exposes the root twice, as rootView and as indicatorContainer. A
 * missing RecyclerView sends its resource name to CastErrorThrower.throwError instead of producing
 * a binding.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ActivityIndicateLightBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from R.id.indicator_recycle_view, whose spelling differs from the field name.
   */
  @NonNull
  public final RecyclerView indicatorRecyclerView;

  @NonNull
  public final LinearLayout indicatorContainer;

  public ActivityIndicateLightBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView indicatorRecyclerView, @NonNull LinearLayout indicatorContainer) {
    this.rootView = rootView;
    this.indicatorRecyclerView = indicatorRecyclerView;
    this.indicatorContainer = indicatorContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIndicateLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIndicateLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_indicate_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIndicateLightBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out of the block and is reported by its ID.
    int id;
    missingId: {
      id = R.id.indicator_recycle_view;
      // The result is cast to RecyclerView on assignment, so a view of another class with this ID
      // fails with ClassCastException instead of being reported as missing.
      RecyclerView indicatorRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorRecyclerView == null) {
        break missingId;
      }

      // indicatorContainer is the root itself, so it cannot be missing. A root that is not a
      // LinearLayout fails this cast.
      LinearLayout indicatorContainer = (LinearLayout) rootView;

      return new ActivityIndicateLightBinding((LinearLayout) rootView, indicatorRecyclerView,
          indicatorContainer);
    }
    // R.id.indicator_recycle_view is the only ID checked here, so it is always the one named in
    // the report.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
