package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

/**
 * A view binding class for the layout file {@code item_channel_album_details_header.xml}.
 */
@SuppressWarnings("unused")
public final class ItemChannelAlbumDetailsHeaderBinding implements ViewBinding {
  /**
   * Only title is required, and it must sit below a LinearLayout root.
   */
  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Stores the views unchecked; bind is what ensures title exists.
   */
  public ItemChannelAlbumDetailsHeaderBinding(@NonNull LinearLayout rootView,
                                              @NonNull TextView title) {
    this.rootLayout = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates a new instance of {@link ItemChannelAlbumDetailsHeaderBinding} from the given {@link
   * LayoutInflater}.
   *
   * @param inflater the {@link LayoutInflater}.
   * @return A new instance of {@link ItemChannelAlbumDetailsHeaderBinding}.
   */
  @NonNull
  public static ItemChannelAlbumDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of {@link ItemChannelAlbumDetailsHeaderBinding} from the given {@link
   * LayoutInflater} as a child of the given ViewGroup.
   *
   * @param inflater the {@link LayoutInflater}.
   * @param parent a {@link ViewGroup} to inflate this view into as a child.
   * @param attachToParent true to attach the inflated view to the parent.
   * @return A new instance of {@link ItemChannelAlbumDetailsHeaderBinding}.
   */
  @NonNull
  public static ItemChannelAlbumDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's root, not parent.
    View root = inflater.inflate(R.layout.item_channel_album_details_header, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given {@link View} to an instance of {@link ItemChannelAlbumDetailsHeaderBinding}.
   *
   * @param rootView The root {@link View} of the layout.
   * @return A new instance of {@link ItemChannelAlbumDetailsHeaderBinding}.
   */
  @NonNull
  public static ItemChannelAlbumDetailsHeaderBinding bind(@NonNull View rootView) {
    // With a single lookup, any failure reports title.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, even though title was
      // found.
      return new ItemChannelAlbumDetailsHeaderBinding((LinearLayout) rootView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwMissingView("Missing required view with ID: ".concat(missingId));
    // Reached only if throwMissingView returns normally, which would break the @NonNull contract.
    return null;
  }
}
