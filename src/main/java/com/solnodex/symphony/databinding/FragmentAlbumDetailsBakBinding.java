/*
 * Binds the fragment_album_details_bak layout to fifteen typed fields: a coordinator root with an
 * app bar, a cover and text header, a track list, and empty and error views. inflate creates the
 * view tree and passes its root to bind. bind resolves thirteen children by id in a fixed order
 * and reuses the root itself as coordinatorLayout. It throws a NullPointerException naming the
 * first id it cannot find. Callers keep the returned object and read views from its public final
 * fields; getRoot yields the CoordinatorLayout to return from a fragment's view creation.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.TitleBarView;
import com.google.android.material.appbar.AppBarLayout;

public final class FragmentAlbumDetailsBakBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageFilterView coverImage;

  @NonNull
  public final TextView albumTitleText;

  @NonNull
  public final TextView albumArtistText;

  @NonNull
  public final TextView albumInfoText;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView trackCountText;

  /**
   * Holds the same object as rootView, because bind assigns the cast root to both fields.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RecyclerView trackList;

  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TitleBarView titleBar;

  /**
   * Stores references only and does no null checks of its own. bind checks every looked-up view
   * before calling it.
   */
  public FragmentAlbumDetailsBakBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageFilterView coverImage, @NonNull TextView albumTitleText,
      @NonNull TextView albumArtistText, @NonNull TextView albumInfoText,
      @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout contentContainer,
      @NonNull TextView durationText, @NonNull TextView trackCountText,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull RecyclerView trackList,
      @NonNull FrameLayout emptyContainer, @NonNull TextView emptyText,
      @NonNull TextView errorText, @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.albumTitleText = albumTitleText;
    this.albumArtistText = albumArtistText;
    this.albumInfoText = albumInfoText;
    this.appBarLayout = appBarLayout;
    this.contentContainer = contentContainer;
    this.durationText = durationText;
    this.trackCountText = trackCountText;
    this.coordinatorLayout = coordinatorLayout;
    this.trackList = trackList;
    this.emptyContainer = emptyContainer;
    this.emptyText = emptyText;
    this.errorText = errorText;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlbumDetailsBakBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the caller decides where
    // the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlbumDetailsBakBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens in the next step, and a true
    // attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_album_details_bak, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlbumDetailsBakBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // A failed lookup breaks out of this labeled block; execution then skips the constructor call
    // and falls through to the exception code below.
    missingId: {
      // Lookups run in this order, so when several views are missing the exception names only the
      // earliest one in this sequence.
      id = R.id.cover_image;
      // findChildViewById is generic, so the found view is cast on assignment. A view of another
      // type under this id throws ClassCastException instead of the missing-view exception.
      ImageFilterView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.albumTitleText;
      TextView albumTitleText = ViewBindings.findChildViewById(rootView, id);
      if (albumTitleText == null) {
        break missingId;
      }

      id = R.id.albumDesc;
      TextView albumArtistText = ViewBindings.findChildViewById(rootView, id);
      if (albumArtistText == null) {
        break missingId;
      }

      id = R.id.albumPreview;
      TextView albumInfoText = ViewBindings.findChildViewById(rootView, id);
      if (albumInfoText == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.durationText;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.trackCountText;
      TextView trackCountText = ViewBindings.findChildViewById(rootView, id);
      if (trackCountText == null) {
        break missingId;
      }

      // The root serves as the coordinator layout, so unlike the other fields it needs no lookup
      // and cannot be reported missing. The cast still fails with ClassCastException if the layout
      // root is another type.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.trackList;
      RecyclerView trackList = ViewBindings.findChildViewById(rootView, id);
      if (trackList == null) {
        break missingId;
      }

      id = R.id.empty_container;
      FrameLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.rvRecords;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // rootView is cast again here and is the same object already stored as coordinatorLayout.
      return new FragmentAlbumDetailsBakBinding((CoordinatorLayout) rootView, coverImage,
          albumTitleText, albumArtistText, albumInfoText, appBarLayout, contentContainer,
          durationText, trackCountText, coordinatorLayout, trackList, emptyContainer, emptyText,
          errorText, titleBar);
    }
    // id still holds the value from the last assignment before the break, which is the first
    // lookup that returned null. Example: if every view up to durationText was found but
    // trackCountText was not, the message names trackCountText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
