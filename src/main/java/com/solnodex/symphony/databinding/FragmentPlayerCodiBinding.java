/*
 * Holds typed handles to the player fragment's views and the state variables bound to them, plus
 * the inflate entry points that build the binding. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.fragment_player_codi, which returns the binding
 * for that layout. Its constructor receives each child view already located and stores it in a
 * final field. Callers then push state through the abstract setters, whose implementations record
 * the value in the matching m-prefixed field and schedule a rebind that writes it to the views.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.solnodex.symphony.R;
import com.solnodex.symphony.player.widget.MarqueeAndroidTextView;
import com.solnodex.symphony.player.widget.PlayerCoverView;
import com.solnodex.symphony.player.widget.PlayerSeekBar;

/**
 * View handles are final and non-null, so each one is fixed for the binding's lifetime; the only
 * nullable state lives in the boxed m-prefixed variables further down.
 */
public abstract class FragmentPlayerCodiBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView collectAnim;

  @NonNull
  public final View collectStatus;

  @NonNull
  public final ImageView downloadStatus;

  @NonNull
  public final LottieAnimationView downloadingAnim;

  @NonNull
  public final CircleProgressBar downloadingProgress;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final ImageView ivController;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final PlayerCoverView ivBg;

  @NonNull
  public final ImageView ivFloatClose;

  @NonNull
  public final PlayerCoverView ivCover;

  @NonNull
  public final ImageView ivPreset;

  @NonNull
  public final ImageView ivVolume;

  @NonNull
  public final ImageView ivThirdPlatform;

  @NonNull
  public final TextView noPlayTitle;

  @NonNull
  public final ImageView playMode;

  @NonNull
  public final PlayerSeekBar progress;

  @NonNull
  public final TextView resourceDesc;

  @NonNull
  public final SeekBar sbVolume;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvPresetName;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvThirdPlatform;

  @NonNull
  public final MarqueeAndroidTextView tvTitle;

  @NonNull
  public final TextView tvTitleLoading;

  @NonNull
  public final TextView tvVolumeTitle;

  /**
   * Each m-prefixed field holds the last value given to its setter and starts as null. The binding
   * pass reads these fields but never writes them, so assigning one directly sets no dirty bit and
   * schedules no rebind.
   */
  public View.OnClickListener mCloseListener;

  public String mDescription;

  public String mDurationText;

  public String mMarqueeText;

  public View.OnClickListener mOnClickPlayMode;

  public String mSourceName;

  public String mSubtitle;

  public String mTitle;

  /**
   * Boxed types let a value stay null until it is first set; the binding pass unboxes a null
   * Integer as 0 and a null Boolean as false.
   */
  public Integer mVolume;

  public Boolean mIsCollected;

  public Boolean mIsDownloaded;

  public Boolean mIsLiked;

  public Boolean mIsPlaying;

  public FragmentPlayerCodiBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView collectAnim, View collectStatus, ImageView downloadStatus,
      LottieAnimationView downloadingAnim, CircleProgressBar downloadingProgress,
      ImageView ivCollect, ImageView ivController, ImageView ivDownload, PlayerCoverView ivBg,
      ImageView ivFloatClose, PlayerCoverView ivCover, ImageView ivPreset, ImageView ivVolume,
      ImageView ivThirdPlatform, TextView noPlayTitle, ImageView playMode, PlayerSeekBar progress,
      TextView resourceDesc, SeekBar sbVolume, TextView tvDesc, TextView tvDuration,
      TextView tvPresetName, TextView tvSubTitle, TextView tvThirdPlatform,
      MarqueeAndroidTextView tvTitle, TextView tvTitleLoading, TextView tvVolumeTitle) {
    // The base constructor records the root view and the count of observable local fields before
    // the view handles are assigned; the views must arrive in this parameter order.
    super(_bindingComponent, _root, _localFieldCount);
    this.collectAnim = collectAnim;
    this.collectStatus = collectStatus;
    this.downloadStatus = downloadStatus;
    this.downloadingAnim = downloadingAnim;
    this.downloadingProgress = downloadingProgress;
    this.ivCollect = ivCollect;
    this.ivController = ivController;
    this.ivDownload = ivDownload;
    this.ivBg = ivBg;
    this.ivFloatClose = ivFloatClose;
    this.ivCover = ivCover;
    this.ivPreset = ivPreset;
    this.ivVolume = ivVolume;
    this.ivThirdPlatform = ivThirdPlatform;
    this.noPlayTitle = noPlayTitle;
    this.playMode = playMode;
    this.progress = progress;
    this.resourceDesc = resourceDesc;
    this.sbVolume = sbVolume;
    this.tvDesc = tvDesc;
    this.tvDuration = tvDuration;
    this.tvPresetName = tvPresetName;
    this.tvSubTitle = tvSubTitle;
    this.tvThirdPlatform = tvThirdPlatform;
    this.tvTitle = tvTitle;
    this.tvTitleLoading = tvTitleLoading;
    this.tvVolumeTitle = tvVolumeTitle;
  }

  /**
   * Each abstract setter accepts null, and its implementation stores the value and requests a
   * rebind rather than touching any view directly.
   */
  public abstract void setCloseListener(@Nullable View.OnClickListener closeListener);

  public abstract void setDescription(@Nullable String description);

  /**
   * Returns the stored field rather than reading a view, so it reflects the last setDescription
   * call even before the pending rebind has run.
   */
  public String getDescription() {
    return mDescription;
  }

  public abstract void setDurationText(@Nullable String durationText);

  public abstract void setMarqueeText(@Nullable String marqueeText);

  public abstract void setOnClickPlayMode(@Nullable View.OnClickListener onClickPlayMode);

  public abstract void setSourceName(@Nullable String sourceName);

  public abstract void setSubtitle(@Nullable String subtitle);

  public abstract void setTitle(@Nullable String title);

  public abstract void setVolume(@Nullable Integer volume);

  public abstract void setCollected(@Nullable Boolean isCollected);

  public abstract void setDownloaded(@Nullable Boolean isDownloaded);

  public abstract void setLiked(@Nullable Boolean isLiked);

  public abstract void setPlaying(@Nullable Boolean isPlaying);

  /**
   * Uses the default binding component from DataBindingUtil, which is null unless one has been
   * installed.
   */
  @NonNull
  public static FragmentPlayerCodiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Follows LayoutInflater rules: root supplies layout params, and the inflated layout is added to
   * root only when attachToParent is true.
   */
  @NonNull
  public static FragmentPlayerCodiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent) {
    return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The no-component overloads delegate to one of the two deprecated overloads, which alone call
   * inflateInternal.
   */
  @Deprecated
  @NonNull
  public static FragmentPlayerCodiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentPlayerCodiBinding>inflateInternal(
      inflater, R.layout.fragment_player_codi, root, attachToParent, component
    );
  }

  /**
   * Passes a null root and false, so the layout is inflated detached and without parent layout
   * params.
   */
  @Deprecated
  @NonNull
  public static FragmentPlayerCodiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPlayerCodiBinding>inflateInternal(
      inflater, R.layout.fragment_player_codi, null, false, component
    );
  }
}
