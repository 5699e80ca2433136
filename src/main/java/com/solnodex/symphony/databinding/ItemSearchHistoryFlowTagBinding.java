/*
 * Binds item_search_history_flow_tag, whose whole layout is one DynaTextView. The binding
 * therefore holds only its root, and bind does no child lookups.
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

public final class ItemSearchHistoryFlowTagBinding implements ViewBinding {
  @NonNull
  public final DynaTextView rootView;

  public ItemSearchHistoryFlowTagBinding(@NonNull DynaTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public DynaTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchHistoryFlowTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchHistoryFlowTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.item_search_history_flow_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchHistoryFlowTagBinding bind(@NonNull View rootView) {
    // The only check is for a null root. A root of any other type fails at the cast below with
    // ClassCastException.
    if (rootView == null) {
      CastErrorThrower.fail("rootView");
      return null;
    }

    return new ItemSearchHistoryFlowTagBinding((DynaTextView) rootView);
  }
}
