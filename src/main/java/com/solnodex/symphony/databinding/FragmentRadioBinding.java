/*
 * Declares the typed handle for fragment_radio. It holds ten final view fields, two of them
 * PlayerCoverView covers, plus fields for a title, a subtitle and a click listener that an
 * implementation binds into those views. The constructor only stores the views, and the abstract
 * setters define how callers change bound values. The inflate overloads all reach
 * ViewDataBinding.inflateInternal with R.layout.fragment_radio. They fill in the default
 * component, or a null, non-attached parent, when those are omitted.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solnodex.symphony.R;
import com.solnodex.symphony.player.widget.PlayerCoverView;

public abstract class FragmentRadioBinding extends ViewDataBinding {
  @NonNull
  public final ImageView barLast;

  @NonNull
  public final ImageView barStart;

  @NonNull
  public final PlayerCoverView coverLeft;

  @NonNull
  public final PlayerCoverView coverRight;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final TextView headerSubText;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView last;

  @NonNull
  public final TextView now;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Last title passed to setTitle; FragmentRadioBindingImpl writes it into the now text view.
   */
  public String mTitleValue;

  /**
   * Last subtitle passed to setSubtitle; FragmentRadioBindingImpl writes it into headerText.
   */
  public String mSubtitleValue;

  /**
   * Listener that FragmentRadioBindingImpl wraps in a RadioClickHolder and sets on frameContainer
   * and its card frame.
   */
  public View.OnClickListener mOnClickToggle;

  public FragmentRadioBinding(Object _bindingComponent, View _root,
      ConstraintLayout rootLayout, ImageView barLast, ImageView barStart, PlayerCoverView coverLeft,
      PlayerCoverView coverRight, FrameLayout frameContainer, TextView headerSubText,
      TextView headerText, TextView last, TextView now) {
    // 0 local fields: no observable-field listeners, only setter-driven updates.
    super(_bindingComponent, _root, 0);
    this.rootLayout = rootLayout;
    this.barLast = barLast;
    this.barStart = barStart;
    this.coverLeft = coverLeft;
    this.coverRight = coverRight;
    this.frameContainer = frameContainer;
    this.headerSubText = headerSubText;
    this.headerText = headerText;
    this.last = last;
    this.now = now;
  }

  public abstract void setTitle(@Nullable String titleValue);

  public abstract void setSubtitle(@Nullable String subtitleValue);

  public abstract void setOnClickToggle(@Nullable View.OnClickListener onClickToggle);

  @NonNull
  public static FragmentRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @param root The parent that this binding should be attached to.
   * @param attachToRoot Whether {@code inflater} should have {@code root} as the parent.
   */
  @Deprecated
  @NonNull
  public static FragmentRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<FragmentRadioBinding>inflateInternal(inflater, R.layout.fragment_radio, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentRadioBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<FragmentRadioBinding>inflateInternal(inflater, R.layout.fragment_radio, null, false, bindingComponent);
  }
}
