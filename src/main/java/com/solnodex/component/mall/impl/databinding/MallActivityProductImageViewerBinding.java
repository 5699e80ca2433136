/*
 * View binding for the mall_activity_product_image_viewer layout. It inflates the layout, finds
 * six required child views by id and keeps them, with the FrameLayout root, in public final
 * fields. Both inflate overloads end in bind, which is also the entry point when the view tree
 * already exists. bind looks the ids up in a fixed order and, at the first one not found, passes
 * that id's resource name to CastErrorThrower.fail instead of building the binding.
 */
package com.solnodex.component.mall.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.button.DynaButtonView;
import com.solnodex.component.mall.impl.R;

import unnamed.CastErrorThrower;

public final class MallActivityProductImageViewerBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot; bind fills it by casting the passed view to
   * FrameLayout.
   */
  public final FrameLayout rootView;

  public final FrameLayout mallProductImageViewerContainer;

  public final TextView mallProductImageViewerOriginalPrice;

  public final TextView mallProductImageViewerPrice;

  public final LinearLayout mallProductImageViewerPriceGroup;

  public final DynaButtonView mallProductImageViewerPurchaseAction;

  public final ConstraintLayout mallProductImageViewerPurchaseBar;

  public MallActivityProductImageViewerBinding(FrameLayout rootView,
      FrameLayout mallProductImageViewerContainer,
      TextView mallProductImageViewerOriginalPrice,
      TextView mallProductImageViewerPrice,
      LinearLayout mallProductImageViewerPriceGroup,
      DynaButtonView mallProductImageViewerPurchaseAction,
      ConstraintLayout mallProductImageViewerPurchaseBar) {
    this.rootView = rootView;
    this.mallProductImageViewerContainer = mallProductImageViewerContainer;
    this.mallProductImageViewerOriginalPrice = mallProductImageViewerOriginalPrice;
    this.mallProductImageViewerPrice = mallProductImageViewerPrice;
    this.mallProductImageViewerPriceGroup = mallProductImageViewerPriceGroup;
    this.mallProductImageViewerPurchaseAction = mallProductImageViewerPurchaseAction;
    this.mallProductImageViewerPurchaseBar = mallProductImageViewerPurchaseBar;
  }

  /**
   * Narrows ViewBinding's View return type to FrameLayout so callers can use the root without a
   * cast.
   */
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static MallActivityProductImageViewerBinding inflate(LayoutInflater inflater) {
    // With no parent, the inflater has nothing to generate layout params from, so the root's
    // layout_ attributes in XML are not applied.
    return inflate(inflater, null, false);
  }

  public static MallActivityProductImageViewerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, so bind
    // gets the right tree; any attaching is done by hand afterwards. A null parent with
    // attachToParent true throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.mall_activity_product_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MallActivityProductImageViewerBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookup order decides which id is reported. If both the price text and the purchase bar
      // are absent, the message names mall_product_image_viewer_price, because the search stops
      // there.
      id = R.id.mall_product_image_viewer_container;
      FrameLayout mallProductImageViewerContainer = ViewBindings.findChildViewById(rootView, id);
      if (mallProductImageViewerContainer == null) {
        break missingId;
      }

      id = R.id.mall_product_image_viewer_original_price;
      TextView mallProductImageViewerOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (mallProductImageViewerOriginalPrice == null) {
        break missingId;
      }

      id = R.id.mall_product_image_viewer_price;
      TextView mallProductImageViewerPrice = ViewBindings.findChildViewById(rootView, id);
      if (mallProductImageViewerPrice == null) {
        break missingId;
      }

      id = R.id.mall_product_image_viewer_price_group;
      LinearLayout mallProductImageViewerPriceGroup = ViewBindings.findChildViewById(rootView, id);
      if (mallProductImageViewerPriceGroup == null) {
        break missingId;
      }

      id = R.id.mall_product_image_viewer_purchase_action;
      DynaButtonView mallProductImageViewerPurchaseAction = ViewBindings.findChildViewById(rootView, id);
      if (mallProductImageViewerPurchaseAction == null) {
        break missingId;
      }

      id = R.id.mall_product_image_viewer_purchase_bar;
      ConstraintLayout mallProductImageViewerPurchaseBar = ViewBindings.findChildViewById(rootView, id);
      if (mallProductImageViewerPurchaseBar == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes this cast throw ClassCastException, even when all
      // six children were found.
      return new MallActivityProductImageViewerBinding((FrameLayout) rootView,
          mallProductImageViewerContainer, mallProductImageViewerOriginalPrice, mallProductImageViewerPrice, mallProductImageViewerPriceGroup, mallProductImageViewerPurchaseAction,
          mallProductImageViewerPurchaseBar);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
