/*
 * Gives typed access to the root ConstraintLayout and eleven child views of the
 * item_album_details_header layout: an ImageFilterView cover, three album TextViews, a
 * LinearLayout container, two FrameLayout buttons and four TextViews named after those buttons'
 * states. The two inflate overloads funnel into bind, which checks every required id in a fixed
 * order before building the binding. A single missing view stops the lookup and produces a message
 * naming that id. The binding only holds references and sets no view state.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

/**
 * A view binding class for the layout file {@code item_album_details_header.xml}.
 */
@SuppressWarnings("unused")
public final class ItemAlbumDetailsHeaderBinding implements ViewBinding {
  @NonNull
  public final ImageFilterView albumCover;

  @NonNull
  public final TextView albumDesc;

  @NonNull
  public final TextView albumSubtitle;

  @NonNull
  public final TextView albumTitle;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final FrameLayout collectBtn;

  @NonNull
  public final TextView collectBtnCollect;

  @NonNull
  public final TextView collectBtnCollected;

  /**
   * The binding holds both play-state TextViews at the same time; nothing here decides which of
   * them is shown, so callers must manage their visibility.
   */
  @NonNull
  public final FrameLayout playBtn;

  @NonNull
  public final TextView playBtnPause;

  @NonNull
  public final TextView playBtnPlay;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Seven parameters share the TextView or FrameLayout types, so swapping two of them still
   * compiles but binds the wrong views; bind passes them in exactly this order.
   */
  public ItemAlbumDetailsHeaderBinding(@NonNull ConstraintLayout rootView,
                                       @NonNull ImageFilterView albumCover,
                                       @NonNull TextView albumDesc,
                                       @NonNull TextView albumSubtitle,
                                       @NonNull TextView albumTitle,
                                       @NonNull LinearLayout buttonContainer,
                                       @NonNull FrameLayout collectBtn,
                                       @NonNull TextView collectBtnCollect,
                                       @NonNull TextView collectBtnCollected,
                                       @NonNull FrameLayout playBtn, @NonNull TextView playBtnPause,
                                       @NonNull TextView playBtnPlay) {
    this.rootLayout = rootView;
    this.albumCover = albumCover;
    this.albumDesc = albumDesc;
    this.albumSubtitle = albumSubtitle;
    this.albumTitle = albumTitle;
    this.buttonContainer = buttonContainer;
    this.collectBtn = collectBtn;
    this.collectBtnCollect = collectBtnCollect;
    this.collectBtnCollected = collectBtnCollected;
    this.playBtn = playBtn;
    this.playBtnPause = playBtnPause;
    this.playBtnPlay = playBtnPlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates a new instance of {@link ItemAlbumDetailsHeaderBinding} from the given {@link
   * LayoutInflater}.
   *
   * @param inflater the {@link LayoutInflater}.
   * @return A new instance of {@link ItemAlbumDetailsHeaderBinding}.
   */
  @NonNull
  public static ItemAlbumDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false means no parent supplies layout parameters for the inflated
    // root.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of {@link ItemAlbumDetailsHeaderBinding} from the given {@link
   * LayoutInflater} as a child of the given ViewGroup.
   *
   * @param inflater the {@link LayoutInflater}.
   * @param parent a {@link ViewGroup} to inflate this view into as a child.
   * @param attachToParent true to attach the inflated view to the parent.
   * @return A new instance of {@link ItemAlbumDetailsHeaderBinding}.
   */
  @NonNull
  public static ItemAlbumDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent provide layout parameters without adding the
    // view, so bind runs on a root that is not yet attached when attachToParent is false.
    View root = inflater.inflate(R.layout.item_album_details_header, parent, false);
    // parent is annotated Nullable, but this branch needs it non-null; calling with a null parent
    // and true fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given {@link View} to an instance of {@link ItemAlbumDetailsHeaderBinding}.
   *
   * @param rootView The root {@link View} of the layout.
   * @return A new instance of {@link ItemAlbumDetailsHeaderBinding}.
   */
  @NonNull
  public static ItemAlbumDetailsHeaderBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so the code after the labelled block can
    // report exactly which view was missing.
    int id;
    missingId: {
      // Lookups run in declaration order, and the first null ends the block at once; for example,
      // a layout without albumDesc is reported as albumDesc even if later views are also absent.
      id = R.id.albumCover;
      ImageFilterView albumCover = ViewBindings.findChildViewById(rootView, id);
      if (albumCover == null) {
        break missingId;
      }

      id = R.id.albumDesc;
      TextView albumDesc = ViewBindings.findChildViewById(rootView, id);
      if (albumDesc == null) {
        break missingId;
      }

      id = R.id.albumSubtitle;
      TextView albumSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (albumSubtitle == null) {
        break missingId;
      }

      id = R.id.albumTitle;
      TextView albumTitle = ViewBindings.findChildViewById(rootView, id);
      if (albumTitle == null) {
        break missingId;
      }

      id = R.id.buttonContainer;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.collectBtn;
      FrameLayout collectBtn = ViewBindings.findChildViewById(rootView, id);
      if (collectBtn == null) {
        break missingId;
      }

      id = R.id.collectBtnCollect;
      TextView collectBtnCollect = ViewBindings.findChildViewById(rootView, id);
      if (collectBtnCollect == null) {
        break missingId;
      }

      id = R.id.collectBtnCollected;
      TextView collectBtnCollected = ViewBindings.findChildViewById(rootView, id);
      if (collectBtnCollected == null) {
        break missingId;
      }

      // findChildViewById assigns its result to the declared type, so a view of another type under
      // this id fails with a ClassCastException instead of being treated as missing.
      id = R.id.playBtn;
      FrameLayout playBtn = ViewBindings.findChildViewById(rootView, id);
      if (playBtn == null) {
        break missingId;
      }

      id = R.id.playBtnPause;
      TextView playBtnPause = ViewBindings.findChildViewById(rootView, id);
      if (playBtnPause == null) {
        break missingId;
      }

      id = R.id.playBtnPlay;
      TextView playBtnPlay = ViewBindings.findChildViewById(rootView, id);
      if (playBtnPlay == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; rootView must itself be a
      // ConstraintLayout, or this cast throws ClassCastException.
      return new ItemAlbumDetailsHeaderBinding((ConstraintLayout) rootView, albumCover, albumDesc,
          albumSubtitle, albumTitle, buttonContainer, collectBtn, collectBtnCollect,
          collectBtnCollected, playBtn, playBtnPause, playBtnPlay);
    }
    // getResourceName returns the full package:type/entry form, so a missing playBtnPause yields a
    // message ending in :id/playBtnPause.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwMissingView("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
