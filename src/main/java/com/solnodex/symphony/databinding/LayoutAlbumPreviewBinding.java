/*
 * Binds the album preview layout to typed fields. inflate builds the view tree from
 * R.layout.layout_album_preview and hands its root to bind, which finds five required children by
 * ID and wraps them, with the LinearLayout root, in one immutable binding. Callers that already
 * hold an inflated root can call bind directly. Lookups run in a fixed order and stop at the first
 * view that is not found, and that view's resource name goes into the failure message.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class LayoutAlbumPreviewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ConstraintLayout clEmpty;

  @NonNull
  public final ImageView ivAlbumBg;

  @NonNull
  public final ImageView ivAlbumCover;

  @NonNull
  public final RecyclerView rcvAlbums;

  @NonNull
  public final DynaTextView tvAlbumTitle;

  /**
   * Stores the references exactly as given; the annotations declare every argument non-null, but
   * nothing here checks them.
   */
  public LayoutAlbumPreviewBinding(@NonNull LinearLayout root, @NonNull ConstraintLayout clEmpty,
      @NonNull ImageView ivAlbumBg, @NonNull ImageView ivAlbumCover,
      @NonNull RecyclerView rcvAlbums, @NonNull DynaTextView tvAlbumTitle) {
    this.root = root;
    this.clEmpty = clEmpty;
    this.ivAlbumBg = ivAlbumBg;
    this.ivAlbumCover = ivAlbumCover;
    this.rcvAlbums = rcvAlbums;
    this.tvAlbumTitle = tvAlbumTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutAlbumPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because parent.addView is
   * called on it directly.
   */
  @NonNull
  public static LayoutAlbumPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot still lets a non-null parent supply layout params, and it
    // makes inflate return the layout's own root rather than the parent; attaching is then done by
    // hand.
    View root = inflater.inflate(R.layout.layout_album_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAlbumPreviewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single failure exit. Each step stores its ID in id before
    // searching, so a break leaves id naming the view that was not found. For example, if clEmpty
    // is found but ivAlbumBg is not, the message names ivAlbumBg's resource.
    missingId: {
      id = R.id.clEmpty;
      // ViewBindings.findChildViewById searches the root's children and their descendants, not the
      // root view itself.
      ConstraintLayout clEmpty = ViewBindings.findChildViewById(rootView, id);
      if (clEmpty == null) {
        break missingId;
      }

      id = R.id.ivAlbumBg;
      ImageView ivAlbumBg = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbumBg == null) {
        break missingId;
      }

      id = R.id.ivAlbumCover;
      ImageView ivAlbumCover = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbumCover == null) {
        break missingId;
      }

      id = R.id.rcvAlbums;
      RecyclerView rcvAlbums = ViewBindings.findChildViewById(rootView, id);
      if (rcvAlbums == null) {
        break missingId;
      }

      id = R.id.tvAlbumTitle;
      DynaTextView tvAlbumTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbumTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type raises
      // ClassCastException here.
      return new LayoutAlbumPreviewBinding((LinearLayout) rootView, clEmpty, ivAlbumBg,
          ivAlbumCover, rcvAlbums, tvAlbumTitle);
    }
    // Reached only through a break. The following return null runs only if the fail call returns
    // normally.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
