/*
 * Binds the help screen layout. inflate creates the tree, and bind then resolves, in a fixed
 * order, four included items that are each wrapped by LayoutItemBinding.bind, followed by a
 * DynaTitleBarView. The root is cast to ConstraintLayout and stored twice, as rootView and as
 * container. The first lookup that returns null stops the sequence, and that ID's resource name
 * goes to CastErrorThrower.throwError. No lookup after it is tried.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ActivityHelpBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LayoutItemBinding guideItem;

  @NonNull
  public final LayoutItemBinding indicateLightItem;

  @NonNull
  public final LayoutItemBinding productItem;

  @NonNull
  public final LayoutItemBinding questionItem;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final DynaTitleBarView titleBar;

  public ActivityHelpBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutItemBinding guideItem, @NonNull LayoutItemBinding indicateLightItem,
      @NonNull LayoutItemBinding productItem, @NonNull LayoutItemBinding questionItem,
      @NonNull ConstraintLayout container, @NonNull DynaTitleBarView titleBar) {
    this.rootView = rootView;
    this.guideItem = guideItem;
    this.indicateLightItem = indicateLightItem;
    this.productItem = productItem;
    this.questionItem = questionItem;
    this.container = container;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_help, parent, false);
    if (attachToParent) {
      // If attachToParent is true while parent is null, this call fails with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out of the block and is reported by its ID.
    int id;
    // id is set before each lookup, so after a break it names exactly the view that was missing.
    // For example, if the guide item is found but the indicate-light item is not, id holds
    // R.id.item_help_indicate_light_item.
    missingId: {
      id = R.id.item_help_guide_item;
      View itemHelpGuideItem = ViewBindings.findChildViewById(rootView, id);
      if (itemHelpGuideItem == null) {
        break missingId;
      }
      // Each nested binding is built as soon as its view is found. If a later lookup fails, the
      // bindings already built are dropped.
      LayoutItemBinding binding_itemHelpGuideItem = LayoutItemBinding.bind(itemHelpGuideItem);

      id = R.id.item_help_indicate_light_item;
      View itemHelpIndicateLightItem = ViewBindings.findChildViewById(rootView, id);
      if (itemHelpIndicateLightItem == null) {
        break missingId;
      }
      LayoutItemBinding binding_itemHelpIndicateLightItem = LayoutItemBinding.bind(itemHelpIndicateLightItem);

      id = R.id.item_help_product;
      View itemHelpProduct = ViewBindings.findChildViewById(rootView, id);
      if (itemHelpProduct == null) {
        break missingId;
      }
      LayoutItemBinding binding_itemHelpProduct = LayoutItemBinding.bind(itemHelpProduct);

      id = R.id.item_help_question_item;
      View itemHelpQuestionItem = ViewBindings.findChildViewById(rootView, id);
      if (itemHelpQuestionItem == null) {
        break missingId;
      }
      LayoutItemBinding binding_itemHelpQuestionItem = LayoutItemBinding.bind(itemHelpQuestionItem);

      // container is the same object as rootView, not a separate child. It needs no lookup, but a
      // root of another type fails this cast.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The arguments follow the constructor's order: root, the four items, container, then title
      // bar. The four items share one type, so swapping two of them would still compile.
      return new ActivityHelpBinding((ConstraintLayout) rootView, binding_itemHelpGuideItem,
          binding_itemHelpIndicateLightItem, binding_itemHelpProduct, binding_itemHelpQuestionItem,
          container, titleBar);
    }
    // getResourceName returns a full name of the form package:id/entry. For example, the name ends
    // in id/titleBar when only the title bar is missing.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
