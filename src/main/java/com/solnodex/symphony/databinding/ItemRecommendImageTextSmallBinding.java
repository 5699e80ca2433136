/*
 * Binds the small image-text recommendation card, R.layout.item_recommend_image_text_small, to
 * typed fields. inflate builds the tree and passes its root to bind. bind resolves each required
 * child by id in a fixed order and calls the constructor only when all of them are found. The
 * first absent id stops the lookups and is reported by its resource name. The included track view
 * is wrapped in its own LayoutTrackAssisBinding.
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
import com.solnodex.symphony.widget.RecommendShadowCardView;

import unnamed.CastErrorThrower;

public final class ItemRecommendImageTextSmallBinding implements ViewBinding {
  /**
   * bind casts the inflated root to RecommendShadowCardView, so a layout whose top element is
   * another type fails with ClassCastException.
   */
  @NonNull
  public final RecommendShadowCardView rootView;

  @NonNull
  public final ConstraintLayout bottomInfo;

  @NonNull
  public final LayoutTrackAssisBinding includeTrack;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvCreator;

  @NonNull
  public final TextView tvPublishTime;

  @NonNull
  public final TextView tvTitle;

  public ItemRecommendImageTextSmallBinding(@NonNull RecommendShadowCardView rootView,
      @NonNull ConstraintLayout bottomInfo, @NonNull LayoutTrackAssisBinding includeTrack,
      @NonNull ImageView ivCover, @NonNull TextView tvCreator, @NonNull TextView tvPublishTime,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bottomInfo = bottomInfo;
    this.includeTrack = includeTrack;
    this.ivCover = ivCover;
    this.tvCreator = tvCreator;
    this.tvPublishTime = tvPublishTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RecommendShadowCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendImageTextSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, when given, only supplies layout params during inflation. Attachment happens through
   * addView and only when attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static ItemRecommendImageTextSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_recommend_image_text_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemRecommendImageTextSmallBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so after a break it still holds the id that was not
    // found. With bottomInfo present but includeTrack missing, the message names includeTrack.
    missingId: {
      id = R.id.bottomInfo;
      ConstraintLayout bottomInfo = ViewBindings.findChildViewById(rootView, id);
      if (bottomInfo == null) {
        break missingId;
      }

      id = R.id.includeTrack;
      View includeTrack = ViewBindings.findChildViewById(rootView, id);
      if (includeTrack == null) {
        break missingId;
      }
      // Stores the nested binding of the included layout; the bare included view itself is not
      // kept.
      LayoutTrackAssisBinding binding_includeTrack = LayoutTrackAssisBinding.bind(includeTrack);

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvCreator;
      TextView tvCreator = ViewBindings.findChildViewById(rootView, id);
      if (tvCreator == null) {
        break missingId;
      }

      id = R.id.tvPublishTime;
      TextView tvPublishTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPublishTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemRecommendImageTextSmallBinding((RecommendShadowCardView) rootView, bottomInfo,
          binding_includeTrack, ivCover, tvCreator, tvPublishTime, tvTitle);
    }
    // Reached only through a break: the remembered id is turned into its resource name for the
    // error message.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
