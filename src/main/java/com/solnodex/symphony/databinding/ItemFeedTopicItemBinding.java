/*
 * Wraps the item_feed_topic_item layout, whose root is a RecommendShadowCardView holding a
 * container, a background image, a title row and four text views. inflate builds the layout and
 * passes its root to bind. bind resolves six children by ID in a fixed order and also exposes the
 * root a second time as rootCard, which it casts rather than looks up. The first missing child
 * ends the search and is named in an error.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.RecommendShadowCardView;
import com.solnodex.symphony.widget.SmartFillHeightRightImageView;

import unnamed.CastErrorThrower;

public final class ItemFeedTopicItemBinding implements ViewBinding {
  /**
   * The same object as rootCard, since bind passes the same root for both constructor arguments.
   */
  @NonNull
  public final RecommendShadowCardView rootView;

  @NonNull
  public final FrameLayout clContainer;

  @NonNull
  public final SmartFillHeightRightImageView ivBgImage;

  @NonNull
  public final LinearLayout llTitle;

  /**
   * Not searched by ID: the lookup helper searches only below the root, so the card is taken from
   * the root itself.
   */
  @NonNull
  public final RecommendShadowCardView rootCard;

  @NonNull
  public final DynaTextView tvBriefDescription;

  @NonNull
  public final DynaTextView tvTitle;

  @NonNull
  public final DynaTextView tvTitlePrefix;

  @NonNull
  public final DynaTextView tvTopicTag;

  public ItemFeedTopicItemBinding(@NonNull RecommendShadowCardView rootView,
      @NonNull FrameLayout clContainer, @NonNull SmartFillHeightRightImageView ivBgImage,
      @NonNull LinearLayout llTitle, @NonNull RecommendShadowCardView rootCard,
      @NonNull DynaTextView tvBriefDescription, @NonNull DynaTextView tvTitle,
      @NonNull DynaTextView tvTitlePrefix, @NonNull DynaTextView tvTopicTag) {
    this.rootView = rootView;
    this.clContainer = clContainer;
    this.ivBgImage = ivBgImage;
    this.llTitle = llTitle;
    this.rootCard = rootCard;
    this.tvBriefDescription = tvBriefDescription;
    this.tvTitle = tvTitle;
    this.tvTitlePrefix = tvTitlePrefix;
    this.tvTopicTag = tvTopicTag;
  }

  @Override
  @NonNull
  public RecommendShadowCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedTopicItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedTopicItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; if attachToParent is true, parent must not be null for
    // addView.
    View root = inflater.inflate(R.layout.item_feed_topic_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedTopicItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it pointing at the child that was not found.
    missingId: {
      id = R.id.clContainer;
      FrameLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.ivBgImage;
      SmartFillHeightRightImageView ivBgImage = ViewBindings.findChildViewById(rootView, id);
      if (ivBgImage == null) {
        break missingId;
      }

      id = R.id.llTitle;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      // This cast runs after the first three lookups and does not change id, so a root of another
      // class throws ClassCastException here before tvBriefDescription and the later children are
      // searched.
      RecommendShadowCardView rootCard = (RecommendShadowCardView) rootView;

      id = R.id.tvBriefDescription;
      DynaTextView tvBriefDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvBriefDescription == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      DynaTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Example: with every earlier child found but tvTitlePrefix missing, id is
      // R.id.tvTitlePrefix at the break and tvTopicTag is never looked up.
      id = R.id.tvTitlePrefix;
      DynaTextView tvTitlePrefix = ViewBindings.findChildViewById(rootView, id);
      if (tvTitlePrefix == null) {
        break missingId;
      }

      id = R.id.tvTopicTag;
      DynaTextView tvTopicTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTopicTag == null) {
        break missingId;
      }

      // Both rootView and rootCard get the root; the constructor keeps them as separate fields
      // that point at one view.
      return new ItemFeedTopicItemBinding((RecommendShadowCardView) rootView, clContainer,
          ivBgImage, llTitle, rootCard, tvBriefDescription, tvTitle, tvTitlePrefix, tvTopicTag);
    }
    // getResourceName gives the package:type/entry form, so the message shows the ID's name.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
