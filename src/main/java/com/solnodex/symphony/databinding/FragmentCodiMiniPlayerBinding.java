/*
 * Binds the fragment_codi_mini_player layout to fields for its cover, next and play buttons,
 * source text and marquee title. The inflate overloads create the layout and hand it to bind. bind
 * finds the five children by id in order and builds the binding only when none is missing;
 * otherwise the first missing id becomes the failure message.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.solnodex.symphony.player.widget.MarqueeAndroidTextView;
import com.solnodex.symphony.player.widget.PlayerCoverView;

import unnamed.CastErrorThrower;

public final class FragmentCodiMiniPlayerBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final PlayerCoverView coverView;

  public final ImageView nextButton;

  public final ImageView playButton;

  public final TextView sourceText;

  public final MarqueeAndroidTextView titleText;

  public FragmentCodiMiniPlayerBinding(ConstraintLayout rootView,
      PlayerCoverView coverView, ImageView nextButton,
      ImageView playButton, TextView sourceText,
      MarqueeAndroidTextView titleText) {
    this.rootView = rootView;
    this.coverView = coverView;
    this.nextButton = nextButton;
    this.playButton = playButton;
    this.sourceText = sourceText;
    this.titleText = titleText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentCodiMiniPlayerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentCodiMiniPlayerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Same pattern as the other bindings here: inflate detached, then add to parent only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_codi_mini_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentCodiMiniPlayerBinding bind(View rootView) {
    int id;
    // Field names differ from the ids: coverView is iv_cover, nextButton iv_next, playButton
    // iv_play, sourceText tvSource and titleText tv_title.
    missingId: {
      id = R.id.iv_cover;
      PlayerCoverView coverView = (PlayerCoverView) ViewBindings.findChildViewById(rootView, id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.iv_next;
      ImageView nextButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView playButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.tvSource;
      TextView sourceText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sourceText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      MarqueeAndroidTextView titleText = (MarqueeAndroidTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout whose top-level view is another type
      // fails here with ClassCastException even when every child was found.
      return new FragmentCodiMiniPlayerBinding((ConstraintLayout) rootView, coverView, nextButton,
          playButton, sourceText, titleText);
    }
    // For example, a missing tv_title leaves id as R.id.tv_title, so the message ends with that
    // id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
