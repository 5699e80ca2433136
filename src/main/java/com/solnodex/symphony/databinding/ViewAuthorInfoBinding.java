/*
 * Binds the author-info layout's avatar, badge, store-owner tag and author-name views into final
 * fields, so callers reach them without repeated lookups. inflate places the layout directly
 * inside a required parent and then runs bind on that parent, so the parent becomes the binding's
 * root. bind looks the four children up in a fixed order and stops at the first one not found.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ViewAuthorInfoBinding implements ViewBinding {
  public final View rootView;

  public final ImageFilterView avatar;

  public final ImageView badge;

  public final ImageView storeOwnerTag;

  public final DynaTextView authorName;

  public ViewAuthorInfoBinding(View rootView, ImageFilterView avatar, ImageView badge,
      ImageView storeOwnerTag, DynaTextView authorName) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.badge = badge;
    this.storeOwnerTag = storeOwnerTag;
    this.authorName = authorName;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static ViewAuthorInfoBinding bind(View rootView) {
    // Set just before each lookup, so that after an early break it still holds the id of the view
    // that was not found.
    int id;
    missingId: {
      id = R.id.ivAvatar;
      ImageFilterView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.ivBadge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.ivStoreOwnerTag;
      ImageView storeOwnerTag = ViewBindings.findChildViewById(rootView, id);
      if (storeOwnerTag == null) {
        break missingId;
      }

      id = R.id.tvAuthorName;
      DynaTextView authorName = ViewBindings.findChildViewById(rootView, id);
      if (authorName == null) {
        break missingId;
      }

      return new ViewAuthorInfoBinding(rootView, avatar, badge, storeOwnerTag, authorName);
    }
    // Reached only through a break. For example, if ivAvatar and ivBadge exist but ivStoreOwnerTag
    // does not, id is R.id.ivStoreOwnerTag and its full resource name goes into the message.
    CastErrorThrower.throwError("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }

  public static ViewAuthorInfoBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      CastErrorThrower.throwError("parent");
      return null;
    }
    // With a non-null parent, this two-argument inflate attaches the layout's views to parent,
    // which is why bind is handed parent rather than a separate root.
    inflater.inflate(R.layout.view_author_info, parent);
    return ViewAuthorInfoBinding.bind(parent);
  }
}
