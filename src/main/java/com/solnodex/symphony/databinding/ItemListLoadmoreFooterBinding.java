/*
 * Binds the item_list_loadmore_footer layout, a LinearLayout root with one DynaTextView named
 * noMoreData, into a holder object. inflate creates the views, and bind checks the single child
 * before the holder is built.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemListLoadmoreFooterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final DynaTextView noMoreData;

  public ItemListLoadmoreFooterBinding(@NonNull LinearLayout rootView,
      @NonNull DynaTextView noMoreData) {
    this.rootView = rootView;
    this.noMoreData = noMoreData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListLoadmoreFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListLoadmoreFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here. With attachToParent true it must be non-null,
    // because addView is then called on it.
    View root = inflater.inflate(R.layout.item_list_loadmore_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListLoadmoreFooterBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break always leaves id at R.id.noMoreData, so that is the only name
    // the message can report.
    missingId: {
      id = R.id.noMoreData;
      DynaTextView noMoreData = ViewBindings.findChildViewById(rootView, id);
      if (noMoreData == null) {
        break missingId;
      }

      return new ItemListLoadmoreFooterBinding((LinearLayout) rootView, noMoreData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.raise("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
