/*
 * Binds item_user_profile_store: a RoundedFrameLayout root holding an arrow ImageView, a storeLogo
 * ImageFilterView and storeDesc and storeName DynaTextViews. Inflation goes through bind, which
 * looks up arrow, storeDesc, storeLogo and storeName in that order. It calls the constructor only
 * when all four are found. The first id that comes back null is turned into its resource name for
 * the error message.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.RoundedFrameLayout;

import unnamed.CastErrorThrower;

public final class ItemUserProfileStoreBinding implements ViewBinding {
  @NonNull
  public final RoundedFrameLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final DynaTextView storeDesc;

  @NonNull
  public final ImageFilterView storeLogo;

  @NonNull
  public final DynaTextView storeName;

  public ItemUserProfileStoreBinding(@NonNull RoundedFrameLayout rootView,
      @NonNull ImageView arrow, @NonNull DynaTextView storeDesc,
      @NonNull ImageFilterView storeLogo, @NonNull DynaTextView storeName) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.storeDesc = storeDesc;
    this.storeLogo = storeLogo;
    this.storeName = storeName;
  }

  @Override
  @NonNull
  public RoundedFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserProfileStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserProfileStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the return value the inflated root, which bind needs for its
    // lookups and cast.
    View root = inflater.inflate(R.layout.item_user_profile_store, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserProfileStoreBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.storeDesc;
      DynaTextView storeDesc = ViewBindings.findChildViewById(rootView, id);
      if (storeDesc == null) {
        break missingId;
      }

      id = R.id.storeLogo;
      // The assignment casts to ImageFilterView, so a plain ImageView under storeLogo throws
      // ClassCastException here instead of reaching the missing-view message.
      ImageFilterView storeLogo = ViewBindings.findChildViewById(rootView, id);
      if (storeLogo == null) {
        break missingId;
      }

      id = R.id.storeName;
      DynaTextView storeName = ViewBindings.findChildViewById(rootView, id);
      if (storeName == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a RoundedFrameLayout.
      return new ItemUserProfileStoreBinding((RoundedFrameLayout) rootView, arrow, storeDesc,
          storeLogo, storeName);
    }
    // Example: if arrow and storeDesc are found but storeLogo is not, id still holds
    // R.id.storeLogo, and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
