/*
 * Wraps the views of the item_channel_classification layout in one object: a cover switcher, title
 * and subtitle text, a play toggle and two play-state views. Both inflate overloads end in bind,
 * and bind can also take a root that was inflated elsewhere. bind looks up six required children
 * in a fixed order and stops at the first one it cannot find, so a binding is built only when
 * every view is present.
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

import com.airbnb.lottie.LottieAnimationView;
import com.solnodex.symphony.R;
import com.solnodex.symphony.pagecontainer.cardcontainer.items.ThreeImageSwitcher;
import com.solnodex.symphony.widget.RoundedFrameLayout;

import unnamed.CastErrorThrower;

public final class ItemChannelClassificationBinding implements ViewBinding {
  /**
   * Taken from the root itself rather than looked up, so the layout's top element must be a
   * ConstraintLayout or the cast in bind throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ThreeImageSwitcher covers;

  @NonNull
  public final TextView dynaChoiceSubtitle;

  @NonNull
  public final TextView dynaChoiceTitle;

  @NonNull
  public final RoundedFrameLayout dynaChoiceTogglePlay;

  @NonNull
  public final ImageView playStatusPause;

  @NonNull
  public final LottieAnimationView playStatusPlaying;

  public ItemChannelClassificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThreeImageSwitcher covers, @NonNull TextView dynaChoiceSubtitle,
      @NonNull TextView dynaChoiceTitle, @NonNull RoundedFrameLayout dynaChoiceTogglePlay,
      @NonNull ImageView playStatusPause, @NonNull LottieAnimationView playStatusPlaying) {
    this.rootView = rootView;
    this.covers = covers;
    this.dynaChoiceSubtitle = dynaChoiceSubtitle;
    this.dynaChoiceTitle = dynaChoiceTitle;
    this.dynaChoiceTogglePlay = dynaChoiceTogglePlay;
    this.playStatusPause = playStatusPause;
    this.playStatusPlaying = playStatusPlaying;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChannelClassificationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container until a caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChannelClassificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent together with false lets the inflater build layout params that suit parent
    // while leaving attachment to the next step; if attachToParent is true, parent must not be
    // null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_channel_classification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChannelClassificationBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its resource ID into id before searching, so when a break leaves this
    // labeled block, id still names the view that was not found.
    missingId: {
      id = R.id.covers;
      ThreeImageSwitcher covers = ViewBindings.findChildViewById(rootView, id);
      // Example: if covers is found but dynaChoiceSubtitle is not, control leaves the block with
      // id equal to R.id.dynaChoiceSubtitle and the other four lookups are skipped.
      if (covers == null) {
        break missingId;
      }

      id = R.id.dynaChoiceSubtitle;
      TextView dynaChoiceSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (dynaChoiceSubtitle == null) {
        break missingId;
      }

      id = R.id.dynaChoiceTitle;
      TextView dynaChoiceTitle = ViewBindings.findChildViewById(rootView, id);
      if (dynaChoiceTitle == null) {
        break missingId;
      }

      id = R.id.dynaChoiceTogglePlay;
      RoundedFrameLayout dynaChoiceTogglePlay = ViewBindings.findChildViewById(rootView, id);
      if (dynaChoiceTogglePlay == null) {
        break missingId;
      }

      id = R.id.playStatusPause;
      ImageView playStatusPause = ViewBindings.findChildViewById(rootView, id);
      if (playStatusPause == null) {
        break missingId;
      }

      id = R.id.playStatusPlaying;
      LottieAnimationView playStatusPlaying = ViewBindings.findChildViewById(rootView, id);
      if (playStatusPlaying == null) {
        break missingId;
      }

      return new ItemChannelClassificationBinding((ConstraintLayout) rootView, covers,
          dynaChoiceSubtitle, dynaChoiceTitle, dynaChoiceTogglePlay, playStatusPause,
          playStatusPlaying);
    }
    // getResourceName gives the package:type/entry form, so the message ends in
    // id/dynaChoiceSubtitle instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
