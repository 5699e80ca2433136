/*
 * Binds the item_note_feed_footer layout, whose root is a LinearLayout, to four typed child
 * fields. inflate produces the root and passes it to bind, which finds each child by id in field
 * order. bind stops at the first missing child and reports its resource name through
 * CastErrorThrower.fail. Otherwise it passes the root and the children to the constructor.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemNoteFeedFooterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final DynaTextView noMoreData;

  @NonNull
  public final ConstraintLayout offlineContainer;

  @NonNull
  public final TextView tvOfflineClick;

  @NonNull
  public final TextView tvOfflineTip;

  public ItemNoteFeedFooterBinding(@NonNull LinearLayout rootView,
      @NonNull DynaTextView noMoreData, @NonNull ConstraintLayout offlineContainer,
      @NonNull TextView tvOfflineClick, @NonNull TextView tvOfflineTip) {
    this.rootView = rootView;
    this.noMoreData = noMoreData;
    this.offlineContainer = offlineContainer;
    this.tvOfflineClick = tvOfflineClick;
    this.tvOfflineTip = tvOfflineTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNoteFeedFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNoteFeedFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws a NullPointerException at addView. When the
    // root is attached, any bind failure happens after it is already in parent.
    View root = inflater.inflate(R.layout.item_note_feed_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNoteFeedFooterBinding bind(@NonNull View rootView) {
    // On the first missing child view, leaves the block with its id in "id".
    int id;
    // Example: if offlineContainer is missing, id holds R.id.offlineContainer at the break, and
    // tvOfflineClick and tvOfflineTip are never looked up.
    missingId: {
      id = R.id.noMoreData;
      DynaTextView noMoreData = ViewBindings.findChildViewById(rootView, id);
      if (noMoreData == null) {
        break missingId;
      }

      id = R.id.offlineContainer;
      ConstraintLayout offlineContainer = ViewBindings.findChildViewById(rootView, id);
      if (offlineContainer == null) {
        break missingId;
      }

      id = R.id.tvOfflineClick;
      TextView tvOfflineClick = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineClick == null) {
        break missingId;
      }

      id = R.id.tvOfflineTip;
      TextView tvOfflineTip = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineTip == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException, but only after
      // all four children were found.
      return new ItemNoteFeedFooterBinding((LinearLayout) rootView, noMoreData, offlineContainer,
          tvOfflineClick, tvOfflineTip);
    }
    // Java requires a return after this call since it cannot tell whether fail completes. Null
    // reaches the caller only if that call returns.
    CastErrorThrower.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
