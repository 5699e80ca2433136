/*
 * Gives typed access to dialog_cover_search_result_sheet: a LinearLayout root holding a
 * FrameLayout, an ImageView and a second LinearLayout. inflate creates the layout and hands its
 * root to bind. bind resolves the three children by ID in order and constructs the binding only
 * when all exist. root and previewHeader share a type but are distinct views: root is the cast
 * rootView, and previewHeader is found by ID under it.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class DialogCoverSearchResultSheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView ivRecognitionPreview;

  @NonNull
  public final LinearLayout previewHeader;

  public DialogCoverSearchResultSheetBinding(@NonNull LinearLayout root,
      @NonNull FrameLayout fragmentContainer, @NonNull ImageView ivRecognitionPreview,
      @NonNull LinearLayout previewHeader) {
    this.root = root;
    this.fragmentContainer = fragmentContainer;
    this.ivRecognitionPreview = ivRecognitionPreview;
    this.previewHeader = previewHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogCoverSearchResultSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCoverSearchResultSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the call return the layout root that bind casts; the
    // optional parent only informs layout parameters, and addView attaches the root afterwards,
    // needing a non-null parent.
    View root = inflater.inflate(R.layout.dialog_cover_search_result_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCoverSearchResultSheetBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error report below.
    int id;
    missingId: {
      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // Reached only when fragmentContainer was found; if ivRecognitionPreview is missing, id now
      // holds its ID and previewHeader is not searched.
      id = R.id.ivRecognitionPreview;
      ImageView ivRecognitionPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivRecognitionPreview == null) {
        break missingId;
      }

      id = R.id.previewHeader;
      LinearLayout previewHeader = ViewBindings.findChildViewById(rootView, id);
      if (previewHeader == null) {
        break missingId;
      }

      return new DialogCoverSearchResultSheetBinding((LinearLayout) rootView, fragmentContainer,
          ivRecognitionPreview, previewHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
