/*
 * Binds the item_search_comprehensive_artist layout to typed references: a ConstraintLayout root
 * holding one ImageView and four TextViews. Callers can use either inflate overload, both of which
 * end in bind, or call bind directly on a view they already hold. bind looks up each child by ID
 * in a fixed order and builds the binding only when all five are present. Otherwise it reports the
 * first ID it did not find.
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

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemSearchComprehensiveArtistBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView artistName;

  @NonNull
  public final TextView artistProfile;

  @NonNull
  public final TextView moreArtists;

  @NonNull
  public final TextView sectionTitle;

  public ItemSearchComprehensiveArtistBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView avatar, @NonNull TextView artistName, @NonNull TextView artistProfile,
      @NonNull TextView moreArtists, @NonNull TextView sectionTitle) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.artistName = artistName;
    this.artistProfile = artistProfile;
    this.moreArtists = moreArtists;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchComprehensiveArtistBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchComprehensiveArtistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attaching is done separately below. A non-null parent
    // still lets the inflater build the root's layout params. When attachToParent is true, parent
    // must not be null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.item_search_comprehensive_artist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchComprehensiveArtistBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the missing view. For example, if
    // ivAvatar is found but tvArtistName is not, the failure names tvArtistName.
    missingId: {
      id = R.id.ivAvatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.tvArtistName;
      TextView artistName = ViewBindings.findChildViewById(rootView, id);
      if (artistName == null) {
        break missingId;
      }

      id = R.id.tvArtistProfile;
      TextView artistProfile = ViewBindings.findChildViewById(rootView, id);
      if (artistProfile == null) {
        break missingId;
      }

      id = R.id.tvMoreArtists;
      TextView moreArtists = ViewBindings.findChildViewById(rootView, id);
      if (moreArtists == null) {
        break missingId;
      }

      id = R.id.tvSectionTitle;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      return new ItemSearchComprehensiveArtistBinding((ConstraintLayout) rootView, avatar,
          artistName, artistProfile, moreArtists, sectionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
