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

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

/**
 * A view binding class for the layout file {@code item_channel_album_list_item.xml}.
 */
@SuppressWarnings("unused")
public final class ItemChannelAlbumListItemBinding implements ViewBinding {
  /**
   * All four children are required under a ConstraintLayout root; a layout variant without one of
   * them makes bind fail.
   */
  @NonNull
  public final ImageFilterView cover;

  @NonNull
  public final ImageView playStatus;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * subtitle and title are both TextView, so swapping them compiles and shows text in the wrong
   * place.
   */
  public ItemChannelAlbumListItemBinding(@NonNull ConstraintLayout rootView,
                                         @NonNull ImageFilterView cover,
                                         @NonNull ImageView playStatus,
                                         @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootLayout = rootView;
    this.cover = cover;
    this.playStatus = playStatus;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates a new instance of {@link ItemChannelAlbumListItemBinding} from the given {@link
   * LayoutInflater}.
   *
   * @param inflater the {@link LayoutInflater}.
   * @return A new instance of {@link ItemChannelAlbumListItemBinding}.
   */
  @NonNull
  public static ItemChannelAlbumListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of {@link ItemChannelAlbumListItemBinding} from the given {@link
   * LayoutInflater} as a child of the given ViewGroup.
   *
   * @param inflater the {@link LayoutInflater}.
   * @param parent a {@link ViewGroup} to inflate this view into as a child.
   * @param attachToParent true to attach the inflated view to the parent.
   * @return A new instance of {@link ItemChannelAlbumListItemBinding}.
   */
  @NonNull
  public static ItemChannelAlbumListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's root rather than parent.
    View root = inflater.inflate(R.layout.item_channel_album_list_item, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given {@link View} to an instance of {@link ItemChannelAlbumListItemBinding}.
   *
   * @param rootView The root {@link View} of the layout.
   * @return A new instance of {@link ItemChannelAlbumListItemBinding}.
   */
  @NonNull
  public static ItemChannelAlbumListItemBinding bind(@NonNull View rootView) {
    // id holds the current lookup, so the error names the first missing view in the order below.
    int id;
    missingId: {
      id = R.id.cover;
      ImageFilterView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.playStatus;
      ImageView playStatus = ViewBindings.findChildViewById(rootView, id);
      if (playStatus == null) {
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

      // The ConstraintLayout cast runs last; a root of another type throws ClassCastException.
      return new ItemChannelAlbumListItemBinding((ConstraintLayout) rootView, cover, playStatus,
          subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwMissingView("Missing required view with ID: ".concat(missingId));
    // Reached only if throwMissingView returns normally, which would break the @NonNull contract.
    return null;
  }
}
