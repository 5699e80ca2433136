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
import com.solnodex.symphony.pagecontainer.cardcontainer.widget.HorizontalRecyclerView;

import unnamed.CastErrorThrower;

/**
 * A view binding class for the layout file {@code item_channel_album_list.xml}.
 */
@SuppressWarnings("unused")
public final class ItemChannelAlbumListBinding implements ViewBinding {
  /**
   * The lookup is assigned to a HorizontalRecyclerView, so a view of another class under this id
   * throws ClassCastException at the assignment instead of the missing-view message.
   */
  @NonNull
  public final HorizontalRecyclerView albumRecyclerView;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Stores the views unchecked; bind ensures both exist.
   */
  public ItemChannelAlbumListBinding(@NonNull LinearLayout rootView,
                                     @NonNull HorizontalRecyclerView albumRecyclerView,
                                     @NonNull TextView title) {
    this.rootLayout = rootView;
    this.albumRecyclerView = albumRecyclerView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates a new instance of {@link ItemChannelAlbumListBinding} from the given {@link
   * LayoutInflater}.
   *
   * @param inflater the {@link LayoutInflater}.
   * @return A new instance of {@link ItemChannelAlbumListBinding}.
   */
  @NonNull
  public static ItemChannelAlbumListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of {@link ItemChannelAlbumListBinding} from the given {@link
   * LayoutInflater} as a child of the given ViewGroup.
   *
   * @param inflater the {@link LayoutInflater}.
   * @param parent a {@link ViewGroup} to inflate this view into as a child.
   * @param attachToParent true to attach the inflated view to the parent.
   * @return A new instance of {@link ItemChannelAlbumListBinding}.
   */
  @NonNull
  public static ItemChannelAlbumListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's root for bind.
    View root = inflater.inflate(R.layout.item_channel_album_list, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given {@link View} to an instance of {@link ItemChannelAlbumListBinding}.
   *
   * @param rootView The root {@link View} of the layout.
   * @return A new instance of {@link ItemChannelAlbumListBinding}.
   */
  @NonNull
  public static ItemChannelAlbumListBinding bind(@NonNull View rootView) {
    // After a break, id names the failed lookup; the recycler view is checked before title.
    int id;
    missingId: {
      id = R.id.albumRecyclerView;
      HorizontalRecyclerView albumRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (albumRecyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after both children were
      // found.
      return new ItemChannelAlbumListBinding((LinearLayout) rootView, albumRecyclerView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwMissingView("Missing required view with ID: ".concat(missingId));
    // Reached only if throwMissingView returns normally, which would break the @NonNull contract.
    return null;
  }
}
