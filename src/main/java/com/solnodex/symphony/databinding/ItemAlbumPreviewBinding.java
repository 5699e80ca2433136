package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.functional.ui.record.DynaRecordCoverView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

/**
 * A view binding class for the layout file {@code item_album_preview.xml}.
 */
@SuppressWarnings("unused")
public final class ItemAlbumPreviewBinding implements ViewBinding {
  /**
   * The lookup's return type comes from the variable it is assigned to. A view of another class
   * under one of these ids, for example a plain TextView for tvName, throws ClassCastException at
   * the assignment, not the missing-view message.
   */
  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final DynaRecordCoverView coverView;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final DynaTextView tvName;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * btnDelete and ivPreview are both ImageView, so swapping them compiles silently.
   */
  public ItemAlbumPreviewBinding(@NonNull ConstraintLayout rootView,
                                 @NonNull ImageView btnDelete,
                                 @NonNull DynaRecordCoverView coverView,
                                 @NonNull ImageView ivPreview, @NonNull DynaTextView tvName) {
    this.rootLayout = rootView;
    this.btnDelete = btnDelete;
    this.coverView = coverView;
    this.ivPreview = ivPreview;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates a new instance of {@link ItemAlbumPreviewBinding} from the given {@link
   * LayoutInflater}.
   *
   * @param inflater the {@link LayoutInflater}.
   * @return A new instance of {@link ItemAlbumPreviewBinding}.
   */
  @NonNull
  public static ItemAlbumPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of {@link ItemAlbumPreviewBinding} from the given {@link
   * LayoutInflater} as a child of the given ViewGroup.
   *
   * @param inflater the {@link LayoutInflater}.
   * @param parent a {@link ViewGroup} to inflate this view into as a child.
   * @param attachToParent true to attach the inflated view to the parent.
   * @return A new instance of {@link ItemAlbumPreviewBinding}.
   */
  @NonNull
  public static ItemAlbumPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's root, which bind expects.
    View root = inflater.inflate(R.layout.item_album_preview, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given {@link View} to an instance of {@link ItemAlbumPreviewBinding}.
   *
   * @param rootView The root {@link View} of the layout.
   * @return A new instance of {@link ItemAlbumPreviewBinding}.
   */
  @NonNull
  public static ItemAlbumPreviewBinding bind(@NonNull View rootView) {
    // id holds the current lookup, so a break reports the first missing view in the order below.
    int id;
    missingId: {
      id = R.id.btnDelete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.coverView;
      DynaRecordCoverView coverView = ViewBindings.findChildViewById(rootView, id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.tvName;
      DynaTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException after all
      // children were found.
      return new ItemAlbumPreviewBinding((ConstraintLayout) rootView, btnDelete, coverView, ivPreview,
          tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwMissingView("Missing required view with ID: ".concat(missingId));
    // Reached only if throwMissingView returns normally, which would break the @NonNull contract.
    return null;
  }
}
