/*
 * Binds dialog_playlist, whose ConstraintLayout root holds a RecyclerView, a SmartRefreshLayout
 * and a DynaTextView title. inflate creates the layout and passes its root to bind. bind finds the
 * three children by ID in that order and builds the binding only once all are present. The first
 * missing one ends the lookups, and its resource name goes into the error message.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import unnamed.CastErrorThrower;

public final class DialogPlaylistBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final DynaTextView title;

  public DialogPlaylistBinding(@NonNull ConstraintLayout root, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull DynaTextView title) {
    this.root = root;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attach false so inflate returns this layout's root, which bind needs;
    // addView attaches it only when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlaylistBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error report below.
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      // The generic lookup casts to SmartRefreshLayout on assignment, so a view of another type
      // under this ID throws ClassCastException rather than reaching the missing-ID report.
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.title;
      DynaTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, which is also the type getRoot returns.
      return new DialogPlaylistBinding((ConstraintLayout) rootView, recyclerView, refreshLayout,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
