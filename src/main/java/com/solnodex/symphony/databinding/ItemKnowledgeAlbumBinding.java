/*
 * Holds direct references to the five views of the item_knowledge_album layout: the LinearLayout
 * root, the ivAction and ivEditCheck images, a DynaReleaseCardView and a DynaTextView. inflate
 * builds the layout and always ends in bind. bind resolves the four children by id in a fixed
 * order and builds the holder only after all four were found, so a binding returned by bind has
 * every child set.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.functional.ui.record.DynaReleaseCardView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemKnowledgeAlbumBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivAction;

  @NonNull
  public final ImageView ivEditCheck;

  @NonNull
  public final DynaReleaseCardView releaseCardView;

  @NonNull
  public final DynaTextView tvWantOwner;

  public ItemKnowledgeAlbumBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAction,
      @NonNull ImageView ivEditCheck, @NonNull DynaReleaseCardView releaseCardView,
      @NonNull DynaTextView tvWantOwner) {
    this.rootView = rootView;
    this.ivAction = ivAction;
    this.ivEditCheck = ivEditCheck;
    this.releaseCardView = releaseCardView;
    this.tvWantOwner = tvWantOwner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemKnowledgeAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemKnowledgeAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own root rather than parent, and
    // bind needs that root as its argument. Attaching happens afterwards, and only when asked.
    View root = inflater.inflate(R.layout.item_knowledge_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKnowledgeAlbumBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run iv_action, iv_edit_check, release_card_view, then tv_want_owner. A break at any
    // step skips the rest and leaves id on the failed one. For example, if only tv_want_owner is
    // absent, the reported name is that of R.id.tv_want_owner.
    missingId: {
      id = R.id.iv_action;
      ImageView ivAction = ViewBindings.findChildViewById(rootView, id);
      if (ivAction == null) {
        break missingId;
      }

      id = R.id.iv_edit_check;
      ImageView ivEditCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivEditCheck == null) {
        break missingId;
      }

      id = R.id.release_card_view;
      DynaReleaseCardView releaseCardView = ViewBindings.findChildViewById(rootView, id);
      if (releaseCardView == null) {
        break missingId;
      }

      id = R.id.tv_want_owner;
      DynaTextView tvWantOwner = ViewBindings.findChildViewById(rootView, id);
      if (tvWantOwner == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type makes it throw
      // ClassCastException.
      return new ItemKnowledgeAlbumBinding((LinearLayout) rootView, ivAction, ivEditCheck,
          releaseCardView, tvWantOwner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.raise("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
