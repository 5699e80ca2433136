/*
 * Declares the typed handle for the fragment_channels layout: its root ConstraintLayout, an
 * ImageView, a TextView and a ViewPager2, each stored once in a final field by the constructor.
 * Every static inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.fragment_channels, which builds the concrete binding for the inflated views. Overloads
 * without a component argument fill in DataBindingUtil.getDefaultComponent().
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.solnodex.symphony.R;

public abstract class FragmentChannelsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ViewPager2 viewPager;

  public FragmentChannelsBinding(Object _bindingComponent, View _root,
      ConstraintLayout rootLayout, ImageView imageView, TextView textView, ViewPager2 viewPager) {
    // The third argument is the number of observable local fields; 0 means this binding registers
    // no field listeners.
    super(_bindingComponent, _root, 0);
    this.rootLayout = rootLayout;
    this.imageView = imageView;
    this.textView = textView;
    this.viewPager = viewPager;
  }

  @NonNull
  public static FragmentChannelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component, so callers that have none
    // still get one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @param root The parent that this binding should be attached to.
   * @param attachToRoot Whether {@code inflater} should have {@code root} as the parent.
   */
  @Deprecated
  @NonNull
  public static FragmentChannelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<FragmentChannelsBinding>inflateInternal(inflater, R.layout.fragment_channels, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentChannelsBinding inflate(@NonNull LayoutInflater inflater) {
    // Ends in the two-argument form, which inflates with a null parent and attachToRoot false, so
    // the caller must add getRoot() to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentChannelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<FragmentChannelsBinding>inflateInternal(inflater, R.layout.fragment_channels, null, false, bindingComponent);
  }
}
