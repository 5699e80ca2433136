/*
 * Wraps the item_release_preview_audio_playlist layout: a ConstraintLayout root with an index
 * label, an anchor view, a Lottie animation and a title. Both inflate overloads build the tree and
 * call bind. bind looks up the four children in declaration order, constructs the binding only if
 * all are present, and otherwise passes the first missing id's resource name to CastErrorThrower.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemReleasePreviewAudioPlaylistBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final DynaTextView index;

  /**
   * Declared as plain View, so any view type with R.id.indexAnchor satisfies bind.
   */
  @NonNull
  public final View indexAnchor;

  /**
   * A LottieAnimationView from the Lottie library; bind's assignment throws ClassCastException if
   * the view with this id is another type.
   */
  @NonNull
  public final LottieAnimationView playingAnim;

  @NonNull
  public final DynaTextView title;

  /**
   * Stores the four views and root with no checks; bind is the path that confirms each was found.
   */
  public ItemReleasePreviewAudioPlaylistBinding(@NonNull ConstraintLayout rootView,
      @NonNull DynaTextView index, @NonNull View indexAnchor,
      @NonNull LottieAnimationView playingAnim, @NonNull DynaTextView title) {
    this.rootView = rootView;
    this.index = index;
    this.indexAnchor = indexAnchor;
    this.playingAnim = playingAnim;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReleasePreviewAudioPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no container LayoutParams are generated for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReleasePreviewAudioPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used to build the root's LayoutParams; attaching is left to addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_release_preview_audio_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReleasePreviewAudioPlaylistBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.index;
      // A null here ends the search at once, so the later three ids are not checked.
      DynaTextView index = ViewBindings.findChildViewById(rootView, id);
      if (index == null) {
        break missingId;
      }

      id = R.id.indexAnchor;
      // Being a plain View, this step fails only if the id is absent, never on type.
      View indexAnchor = ViewBindings.findChildViewById(rootView, id);
      if (indexAnchor == null) {
        break missingId;
      }

      id = R.id.playingAnim;
      LottieAnimationView playingAnim = ViewBindings.findChildViewById(rootView, id);
      if (playingAnim == null) {
        break missingId;
      }

      id = R.id.title;
      DynaTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the ConstraintLayout cast requires that root
      // type.
      return new ItemReleasePreviewAudioPlaylistBinding((ConstraintLayout) rootView, index,
          indexAnchor, playingAnim, title);
    }
    // Example: if playingAnim and title are both missing, id still holds R.id.playingAnim when the
    // block breaks, so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
