/*
 * Binds item_video_detail_artist: a ConstraintLayout root with an arrow ImageView, a
 * ShapeableImageView avatar and name and tagDesc TextViews. The field names drop the layout ids'
 * prefixes, so arrow, avatar, name and tagDesc come from ivArrow, ivAvatar, tvName and tvTagDesc.
 * bind resolves those four ids in that order and builds the binding only when all of them are
 * found. Both inflate overloads end in bind.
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
import com.google.android.material.imageview.ShapeableImageView;

import unnamed.CastErrorThrower;

public final class ItemVideoDetailArtistBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView tagDesc;

  public ItemVideoDetailArtistBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrow,
      @NonNull ShapeableImageView avatar, @NonNull TextView name, @NonNull TextView tagDesc) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.avatar = avatar;
    this.name = name;
    this.tagDesc = tagDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoDetailArtistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoDetailArtistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the inflated root itself; parent, if given, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.item_video_detail_artist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoDetailArtistBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.ivArrow;
      // The field is named arrow but the lookup uses ivArrow, so renaming the id in the layout
      // means changing this line, not the field.
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      // Cast on assignment to ShapeableImageView; any other view type under ivAvatar throws
      // ClassCastException here.
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.tvTagDesc;
      TextView tagDesc = ViewBindings.findChildViewById(rootView, id);
      if (tagDesc == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast.
      return new ItemVideoDetailArtistBinding((ConstraintLayout) rootView, arrow, avatar, name,
          tagDesc);
    }
    // If tvName is missing, id holds R.id.tvName, and the message ends with that id's full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
