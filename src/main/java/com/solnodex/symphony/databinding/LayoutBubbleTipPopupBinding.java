/*
 * Binds the bubble tip popup layout, inflated from R.layout.layout_bubble_tip_popup, to a
 * FrameLayout root and five required children. inflate creates the tree and delegates to bind;
 * bind looks the children up in a fixed order and builds the binding only if all five are found.
 * Otherwise the resource name of the first missing ID is passed to CastErrorThrower.fail.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class LayoutBubbleTipPopupBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final LinearLayout bubbleContent;

  @NonNull
  public final ImageView ivArrowDown;

  @NonNull
  public final ImageView ivArrowUp;

  @NonNull
  public final View maskView;

  @NonNull
  public final TextView tvContent;

  public LayoutBubbleTipPopupBinding(@NonNull FrameLayout root,
      @NonNull LinearLayout bubbleContent, @NonNull ImageView ivArrowDown,
      @NonNull ImageView ivArrowUp, @NonNull View maskView, @NonNull TextView tvContent) {
    this.root = root;
    this.bubbleContent = bubbleContent;
    this.ivArrowDown = ivArrowDown;
    this.ivArrowUp = ivArrowUp;
    this.maskView = maskView;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutBubbleTipPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, since addView is called on it without a
   * check. When it is false, parent only influences how the root's layout params are inflated.
   */
  @NonNull
  public static LayoutBubbleTipPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_bubble_tip_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBubbleTipPopupBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so that, after a break, it identifies the child that was
    // absent. For example, with bubble_content and iv_arrow_down present but iv_arrow_up absent,
    // the message names iv_arrow_up.
    missingId: {
      id = R.id.bubble_content;
      LinearLayout bubbleContent = ViewBindings.findChildViewById(rootView, id);
      if (bubbleContent == null) {
        break missingId;
      }

      id = R.id.iv_arrow_down;
      ImageView ivArrowDown = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowDown == null) {
        break missingId;
      }

      id = R.id.iv_arrow_up;
      ImageView ivArrowUp = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowUp == null) {
        break missingId;
      }

      id = R.id.maskView;
      // maskView is bound as a plain View, so any view type carrying that ID satisfies the lookup.
      View maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // Casting rootView requires the inflated root to be a FrameLayout; another root type throws
      // ClassCastException.
      return new LayoutBubbleTipPopupBinding((FrameLayout) rootView, bubbleContent, ivArrowDown,
          ivArrowUp, maskView, tvContent);
    }
    // Only the break path arrives here. return null is reached only if fail returns instead of
    // throwing.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
