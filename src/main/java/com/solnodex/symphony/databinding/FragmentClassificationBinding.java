/*
 * Declares the typed handle for fragment_classification. It holds twenty final view fields, from
 * the bottomContainer FrameLayout through the four text views, plus four mutable fields for the
 * values a subclass binds into those views. The constructor only stores the views it is given. The
 * abstract setters are where an implementation records a new primary, secondary or tertiary string
 * or a click listener and schedules a rebind. The inflate overloads all reach
 * ViewDataBinding.inflateInternal with R.layout.fragment_classification. They default the binding
 * component when none is passed and use no parent when none is given.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.solnodex.symphony.R;

public abstract class FragmentClassificationBinding extends ViewDataBinding {
  @NonNull
  public final ShapeableImageView albumArt;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView badgeIcon;

  @NonNull
  public final FrameLayout bottomContainer;

  @NonNull
  public final ImageFilterView contentBackground;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final CardView cover;

  @NonNull
  public final ImageView favoriteIcon;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView nextIcon;

  @NonNull
  public final ImageView pauseIcon;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final ImageView previousIcon;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final View separator;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final TextView tertiaryText;

  /**
   * Last string passed to setPrimaryText, kept so executeBindings can read it; null until a value
   * is set.
   */
  public String mPrimaryValue;

  /**
   * Last string passed to setSecondaryText; null until set.
   */
  public String mSecondaryValue;

  /**
   * Last string passed to setTertiaryText; null until set.
   */
  public String mTertiaryValue;

  /**
   * Listener stored by setOnClickToggle; when it is null, the implementation clears the click
   * listener instead of wrapping it.
   */
  public View.OnClickListener mOnClickToggle;

  public FragmentClassificationBinding(Object _bindingComponent, View _root,
      FrameLayout bottomContainer, ImageView backgroundImage, ImageView badgeIcon,
      ImageView favoriteIcon, ImageView imageView, ImageView nextIcon, ImageView pauseIcon,
      ImageView playIcon, ImageView previousIcon, CardView cover, ShapeableImageView albumArt,
      ImageView shareIcon, ConstraintLayout contentLayout, ImageFilterView contentBackground,
      View separator, TextView headerText, TextView primaryText, TextView secondaryText,
      TextView tertiaryText, TextView footerText) {
    // Passing 0 local fields means no observable-field listeners are registered; changes arrive
    // only through the setters.
    super(_bindingComponent, _root, 0);
    this.bottomContainer = bottomContainer;
    this.backgroundImage = backgroundImage;
    this.badgeIcon = badgeIcon;
    this.favoriteIcon = favoriteIcon;
    this.imageView = imageView;
    this.nextIcon = nextIcon;
    this.pauseIcon = pauseIcon;
    this.playIcon = playIcon;
    this.previousIcon = previousIcon;
    this.cover = cover;
    this.albumArt = albumArt;
    this.shareIcon = shareIcon;
    this.contentLayout = contentLayout;
    this.contentBackground = contentBackground;
    this.separator = separator;
    this.headerText = headerText;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.tertiaryText = tertiaryText;
    this.footerText = footerText;
  }

  /**
   * Implementations store the value, mark it dirty and request a rebind rather than writing the
   * TextView directly.
   */
  public abstract void setPrimaryText(@Nullable String primaryValue);

  public abstract void setSecondaryText(@Nullable String secondaryValue);

  public abstract void setTertiaryText(@Nullable String tertiaryValue);

  public abstract void setOnClickToggle(@Nullable View.OnClickListener onClickToggle);

  @NonNull
  public static FragmentClassificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @param root The parent that this binding should be attached to.
   * @param attachToRoot Whether {@code inflater} should have {@code root} as the parent.
   */
  @Deprecated
  @NonNull
  public static FragmentClassificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<FragmentClassificationBinding>inflateInternal(inflater, R.layout.fragment_classification, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentClassificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Ends in the null-parent, non-attaching inflate, leaving the caller to place getRoot() in a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentClassificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<FragmentClassificationBinding>inflateInternal(inflater, R.layout.fragment_classification, null, false, bindingComponent);
  }
}
