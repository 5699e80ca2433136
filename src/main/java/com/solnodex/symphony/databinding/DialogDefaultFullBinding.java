/*
 * Binds the dialog_default_full layout. A static inflate or bind call looks up eight child views
 * by id under a FrameLayout root and passes them to the constructor, which stores them in public
 * final fields. Both inflate overloads end in bind. Every path therefore checks that each required
 * child exists, and otherwise throws a NullPointerException naming the first id that could not be
 * found.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import me.dkzwm.widget.fet.ClearEditText;

/**
 * Implements ViewBinding so generic code can get the root view through getRoot without knowing
 * this layout's fields.
 */
public final class DialogDefaultFullBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView commonDialogContent;

  @NonNull
  public final TextView commonDialogDes;

  @NonNull
  public final TextView commonDialogDesCn;

  @NonNull
  public final TextView commonDialogLeft;

  @NonNull
  public final TextView commonDialogRight;

  /**
   * The only editable child, typed as ClearEditText from an external widget library rather than a
   * plain EditText.
   */
  @NonNull
  public final ClearEditText commonDialogShadowInput;

  @NonNull
  public final ImageView commonDialogShadowSuccess;

  @NonNull
  public final TextView commonDialogTitle;

  /**
   * Stores the views as given without checking them; bind is the path that ensures each one was
   * actually found in the tree.
   */
  public DialogDefaultFullBinding(@NonNull FrameLayout rootView,
      @NonNull TextView commonDialogContent, @NonNull TextView commonDialogDes,
      @NonNull TextView commonDialogDesCn, @NonNull TextView commonDialogLeft,
      @NonNull TextView commonDialogRight, @NonNull ClearEditText commonDialogShadowInput,
      @NonNull ImageView commonDialogShadowSuccess, @NonNull TextView commonDialogTitle) {
    this.rootView = rootView;
    this.commonDialogContent = commonDialogContent;
    this.commonDialogDes = commonDialogDes;
    this.commonDialogDesCn = commonDialogDesCn;
    this.commonDialogLeft = commonDialogLeft;
    this.commonDialogRight = commonDialogRight;
    this.commonDialogShadowInput = commonDialogShadowInput;
    this.commonDialogShadowSuccess = commonDialogShadowSuccess;
    this.commonDialogTitle = commonDialogTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDefaultFullBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout_* attributes on the XML root are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDefaultFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater returns the layout root itself rather than the parent;
    // attaching is done by hand with addView only when requested.
    View root = inflater.inflate(R.layout.dialog_default_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDefaultFullBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup break out while id still holds the id just tried,
    // so the code after the block can report exactly which view is absent.
    missingId: {
      id = R.id.common_dialog_content;
      TextView commonDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (commonDialogContent == null) {
        break missingId;
      }

      id = R.id.common_dialog_des;
      TextView commonDialogDes = ViewBindings.findChildViewById(rootView, id);
      if (commonDialogDes == null) {
        break missingId;
      }

      // This lookup, and the title lookup below, take their ids through the R classes of
      // com.mobile.auth and androidx.media rather than this app's R.
      id = com.mobile.auth.R.id.content;
      TextView commonDialogDesCn = ViewBindings.findChildViewById(rootView, id);
      if (commonDialogDesCn == null) {
        break missingId;
      }

      id = R.id.common_dialog_left;
      TextView commonDialogLeft = ViewBindings.findChildViewById(rootView, id);
      if (commonDialogLeft == null) {
        break missingId;
      }

      id = R.id.common_dialog_right;
      TextView commonDialogRight = ViewBindings.findChildViewById(rootView, id);
      if (commonDialogRight == null) {
        break missingId;
      }

      id = R.id.common_dialog_shadow_input;
      ClearEditText commonDialogShadowInput = ViewBindings.findChildViewById(rootView, id);
      if (commonDialogShadowInput == null) {
        break missingId;
      }

      id = R.id.common_dialog_shadow_success;
      ImageView commonDialogShadowSuccess = ViewBindings.findChildViewById(rootView, id);
      if (commonDialogShadowSuccess == null) {
        break missingId;
      }

      id = androidx.media.R.id.title;
      TextView commonDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonDialogTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other root type throws
      // ClassCastException here, after all lookups have succeeded.
      return new DialogDefaultFullBinding((FrameLayout) rootView, commonDialogContent,
          commonDialogDes, commonDialogDesCn, commonDialogLeft, commonDialogRight, commonDialogShadowInput,
          commonDialogShadowSuccess, commonDialogTitle);
    }
    // Converts the numeric id into its resource name so the exception message names the view
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
