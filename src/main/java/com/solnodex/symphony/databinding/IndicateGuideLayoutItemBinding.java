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

/**
 * A view binding class for the layout file {@code indicate_guide_layout_item.xml}.
 */
@SuppressWarnings("unused")
public final class IndicateGuideLayoutItemBinding implements ViewBinding {
  /**
   * Both children are required under a ConstraintLayout root; bind checks the content text before
   * the image and reports whichever is missing first.
   */
  @NonNull
  public final TextView indicateContent;

  @NonNull
  public final ImageView indicateImg;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Stores the given views unchecked; bind is the path that ensures both exist.
   */
  public IndicateGuideLayoutItemBinding(@NonNull ConstraintLayout rootView,
                                        @NonNull TextView indicateContent,
                                        @NonNull ImageView indicateImg) {
    this.rootLayout = rootView;
    this.indicateContent = indicateContent;
    this.indicateImg = indicateImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates a new instance of {@link IndicateGuideLayoutItemBinding} from the given {@link
   * LayoutInflater}.
   *
   * @param inflater the {@link LayoutInflater}.
   * @return A new instance of {@link IndicateGuideLayoutItemBinding}.
   */
  @NonNull
  public static IndicateGuideLayoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of {@link IndicateGuideLayoutItemBinding} from the given {@link
   * LayoutInflater} as a child of the given ViewGroup.
   *
   * @param inflater the {@link LayoutInflater}.
   * @param parent a {@link ViewGroup} to inflate this view into as a child.
   * @param attachToParent true to attach the inflated view to the parent.
   * @return A new instance of {@link IndicateGuideLayoutItemBinding}.
   */
  @NonNull
  public static IndicateGuideLayoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns this layout's root, not parent, which bind
    // needs.
    View root = inflater.inflate(R.layout.indicate_guide_layout_item, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent this throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given {@link View} to an instance of {@link IndicateGuideLayoutItemBinding}.
   *
   * @param rootView The root {@link View} of the layout.
   * @return A new instance of {@link IndicateGuideLayoutItemBinding}.
   */
  @NonNull
  public static IndicateGuideLayoutItemBinding bind(@NonNull View rootView) {
    // After a break, id still holds the failed lookup, so the error names that view.
    int id;
    missingId: {
      id = R.id.indicate_content;
      TextView indicateContent = ViewBindings.findChildViewById(rootView, id);
      if (indicateContent == null) {
        break missingId;
      }

      id = R.id.indicate_img;
      ImageView indicateImg = ViewBindings.findChildViewById(rootView, id);
      if (indicateImg == null) {
        break missingId;
      }

      // The root cast is tried last, so a non-ConstraintLayout root throws ClassCastException
      // rather than the missing-view message.
      return new IndicateGuideLayoutItemBinding((ConstraintLayout) rootView, indicateContent,
          indicateImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwMissingView("Missing required view with ID: ".concat(missingId));
    // Reached only if throwMissingView returns normally, which would break the @NonNull contract.
    return null;
  }
}
