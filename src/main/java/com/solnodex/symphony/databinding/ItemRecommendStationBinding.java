/*
 * Binds the station recommendation item, R.layout.item_recommend_station, whose root is a
 * BannerPressView holding one required ImageView. bind looks up ivStation by id and then exposes
 * the same root object twice, as rootView and as pressView.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.solnodex.symphony.pagecontainer.featured.adapter.banner.BannerPressView;

import unnamed.CastErrorThrower;

public final class ItemRecommendStationBinding implements ViewBinding {
  @NonNull
  public final BannerPressView rootView;

  @NonNull
  public final ImageView ivStation;

  /**
   * Same object as rootView: bind passes the cast root for both parameters, so no child lookup is
   * made for it.
   */
  @NonNull
  public final BannerPressView pressView;

  public ItemRecommendStationBinding(@NonNull BannerPressView rootView,
      @NonNull ImageView ivStation, @NonNull BannerPressView pressView) {
    this.rootView = rootView;
    this.ivStation = ivStation;
    this.pressView = pressView;
  }

  @Override
  @NonNull
  public BannerPressView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendStationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_recommend_station, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemRecommendStationBinding bind(@NonNull View rootView) {
    int id;
    // With only one child to find, the block either constructs the binding or breaks with id set
    // to R.id.ivStation, the only id that can be reported.
    missingId: {
      id = R.id.ivStation;
      ImageView ivStation = ViewBindings.findChildViewById(rootView, id);
      if (ivStation == null) {
        break missingId;
      }

      // This cast fails with ClassCastException if the inflated root is not a BannerPressView.
      BannerPressView pressView = (BannerPressView) rootView;

      return new ItemRecommendStationBinding(pressView, ivStation, pressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
