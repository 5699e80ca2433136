/*
 * Binds item_search_user: a ConstraintLayout root whose eleven children become final typed fields.
 * Those children are four LinearLayouts, a FrameLayout, two ImageViews, an ImageFilterView and
 * three DynaTextViews. Both inflate overloads end in bind, which resolves each child by ID in a
 * fixed order. It builds the binding only when every lookup succeeds, and otherwise turns the
 * first ID not found into its resource name and reports it.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemSearchUserBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout follow;

  /**
   * This field is filled from R.id.iv_action, which in this layout must be a FrameLayout, even
   * though the recommend-record binding reads the same ID as an ImageView.
   */
  @NonNull
  public final FrameLayout action;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final ImageFilterView cover;

  @NonNull
  public final ImageView storeOwnerTag;

  @NonNull
  public final LinearLayout noRelation;

  @NonNull
  public final LinearLayout togetherFollow;

  @NonNull
  public final DynaTextView followerCount;

  @NonNull
  public final DynaTextView likeCount;

  @NonNull
  public final DynaTextView title;

  @NonNull
  public final LinearLayout unFollow;

  /**
   * The constructor stores the references as given, without checks. bind is what guarantees all
   * twelve are non-null before calling it.
   */
  public ItemSearchUserBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout follow,
      @NonNull FrameLayout action, @NonNull ImageView badge, @NonNull ImageFilterView cover,
      @NonNull ImageView storeOwnerTag, @NonNull LinearLayout noRelation,
      @NonNull LinearLayout togetherFollow, @NonNull DynaTextView followerCount,
      @NonNull DynaTextView likeCount, @NonNull DynaTextView title,
      @NonNull LinearLayout unFollow) {
    this.rootView = rootView;
    this.follow = follow;
    this.action = action;
    this.badge = badge;
    this.cover = cover;
    this.storeOwnerTag = storeOwnerTag;
    this.noRelation = noRelation;
    this.togetherFollow = togetherFollow;
    this.followerCount = followerCount;
    this.likeCount = likeCount;
    this.title = title;
    this.unFollow = unFollow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when non-null, is used here only for layout params. The view is added to it in the
    // next step if attachToParent is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_search_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchUserBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each of the eleven lookups, so after any break it holds the ID that
    // failed. For example, if follow and iv_action resolve but ivBadge does not, the message names
    // ivBadge.
    missingId: {
      id = R.id.follow;
      LinearLayout follow = ViewBindings.findChildViewById(rootView, id);
      if (follow == null) {
        break missingId;
      }

      id = R.id.iv_action;
      FrameLayout action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.ivBadge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageFilterView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.iv_store_owner_tag;
      ImageView storeOwnerTag = ViewBindings.findChildViewById(rootView, id);
      if (storeOwnerTag == null) {
        break missingId;
      }

      id = R.id.noRelation;
      LinearLayout noRelation = ViewBindings.findChildViewById(rootView, id);
      if (noRelation == null) {
        break missingId;
      }

      id = R.id.togetherFollow;
      LinearLayout togetherFollow = ViewBindings.findChildViewById(rootView, id);
      if (togetherFollow == null) {
        break missingId;
      }

      id = R.id.tv_follower_count;
      DynaTextView followerCount = ViewBindings.findChildViewById(rootView, id);
      if (followerCount == null) {
        break missingId;
      }

      id = R.id.tv_like_count;
      DynaTextView likeCount = ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.tv_title;
      DynaTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.unFollow;
      LinearLayout unFollow = ViewBindings.findChildViewById(rootView, id);
      if (unFollow == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order. Several parameters share
      // a type, for example four LinearLayouts, so a swap would still compile.
      return new ItemSearchUserBinding((ConstraintLayout) rootView, follow, action, badge, cover,
          storeOwnerTag, noRelation, togetherFollow, followerCount, likeCount, title, unFollow);
    }
    // getResourceName maps the int ID back to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
