/*
 * Binds R.layout.layout_record_add_want_hint to a FrameLayout root and two required DynaTextViews,
 * tv_hint and tv_to. inflate creates the tree and delegates to bind, which finds both children
 * before constructing the binding, or reports the first one missing.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class LayoutRecordAddWantHintBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final DynaTextView tvHint;

  @NonNull
  public final DynaTextView tvTo;

  public LayoutRecordAddWantHintBinding(@NonNull FrameLayout root,
      @NonNull DynaTextView tvHint, @NonNull DynaTextView tvTo) {
    this.root = root;
    this.tvHint = tvHint;
    this.tvTo = tvTo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutRecordAddWantHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null if attachToParent is true, since addView is called on it without a
   * check.
   */
  @NonNull
  public static LayoutRecordAddWantHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_record_add_want_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecordAddWantHintBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress. If tv_hint exists but tv_to does not, the block exits with
    // id equal to R.id.tv_to.
    missingId: {
      id = R.id.tv_hint;
      DynaTextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_to;
      DynaTextView tvTo = ViewBindings.findChildViewById(rootView, id);
      if (tvTo == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root.
      return new LayoutRecordAddWantHintBinding((FrameLayout) rootView, tvHint, tvTo);
    }
    // Only the break path gets here; the null return runs only if fail returns normally.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
