/*
 * Binds the video-details layout, whose ConstraintLayout root holds a details video player, two
 * RecyclerViews, a NestedScrollView with its ConstraintLayout content, a state view, a status-bar
 * cover view and several text labels. Callers use inflate, which inflates
 * R.layout.activity_video_details and hands the root to bind, or call bind on a root they already
 * have. bind resolves fourteen IDs in order and builds the binding only when all are present.
 * Otherwise the first absent ID goes into the error message.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.widget.DynaStateView;
import com.solnodex.symphony.R;
import com.solnodex.symphony.media.videoplayer.DynaDetailsVideoPlayer;

import unnamed.CastErrorThrower;

/**
 * 视频详情页
 */
public final class ActivityVideoDetailsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final RecyclerView rvArtists;

  @NonNull
  public final RecyclerView rvRecommends;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * A ConstraintLayout separate from rootView; it is found by lookup, so it must be a descendant
   * and cannot be the root itself.
   */
  @NonNull
  public final ConstraintLayout scrollViewContent;

  @NonNull
  public final DynaStateView stateView;

  /**
   * Typed as plain View, so any view class under statusBarCover is accepted by its lookup.
   */
  @NonNull
  public final View statusBarCover;

  @NonNull
  public final TextView tvArtistTitle;

  @NonNull
  public final TextView tvCreator;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvPublishTime;

  @NonNull
  public final TextView tvRecommendTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as the project's DynaDetailsVideoPlayer, so the lookup's assignment cast fails if the
   * layout puts any other class under videoContainer.
   */
  @NonNull
  public final DynaDetailsVideoPlayer videoContainer;

  /**
   * Assigns the fifteen views with no checks; bind calls it only after every lookup has returned a
   * non-null view.
   */
  public ActivityVideoDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout contentContainer, @NonNull RecyclerView rvArtists,
      @NonNull RecyclerView rvRecommends, @NonNull NestedScrollView scrollView,
      @NonNull ConstraintLayout scrollViewContent, @NonNull DynaStateView stateView,
      @NonNull View statusBarCover, @NonNull TextView tvArtistTitle, @NonNull TextView tvCreator,
      @NonNull TextView tvDesc, @NonNull TextView tvPublishTime,
      @NonNull TextView tvRecommendTitle, @NonNull TextView tvTitle,
      @NonNull DynaDetailsVideoPlayer videoContainer) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.rvArtists = rvArtists;
    this.rvRecommends = rvRecommends;
    this.scrollView = scrollView;
    this.scrollViewContent = scrollViewContent;
    this.stateView = stateView;
    this.statusBarCover = statusBarCover;
    this.tvArtistTitle = tvArtistTitle;
    this.tvCreator = tvCreator;
    this.tvDesc = tvDesc;
    this.tvPublishTime = tvPublishTime;
    this.tvRecommendTitle = tvRecommendTitle;
    this.tvTitle = tvTitle;
    this.videoContainer = videoContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, because addView is called on it after
   * inflation.
   */
  @NonNull
  public static ActivityVideoDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater only takes layout params from parent; attaching, if asked
    // for, happens in the next step.
    View root = inflater.inflate(R.layout.activity_video_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, but that cast runs only after all fourteen lookups
   * succeed, so a missing ID is always reported before a wrong root type.
   */
  public static ActivityVideoDetailsBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, after a break, it names the view that was not found.
    int id;
    missingId: {
      // findChildViewById returns null when no descendant carries the ID, and the break that
      // follows skips every later lookup.
      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.rvArtists;
      RecyclerView rvArtists = ViewBindings.findChildViewById(rootView, id);
      if (rvArtists == null) {
        break missingId;
      }

      id = R.id.rvRecommends;
      RecyclerView rvRecommends = ViewBindings.findChildViewById(rootView, id);
      if (rvRecommends == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Resolved separately from scrollView, so a layout must give the scroll content its own ID
      // even though it sits inside the scroll view.
      id = R.id.scrollViewContent;
      ConstraintLayout scrollViewContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewContent == null) {
        break missingId;
      }

      id = R.id.stateView;
      DynaStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // Because the declared type is View, this lookup can fail only when the ID is absent, never
      // through a class mismatch.
      id = R.id.statusBarCover;
      View statusBarCover = ViewBindings.findChildViewById(rootView, id);
      if (statusBarCover == null) {
        break missingId;
      }

      id = R.id.tvArtistTitle;
      TextView tvArtistTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvArtistTitle == null) {
        break missingId;
      }

      id = R.id.tvCreator;
      TextView tvCreator = ViewBindings.findChildViewById(rootView, id);
      if (tvCreator == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvPublishTime;
      TextView tvPublishTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPublishTime == null) {
        break missingId;
      }

      id = R.id.tvRecommendTitle;
      TextView tvRecommendTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This is the last lookup; a null here still reports videoContainer even though the thirteen
      // views before it were found.
      id = R.id.videoContainer;
      DynaDetailsVideoPlayer videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      // The root cast happens here, after all lookups, so it is the only place a
      // non-ConstraintLayout root raises ClassCastException.
      return new ActivityVideoDetailsBinding((ConstraintLayout) rootView, contentContainer,
          rvArtists, rvRecommends, scrollView, scrollViewContent, stateView, statusBarCover,
          tvArtistTitle, tvCreator, tvDesc, tvPublishTime, tvRecommendTitle, tvTitle,
          videoContainer);
    }
    // Resolves the numeric ID to its package:id/entry name, so an absent tvDesc gives a message
    // ending in id/tvDesc.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    // Java needs a return after the call; if throwError returns normally, the caller gets null and
    // no binding.
    return null;
  }
}
