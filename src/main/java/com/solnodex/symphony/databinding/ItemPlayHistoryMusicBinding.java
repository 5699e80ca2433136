/*
 * Binds the item_play_history_music layout, rooted in a ConstraintLayout, to nine typed child
 * fields. Both inflate overloads inflate the layout and hand the root to bind, which looks up each
 * child by id in a fixed order. bind then either builds the binding through the positional
 * constructor or reports the first missing id's resource name through CastErrorThrower.fail. The
 * binding holds only final view references.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemPlayHistoryMusicBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView checkmark;

  @NonNull
  public final TextView duration;

  @NonNull
  public final FrameLayout durationContainer;

  @NonNull
  public final ImageView favoriteStatus;

  @NonNull
  public final DynaTextView index;

  @NonNull
  public final ImageView mark;

  @NonNull
  public final LottieAnimationView playingAnim;

  @NonNull
  public final DynaTextView subtitle;

  @NonNull
  public final DynaTextView title;

  /**
   * Parameters are matched by position, and several share a type: three ImageViews (checkmark,
   * favoriteStatus, mark) and three DynaTextViews (index, subtitle, title). A swapped argument in
   * bind would therefore compile yet bind the wrong view.
   */
  public ItemPlayHistoryMusicBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView checkmark, @NonNull TextView duration,
      @NonNull FrameLayout durationContainer, @NonNull ImageView favoriteStatus,
      @NonNull DynaTextView index, @NonNull ImageView mark,
      @NonNull LottieAnimationView playingAnim, @NonNull DynaTextView subtitle,
      @NonNull DynaTextView title) {
    this.rootView = rootView;
    this.checkmark = checkmark;
    this.duration = duration;
    this.durationContainer = durationContainer;
    this.favoriteStatus = favoriteStatus;
    this.index = index;
    this.mark = mark;
    this.playingAnim = playingAnim;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlayHistoryMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayHistoryMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the layout params suit it. The view is attached below, and only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_play_history_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayHistoryMusicBinding bind(@NonNull View rootView) {
    // On the first missing child view, leaves the block with its id in "id".
    int id;
    // Checks follow field order: with title missing, eight lookups succeed first and the ninth
    // breaks with id set to R.id.title.
    missingId: {
      id = R.id.checkmark;
      ImageView checkmark = ViewBindings.findChildViewById(rootView, id);
      if (checkmark == null) {
        break missingId;
      }

      // duration is typed as plain TextView while index, subtitle and title are DynaTextView. Each
      // lookup casts to its own variable's type, so a view of another class with this id throws
      // ClassCastException at the assignment.
      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.durationContainer;
      FrameLayout durationContainer = ViewBindings.findChildViewById(rootView, id);
      if (durationContainer == null) {
        break missingId;
      }

      id = R.id.favoriteStatus;
      ImageView favoriteStatus = ViewBindings.findChildViewById(rootView, id);
      if (favoriteStatus == null) {
        break missingId;
      }

      id = R.id.index;
      DynaTextView index = ViewBindings.findChildViewById(rootView, id);
      if (index == null) {
        break missingId;
      }

      id = R.id.mark;
      ImageView mark = ViewBindings.findChildViewById(rootView, id);
      if (mark == null) {
        break missingId;
      }

      id = R.id.playingAnim;
      LottieAnimationView playingAnim = ViewBindings.findChildViewById(rootView, id);
      if (playingAnim == null) {
        break missingId;
      }

      id = R.id.subtitle;
      DynaTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      DynaTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all nine children are found, so a missing child is reported
      // before a root of the wrong class could fail this cast.
      return new ItemPlayHistoryMusicBinding((ConstraintLayout) rootView, checkmark, duration,
          durationContainer, favoriteStatus, index, mark, playingAnim, subtitle, title);
    }
    // Only the break path reaches here. getResourceName turns id into its package:type/entry name
    // for the message. The return below is needed by Java and yields null only if fail returns.
    CastErrorThrower.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
