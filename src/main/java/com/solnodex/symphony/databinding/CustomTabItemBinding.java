/*
 * Binds custom_tab_item, a LinearLayout root with two DynaTextView children, tabItem and
 * tabItemNum. inflate creates the layout and passes its root to bind, which finds both children by
 * ID and returns a binding holding them. A missing child ends the lookups, and its ID name goes
 * into the error message.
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

public final class CustomTabItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final DynaTextView tabItem;

  @NonNull
  public final DynaTextView tabItemNum;

  public CustomTabItemBinding(@NonNull LinearLayout root, @NonNull DynaTextView tabItem,
      @NonNull DynaTextView tabItemNum) {
    this.root = root;
    this.tabItem = tabItem;
    this.tabItemNum = tabItemNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static CustomTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false so inflate returns this layout's root rather than parent; addView
    // attaches it afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTabItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error report below.
    int id;
    missingId: {
      id = R.id.tab_item;
      // The generic lookup result is cast to DynaTextView on assignment, so a view of another type
      // with this ID fails with ClassCastException.
      DynaTextView tabItem = ViewBindings.findChildViewById(rootView, id);
      if (tabItem == null) {
        break missingId;
      }

      id = R.id.tab_item_num;
      DynaTextView tabItemNum = ViewBindings.findChildViewById(rootView, id);
      if (tabItemNum == null) {
        break missingId;
      }

      return new CustomTabItemBinding((LinearLayout) rootView, tabItem, tabItemNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
