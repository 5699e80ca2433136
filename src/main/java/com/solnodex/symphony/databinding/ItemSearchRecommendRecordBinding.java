/*
 * Gives typed access to item_search_recommend_record, a LinearLayout root with an action
 * ImageView, a DynaReleaseCardView and a DynaTextView. inflate builds the tree and passes its root
 * to bind. bind looks up iv_action, release_card_view and tv_want_owner in that order and stops at
 * the first one not found.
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

public final class ItemSearchRecommendRecordBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView action;

  @NonNull
  public final DynaReleaseCardView releaseCard;

  @NonNull
  public final DynaTextView wantOwner;

  public ItemSearchRecommendRecordBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView action, @NonNull DynaReleaseCardView releaseCard,
      @NonNull DynaTextView wantOwner) {
    this.rootView = rootView;
    this.action = action;
    this.releaseCard = releaseCard;
    this.wantOwner = wantOwner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchRecommendRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchRecommendRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_search_recommend_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchRecommendRecordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The user item binding also looks up R.id.iv_action, where it reads the view as a
      // FrameLayout. In this layout the view under that ID must be an ImageView.
      id = R.id.iv_action;
      ImageView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.release_card_view;
      DynaReleaseCardView releaseCard = ViewBindings.findChildViewById(rootView, id);
      if (releaseCard == null) {
        break missingId;
      }

      id = R.id.tv_want_owner;
      DynaTextView wantOwner = ViewBindings.findChildViewById(rootView, id);
      if (wantOwner == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout at the top of the layout.
      return new ItemSearchRecommendRecordBinding((LinearLayout) rootView, action, releaseCard,
          wantOwner);
    }
    // id still holds the last ID tried, so the message names exactly the view that was absent. For
    // example, it names tv_want_owner when the first two lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
