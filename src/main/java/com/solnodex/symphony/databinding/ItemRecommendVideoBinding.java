/*
 * Binds the video recommendation card, R.layout.item_recommend_video, to typed fields, including a
 * DynaListVideoPlayer and a RoundedFrameLayout cover container. inflate builds the tree and calls
 * bind. bind resolves six children in order, wraps the included track view in
 * LayoutTrackAssisBinding and casts the root to RecommendShadowCardView. The first id not found
 * stops the lookups and is reported by resource name.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.solnodex.symphony.media.videoplayer.DynaListVideoPlayer;
import com.solnodex.symphony.widget.RecommendShadowCardView;
import com.solnodex.symphony.widget.RoundedFrameLayout;

import unnamed.CastErrorThrower;

public final class ItemRecommendVideoBinding implements ViewBinding {
  @NonNull
  public final RecommendShadowCardView rootView;

  @NonNull
  public final RoundedFrameLayout coverContainer;

  @NonNull
  public final LayoutTrackAssisBinding includeTrack;

  /**
   * The player view found in the layout; this binding holds the reference and starts nothing on
   * it.
   */
  @NonNull
  public final DynaListVideoPlayer player;

  @NonNull
  public final TextView tvCreator;

  @NonNull
  public final TextView tvPublishTime;

  @NonNull
  public final TextView tvTitle;

  public ItemRecommendVideoBinding(@NonNull RecommendShadowCardView rootView,
      @NonNull RoundedFrameLayout coverContainer, @NonNull LayoutTrackAssisBinding includeTrack,
      @NonNull DynaListVideoPlayer player, @NonNull TextView tvCreator,
      @NonNull TextView tvPublishTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.coverContainer = coverContainer;
    this.includeTrack = includeTrack;
    this.player = player;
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
  public static ItemRecommendVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated unattached so bind receives the card itself. It is added to parent only
   * when attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static ItemRecommendVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_recommend_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemRecommendVideoBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it at the first missing view. If player is
    // absent, id ends as R.id.player and the three text lookups never run.
    missingId: {
      id = R.id.coverContainer;
      RoundedFrameLayout coverContainer = ViewBindings.findChildViewById(rootView, id);
      if (coverContainer == null) {
        break missingId;
      }

      id = R.id.includeTrack;
      View includeTrack = ViewBindings.findChildViewById(rootView, id);
      if (includeTrack == null) {
        break missingId;
      }
      LayoutTrackAssisBinding binding_includeTrack = LayoutTrackAssisBinding.bind(includeTrack);

      id = R.id.player;
      DynaListVideoPlayer player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      // These text views use snake_case ids (tv_creator, tv_publish_time, tv_title) while the
      // fields are camelCase. Renaming either side must keep these R.id references in step with
      // the layout.
      id = R.id.tv_creator;
      TextView tvCreator = ViewBindings.findChildViewById(rootView, id);
      if (tvCreator == null) {
        break missingId;
      }

      id = R.id.tv_publish_time;
      TextView tvPublishTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPublishTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemRecommendVideoBinding((RecommendShadowCardView) rootView, coverContainer,
          binding_includeTrack, player, tvCreator, tvPublishTime, tvTitle);
    }
    // Turns the remembered id into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
