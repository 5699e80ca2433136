package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

/**
 * A view binding class for the layout file {@code item_channel_album_details_item.xml}.
 */
@SuppressWarnings("unused")
public final class ItemChannelAlbumDetailsItemBinding implements ViewBinding {
  /**
   * contentContainer and rootLayout are both ConstraintLayout but are different views.
   * contentContainer is found below the root by id, while rootLayout is the view passed to bind.
   */
  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final ImageFilterView cover;

  @NonNull
  public final ImageView mark;

  @NonNull
  public final LottieAnimationView playingAnim;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * rootView and contentContainer share a type, as do subtitle and title, so swapping either pair
   * compiles and binds the wrong view.
   */
  public ItemChannelAlbumDetailsItemBinding(@NonNull ConstraintLayout rootView,
                                            @NonNull ConstraintLayout contentContainer,
                                            @NonNull ImageFilterView cover,
                                            @NonNull ImageView mark,
                                            @NonNull LottieAnimationView playingAnim,
                                            @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootLayout = rootView;
    this.contentContainer = contentContainer;
    this.cover = cover;
    this.mark = mark;
    this.playingAnim = playingAnim;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates a new instance of {@link ItemChannelAlbumDetailsItemBinding} from the given {@link
   * LayoutInflater}.
   *
   * @param inflater the {@link LayoutInflater}.
   * @return A new instance of {@link ItemChannelAlbumDetailsItemBinding}.
   */
  @NonNull
  public static ItemChannelAlbumDetailsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of {@link ItemChannelAlbumDetailsItemBinding} from the given {@link
   * LayoutInflater} as a child of the given ViewGroup.
   *
   * @param inflater the {@link LayoutInflater}.
   * @param parent a {@link ViewGroup} to inflate this view into as a child.
   * @param attachToParent true to attach the inflated view to the parent.
   * @return A new instance of {@link ItemChannelAlbumDetailsItemBinding}.
   */
  @NonNull
  public static ItemChannelAlbumDetailsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's root rather than parent.
    View root = inflater.inflate(R.layout.item_channel_album_details_item, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given {@link View} to an instance of {@link ItemChannelAlbumDetailsItemBinding}.
   *
   * @param rootView The root {@link View} of the layout.
   * @return A new instance of {@link ItemChannelAlbumDetailsItemBinding}.
   */
  @NonNull
  public static ItemChannelAlbumDetailsItemBinding bind(@NonNull View rootView) {
    // id tracks each lookup, so a break reports the first of the six views missing in the order
    // below.
    int id;
    missingId: {
      id = R.id.contentContainer;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageFilterView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.mark;
      ImageView mark = ViewBindings.findChildViewById(rootView, id);
      if (mark == null) {
        break missingId;
      }

      id = R.id.playingAnim;
      // If the view under this id is not a LottieAnimationView, the assignment throws
      // ClassCastException, not the missing-view message.
      LottieAnimationView playingAnim = ViewBindings.findChildViewById(rootView, id);
      if (playingAnim == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast runs last; a root that is not a ConstraintLayout throws ClassCastException.
      return new ItemChannelAlbumDetailsItemBinding((ConstraintLayout) rootView, contentContainer,
          cover, mark, playingAnim, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwMissingView("Missing required view with ID: ".concat(missingId));
    // Reached only if throwMissingView returns normally, which would break the @NonNull contract.
    return null;
  }
}
