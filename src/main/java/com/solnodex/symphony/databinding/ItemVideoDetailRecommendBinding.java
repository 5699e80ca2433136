/*
 * Binds item_video_detail_recommend: a ConstraintLayout root with a divider View, a cover
 * ImageView and creator, publishTime and title TextViews. The lookups run in the order divider,
 * ivCover, tvCreator, tvPublishTime, tvTitle, and the fields drop the iv and tv prefixes of those
 * ids. Both inflate overloads hand the inflated root to bind. bind constructs the holder only
 * after all five children are found, and otherwise reports the first missing id.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemVideoDetailRecommendBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView creator;

  @NonNull
  public final TextView publishTime;

  @NonNull
  public final TextView title;

  public ItemVideoDetailRecommendBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull ImageView cover, @NonNull TextView creator,
      @NonNull TextView publishTime, @NonNull TextView title) {
    this.rootView = rootView;
    this.divider = divider;
    this.cover = cover;
    this.creator = creator;
    this.publishTime = publishTime;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoDetailRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoDetailRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the new root rather than the parent, which
    // keeps bind's cast on the right view.
    View root = inflater.inflate(R.layout.item_video_detail_recommend, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoDetailRecommendBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.divider;
      // divider is typed as plain View, so its only requirement is that some view carries the id
      // divider.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ivCover;
      // The assignment casts to ImageView, so a non-ImageView under ivCover throws
      // ClassCastException rather than breaking out.
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.tvCreator;
      TextView creator = ViewBindings.findChildViewById(rootView, id);
      if (creator == null) {
        break missingId;
      }

      id = R.id.tvPublishTime;
      TextView publishTime = ViewBindings.findChildViewById(rootView, id);
      if (publishTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout as the layout's top element.
      return new ItemVideoDetailRecommendBinding((ConstraintLayout) rootView, divider, cover,
          creator, publishTime, title);
    }
    // Example: with divider, ivCover and tvCreator present but tvPublishTime absent, id stops at
    // R.id.tvPublishTime, and tvTitle is not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
