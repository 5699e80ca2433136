/*
 * Binds one profile row layout. inflate builds R.layout.component_account_view_profile_item, and
 * bind collects the LinearLayout root and three children, arrow, desc and title, into final
 * fields. bind checks the children in that order. At the first one not found, it sends a message
 * with that child's resource name to CastErrorThrower.throwWithMessage rather than building a
 * binding.
 */
package com.solnodex.component.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.component.account.impl.R;

import unnamed.CastErrorThrower;

public final class ComponentAccountViewProfileItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView title;

  public ComponentAccountViewProfileItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView arrow, @NonNull TextView desc, @NonNull TextView title) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.desc = desc;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentAccountViewProfileItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentAccountViewProfileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView keeps attachment under the
    // attachToParent flag alone. A true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.component_account_view_profile_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentAccountViewProfileItemBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the lookup that failed. For example, with arrow and desc present and
    // title absent, the message names R.id.title.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ComponentAccountViewProfileItemBinding((LinearLayout) rootView, arrow, desc,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwWithMessage("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
