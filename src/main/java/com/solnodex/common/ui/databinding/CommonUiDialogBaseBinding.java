/*
 * Holds typed references to the views of the common_ui_dialog_base layout, so callers use fields
 * instead of repeated findViewById calls. inflate creates the layout under an optional parent and
 * passes the new root to bind. bind looks up each required child by id and builds the instance
 * through the constructor. Because bind is public, it can also wrap a view that was inflated
 * elsewhere. Every field is final and set once, so a binding keeps pointing at the tree it was
 * built from.
 */
package com.solnodex.common.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.R;
import com.solnodex.common.ui.button.DynaButtonView;
import com.solnodex.common.ui.typography.DynaTextView;

import me.dkzwm.widget.fet.ClearEditText;

import unnamed.CastErrorThrower;

/**
 * The root must be a FrameLayout: bind casts it, so binding a tree whose root is another type ends
 * in a ClassCastException.
 */
public final class CommonUiDialogBaseBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * cancelButton and confirmButton are bound from the ids cancel and confirm.
   */
  @NonNull
  public final DynaButtonView cancelButton;

  @NonNull
  public final DynaButtonView confirmButton;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final DynaTextView content;

  @NonNull
  public final DynaTextView desc;

  @NonNull
  public final ClearEditText editText;

  @NonNull
  public final DynaTextView inputPrefix;

  /**
   * scanIcon comes from R.id.ivScan, so the field name and the layout id differ; search for ivScan
   * when editing the layout.
   */
  @NonNull
  public final ImageView scanIcon;

  @NonNull
  public final DynaTextView title;

  public CommonUiDialogBaseBinding(@NonNull FrameLayout rootView,
      @NonNull DynaButtonView cancelButton, @NonNull DynaButtonView confirmButton,
      @NonNull ConstraintLayout container, @NonNull DynaTextView content,
      @NonNull DynaTextView desc, @NonNull ClearEditText editText,
      @NonNull DynaTextView inputPrefix, @NonNull ImageView scanIcon,
      @NonNull DynaTextView title) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.container = container;
    this.content = content;
    this.desc = desc;
    this.editText = editText;
    this.inputPrefix = inputPrefix;
    this.scanIcon = scanIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonUiDialogBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means the root's layout attributes get no parent to resolve against
    // and the root is not attached, so the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonUiDialogBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout params while attachment happens
    // separately below. attachToParent true with a null parent fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.common_ui_dialog_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonUiDialogBaseBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing jumps to the error below.
    int id;
    // Lookups run in a fixed order and stop at the first null, so only one missing id is reported.
    // If both confirm and title were absent, the error would name confirm. Found views stay in
    // locals until all nine are present.
    missingId: {
      id = R.id.cancel;
      DynaButtonView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm;
      DynaButtonView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.content;
      DynaTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.desc;
      DynaTextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.editText;
      ClearEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.inputPrefix;
      DynaTextView inputPrefix = ViewBindings.findChildViewById(rootView, id);
      if (inputPrefix == null) {
        break missingId;
      }

      id = R.id.ivScan;
      ImageView scanIcon = ViewBindings.findChildViewById(rootView, id);
      if (scanIcon == null) {
        break missingId;
      }

      id = R.id.title;
      DynaTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new CommonUiDialogBaseBinding((FrameLayout) rootView, cancelButton, confirmButton,
          container, content, desc, editText, inputPrefix, scanIcon, title);
    }
    // id still holds the id whose lookup failed, and getResourceName turns it into a
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
