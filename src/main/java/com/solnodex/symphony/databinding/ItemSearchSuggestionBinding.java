/*
 * Binds item_search_suggestion, whose root is itself the DynaTextView. bind therefore needs no
 * child lookups and only checks that the root is non-null.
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

public final class ItemSearchSuggestionBinding implements ViewBinding {
  @NonNull
  public final DynaTextView rootView;

  @NonNull
  public final DynaTextView textView;

  public ItemSearchSuggestionBinding(@NonNull DynaTextView rootView,
      @NonNull DynaTextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public DynaTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attachment, if requested, follows through
    // addView.
    View root = inflater.inflate(R.layout.item_search_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchSuggestionBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      CastErrorThrower.fail("rootView");
      return null;
    }

    // textView is the root view under a second name, so rootView and textView always refer to the
    // same object.
    DynaTextView textView = (DynaTextView) rootView;

    // Both casts apply to the same reference, so a root that is not a DynaTextView fails on the
    // first cast with ClassCastException.
    return new ItemSearchSuggestionBinding((DynaTextView) rootView, textView);
  }
}
