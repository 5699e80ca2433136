/*
 * Binds the large image-text recommendation card, R.layout.item_recommend_image_text_large, to
 * typed final fields so callers can reach its views without repeated lookups. Both inflate
 * overloads build the view tree and pass its root to bind. bind looks up each required child by
 * id, wraps the included track view in its own LayoutTrackAssisBinding and then calls the
 * constructor. The binding keeps only references to views in the inflated tree and holds no other
 * state.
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

public final class ItemRecommendImageTextLargeBinding implements ViewBinding {
  /**
   * getRoot returns this same object, and bind casts the inflated root to RecommendShadowCardView,
   * so the layout's top element must be of that type or a ClassCastException follows.
   */
  @NonNull
  public final RecommendShadowCardView rootView;

  @NonNull
  public final ConstraintLayout coverContainer;

  @NonNull
  public final View gradientOverlay;

  /**
   * Holds the nested binding for the included track layout, not the raw included view.
   */
  @NonNull
  public final LayoutTrackAssisBinding includeTrack;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvCreator;

  @NonNull
  public final TextView tvPublishTime;

  @NonNull
  public final TextView tvShortName;

  @NonNull
  public final TextView tvTagDesc;

  @NonNull
  public final TextView tvTitle;

  public ItemRecommendImageTextLargeBinding(@NonNull RecommendShadowCardView rootView,
      @NonNull ConstraintLayout coverContainer, @NonNull View gradientOverlay,
      @NonNull LayoutTrackAssisBinding includeTrack, @NonNull ImageView ivCover,
      @NonNull TextView tvCreator, @NonNull TextView tvPublishTime, @NonNull TextView tvShortName,
      @NonNull TextView tvTagDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.coverContainer = coverContainer;
    this.gradientOverlay = gradientOverlay;
    this.includeTrack = includeTrack;
    this.ivCover = ivCover;
    this.tvCreator = tvCreator;
    this.tvPublishTime = tvPublishTime;
    this.tvShortName = tvShortName;
    this.tvTagDesc = tvTagDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RecommendShadowCardView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a parent and is not attached anywhere.
   */
  @NonNull
  public static ItemRecommendImageTextLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendImageTextLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the card root itself, which bind
    // needs for its cast. A non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.item_recommend_image_text_large, parent, false);
    // Attaching calls addView on parent directly, so attachToParent true requires a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemRecommendImageTextLargeBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its id into id before the null check, so a break leaves id at the first
    // missing view in lookup order. For example, if ivCover is absent, coverContainer,
    // gradientOverlay and includeTrack succeed and id ends as R.id.ivCover.
    missingId: {
      id = R.id.coverContainer;
      ConstraintLayout coverContainer = ViewBindings.findChildViewById(rootView, id);
      if (coverContainer == null) {
        break missingId;
      }

      id = R.id.gradientOverlay;
      View gradientOverlay = ViewBindings.findChildViewById(rootView, id);
      if (gradientOverlay == null) {
        break missingId;
      }

      id = R.id.includeTrack;
      View includeTrack = ViewBindings.findChildViewById(rootView, id);
      if (includeTrack == null) {
        break missingId;
      }
      // The nested binding is built only after the null check, so LayoutTrackAssisBinding.bind
      // never receives null.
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

      id = R.id.tvShortName;
      TextView tvShortName = ViewBindings.findChildViewById(rootView, id);
      if (tvShortName == null) {
        break missingId;
      }

      id = R.id.tvTagDesc;
      TextView tvTagDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvTagDesc == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemRecommendImageTextLargeBinding((RecommendShadowCardView) rootView,
          coverContainer, gradientOverlay, binding_includeTrack, ivCover, tvCreator, tvPublishTime,
          tvShortName, tvTagDesc, tvTitle);
    }
    // getResourceName returns the full name in the form package:id/name, so the message identifies
    // the exact missing id.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
