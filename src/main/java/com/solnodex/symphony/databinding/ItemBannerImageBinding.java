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

import unnamed.CastErrorThrower;

/**
 * A view binding class for the layout file {@code item_banner_image.xml}.
 */
@SuppressWarnings("unused")
public final class ItemBannerImageBinding implements ViewBinding {
  /**
   * Field names differ from the ids bind looks up, for example bannerImage is found by iv_banner.
   * Renaming a field leaves the lookup unchanged; only the id in bind decides which view is bound.
   */
  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final ImageView ivPromptLeft;

  @NonNull
  public final ImageView ivPromptRight;

  @NonNull
  public final TextView tvPrompt;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final FrameLayout rootLayout;

  /**
   * Three ImageView and two TextView arguments sit side by side, so a swapped pair compiles and
   * binds the wrong views.
   */
  public ItemBannerImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView bannerImage,
                                @NonNull ImageView ivPromptLeft, @NonNull ImageView ivPromptRight,
                                @NonNull TextView tvPrompt, @NonNull TextView tvTitle) {
    this.rootLayout = rootView;
    this.bannerImage = bannerImage;
    this.ivPromptLeft = ivPromptLeft;
    this.ivPromptRight = ivPromptRight;
    this.tvPrompt = tvPrompt;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates a new instance of {@link ItemBannerImageBinding} from the given {@link LayoutInflater}.
   *
   * @param inflater the {@link LayoutInflater}.
   * @return A new instance of {@link ItemBannerImageBinding}.
   */
  @NonNull
  public static ItemBannerImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of {@link ItemBannerImageBinding} from the given {@link LayoutInflater}
   * as a child of the given ViewGroup.
   *
   * @param inflater the {@link LayoutInflater}.
   * @param parent a {@link ViewGroup} to inflate this view into as a child.
   * @param attachToParent true to attach the inflated view to the parent.
   * @return A new instance of {@link ItemBannerImageBinding}.
   */
  @NonNull
  public static ItemBannerImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's root rather than parent.
    View root = inflater.inflate(R.layout.item_banner_image, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given {@link View} to an instance of {@link ItemBannerImageBinding}.
   *
   * @param rootView The root {@link View} of the layout.
   * @return A new instance of {@link ItemBannerImageBinding}.
   */
  @NonNull
  public static ItemBannerImageBinding bind(@NonNull View rootView) {
    // After a break, id still names the failed lookup, so the error reports the resource name such
    // as iv_banner, not the field name.
    int id;
    missingId: {
      id = R.id.iv_banner;
      ImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.iv_prompt_left;
      ImageView ivPromptLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivPromptLeft == null) {
        break missingId;
      }

      id = R.id.iv_prompt_right;
      ImageView ivPromptRight = ViewBindings.findChildViewById(rootView, id);
      if (ivPromptRight == null) {
        break missingId;
      }

      id = R.id.tv_prompt;
      TextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The FrameLayout cast is tried last; a root of another type throws ClassCastException.
      return new ItemBannerImageBinding((FrameLayout) rootView, bannerImage, ivPromptLeft,
          ivPromptRight, tvPrompt, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwMissingView("Missing required view with ID: ".concat(missingId));
    // Reached only if throwMissingView returns normally, which would break the @NonNull contract.
    return null;
  }
}
