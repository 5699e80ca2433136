/*
 * Binds item_search_suggestion_footer, a layout made of one DynaTextView. The binding keeps only
 * the root, and bind just checks it for null and casts it.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemSearchSuggestionFooterBinding implements ViewBinding {
  @NonNull
  public final DynaTextView rootView;

  public ItemSearchSuggestionFooterBinding(@NonNull DynaTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public DynaTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchSuggestionFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchSuggestionFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the inflater returns the footer view itself rather than the
    // parent.
    View root = inflater.inflate(R.layout.item_search_suggestion_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchSuggestionFooterBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      CastErrorThrower.fail("rootView");
      return null;
    }

    // Casting to DynaTextView throws ClassCastException if the layout's root becomes a different
    // view type.
    return new ItemSearchSuggestionFooterBinding((DynaTextView) rootView);
  }
}
