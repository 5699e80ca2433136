/*
 * Binds the three required child views of the wei_chat_dialog layout to typed fields on a wrapper
 * whose root is the layout's ConstraintLayout. The inflate overloads inflate the layout,
 * optionally add it to a parent, and pass the root to bind. bind looks up each child by id and
 * builds the binding, or reports the first id it could not find.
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

public final class WeiChatDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgQrCode;

  @NonNull
  public final TextView weichatPublicAccountTitle;

  public WeiChatDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgClose,
      @NonNull ImageView imgQrCode, @NonNull TextView weichatPublicAccountTitle) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.imgQrCode = imgQrCode;
    this.weichatPublicAccountTitle = weichatPublicAccountTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeiChatDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeiChatDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the parent only supplies layout parameters. Attaching is
    // done below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.wei_chat_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeiChatDialogBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so after a break it names the first missing view. For
    // example, if img_close is found but img_qr_code is not, the message ends in the resource name
    // of img_qr_code.
    int id;
    missingId: {
      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.img_qr_code;
      ImageView imgQrCode = ViewBindings.findChildViewById(rootView, id);
      if (imgQrCode == null) {
        break missingId;
      }

      id = R.id.weichat_public_account_title;
      TextView weichatPublicAccountTitle = ViewBindings.findChildViewById(rootView, id);
      if (weichatPublicAccountTitle == null) {
        break missingId;
      }

      // The root view itself must be a ConstraintLayout, otherwise this cast fails.
      return new WeiChatDialogBinding((ConstraintLayout) rootView, imgClose, imgQrCode,
          weichatPublicAccountTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    // Reached only if throwError returns instead of throwing.
    return null;
  }
}
