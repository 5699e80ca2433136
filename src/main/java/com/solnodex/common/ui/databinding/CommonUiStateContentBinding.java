/*
 * Binds the common_ui_state_content layout: an icon, a message and a retry button under a
 * LinearLayout root. The inflate methods create that layout, optionally attach it, and pass the
 * new root to bind. bind confirms that all three children exist before building anything, so a
 * binding returned by bind holds no null view.
 */
package com.solnodex.common.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.R;
import com.solnodex.common.ui.button.DynaButtonView;
import com.solnodex.common.ui.typography.DynaTextView;

import unnamed.CastErrorThrower;

public final class CommonUiStateContentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView stateIcon;

  @NonNull
  public final DynaTextView stateMessage;

  @NonNull
  public final DynaButtonView stateRetryButton;

  public CommonUiStateContentBinding(@NonNull LinearLayout rootView, @NonNull ImageView stateIcon,
      @NonNull DynaTextView stateMessage, @NonNull DynaButtonView stateRetryButton) {
    this.rootView = rootView;
    this.stateIcon = stateIcon;
    this.stateMessage = stateMessage;
    this.stateRetryButton = stateRetryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonUiStateContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonUiStateContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only supplies layout params; attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.common_ui_state_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonUiStateContentBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing jumps to the error below.
    int id;
    // Lookup order is icon, message, retry button. For example, a tree lacking both stateMessage
    // and stateRetryButton is reported as missing stateMessage.
    missingId: {
      id = R.id.stateIcon;
      ImageView stateIcon = ViewBindings.findChildViewById(rootView, id);
      if (stateIcon == null) {
        break missingId;
      }

      id = R.id.stateMessage;
      DynaTextView stateMessage = ViewBindings.findChildViewById(rootView, id);
      if (stateMessage == null) {
        break missingId;
      }

      id = R.id.stateRetryButton;
      DynaButtonView stateRetryButton = ViewBindings.findChildViewById(rootView, id);
      if (stateRetryButton == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; any other root type fails here even after
      // all three children were found.
      return new CommonUiStateContentBinding((LinearLayout) rootView, stateIcon, stateMessage,
          stateRetryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
