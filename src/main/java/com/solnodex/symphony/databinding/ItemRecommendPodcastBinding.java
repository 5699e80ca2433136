/*
 * Binds the podcast recommendation card, R.layout.item_recommend_podcast, to typed fields. Both
 * inflate overloads end in bind. bind resolves nine required children in a fixed order, wraps the
 * included track view in LayoutTrackAssisBinding, and constructs the binding only when every child
 * is found. A missing id ends the lookups at once and is reported by its resource name.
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

import eightbitlab.com.blurview.BlurView;

import unnamed.CastErrorThrower;

public final class ItemRecommendPodcastBinding implements ViewBinding {
  @NonNull
  public final RecommendShadowCardView rootView;

  @NonNull
  public final View blackOverlay;

  /**
   * A view from the BlurView library; this binding only holds the reference and does no setup on
   * it.
   */
  @NonNull
  public final BlurView blurView;

  @NonNull
  public final ConstraintLayout coverContainer;

  /**
   * Nested binding built in bind from the included root view.
   */
  @NonNull
  public final LayoutTrackAssisBinding includeTrack;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvCreator;

  @NonNull
  public final TextView tvPublishTime;

  @NonNull
  public final TextView tvTitle;

  public ItemRecommendPodcastBinding(@NonNull RecommendShadowCardView rootView,
      @NonNull View blackOverlay, @NonNull BlurView blurView,
      @NonNull ConstraintLayout coverContainer, @NonNull LayoutTrackAssisBinding includeTrack,
      @NonNull ImageView ivBackground, @NonNull ImageView ivCover, @NonNull TextView tvCreator,
      @NonNull TextView tvPublishTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.blackOverlay = blackOverlay;
    this.blurView = blurView;
    this.coverContainer = coverContainer;
    this.includeTrack = includeTrack;
    this.ivBackground = ivBackground;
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
  public static ItemRecommendPodcastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendPodcastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned root as the card itself, which bind must
    // cast. Attaching inside inflate would return the parent instead.
    View root = inflater.inflate(R.layout.item_recommend_podcast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemRecommendPodcastBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is a single exit. Any null lookup breaks out with id still holding that
    // lookup's id, which skips the remaining lookups and the constructor.
    missingId: {
      id = R.id.blackOverlay;
      // Looked up as a plain View, so any view type carrying this id satisfies it.
      View blackOverlay = ViewBindings.findChildViewById(rootView, id);
      if (blackOverlay == null) {
        break missingId;
      }

      id = R.id.blurView;
      BlurView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.coverContainer;
      ConstraintLayout coverContainer = ViewBindings.findChildViewById(rootView, id);
      if (coverContainer == null) {
        break missingId;
      }

      id = R.id.includeTrack;
      View includeTrack = ViewBindings.findChildViewById(rootView, id);
      if (includeTrack == null) {
        break missingId;
      }
      LayoutTrackAssisBinding binding_includeTrack = LayoutTrackAssisBinding.bind(includeTrack);

      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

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

      // All nine children are non-null here, matching the @NonNull fields. The root cast still
      // needs a RecommendShadowCardView at the top of the layout.
      return new ItemRecommendPodcastBinding((RecommendShadowCardView) rootView, blackOverlay,
          blurView, coverContainer, binding_includeTrack, ivBackground, ivCover, tvCreator,
          tvPublishTime, tvTitle);
    }
    // Builds the error text from the resource name of the first id not found. For example, the
    // name ends in id/blurView when only blackOverlay was found.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
