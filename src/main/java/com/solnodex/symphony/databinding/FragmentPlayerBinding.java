/*
 * Binds the fragment_player layout of a music player screen to typed view references and to layout
 * variables such as track text, playback position, state flags and click listeners. The static
 * inflate overloads inflate that layout through ViewDataBinding.inflateInternal, and the
 * constructor stores each resolved view once. After that, callers push state into the layout
 * through the abstract setters, optionally passing a binding component that carries custom
 * adapters.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.SeekBarBindingAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.solnodex.symphony.R;
import com.solnodex.symphony.player.widget.LoadingView;
import com.solnodex.symphony.player.widget.MarqueeAndroidTextView;
import com.solnodex.symphony.player.widget.PlayerCoverView;
import com.solnodex.symphony.player.widget.PlayerSeekBar;

/**
 * Being abstract, it can only be instantiated as a concrete subclass, which must implement every
 * setter declared below.
 */
public abstract class FragmentPlayerBinding extends ViewDataBinding {
  // Layout variables, assigned through the abstract setters below.
  public View.OnClickListener mCloseListener;

  public View.OnClickListener mOnClickLoop;

  public View.OnClickListener mPlayNext;

  public View.OnClickListener mPlayPrevious;

  public View.OnClickListener mToggleMusic;

  public String mTitle;

  public String mArtist;

  public Integer mDuration;

  public String mAlbum;

  public String mCoverUrl;

  public String mLyrics;

  public String mSubtitle;

  /**
   * Also boxed and nullable; no range is enforced here, so any bound against mDuration is left to
   * whoever sets or reads both.
   */
  public Integer mPosition;

  /**
   * The androidx callback is invoked with the SeekBar, the new progress and whether the user
   * caused the change.
   */
  public SeekBarBindingAdapter.OnProgressChanged mOnProgressChanged;

  /**
   * Boolean flags are boxed, so null is a third state distinct from false.
   */
  public Boolean mPlaying;

  public Boolean mLoading;

  public Boolean mShuffle;

  public Boolean mRepeat;

  public Boolean mFavorite;

  public Boolean mVisible;

  public Boolean mLyricsShown;

  /**
   * View references are final and set once in the constructor, so they stay fixed for the
   * binding's lifetime.
   */
  @NonNull
  public final LottieAnimationView playAnimation;

  @NonNull
  public final View shadowView;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final LottieAnimationView coverAnimation;

  @NonNull
  public final CircleProgressBar progressBar;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final ImageView nextButton;

  @NonNull
  public final PlayerCoverView coverView;

  @NonNull
  public final ImageView previousButton;

  @NonNull
  public final PlayerCoverView backgroundCoverView;

  @NonNull
  public final ImageView loopButton;

  @NonNull
  public final ImageView toggleMusicButton;

  @NonNull
  public final PlayerSeekBar seekBar;

  @NonNull
  public final TextView elapsedTimeView;

  @NonNull
  public final ImageView favoriteButton;

  @NonNull
  public final ImageView lyricsButton;

  @NonNull
  public final TextView totalTimeView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView artistView;

  @NonNull
  public final TextView albumView;

  @NonNull
  public final MarqueeAndroidTextView marqueeTitleView;

  @NonNull
  public final TextView lyricsView;

  /**
   * Each view argument is assigned to the field of the same name, so a caller must pass the views
   * in exactly this order or the fields will point at the wrong widgets.
   */
  public FragmentPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView playAnimation, View shadowView, ImageView playButton,
      LottieAnimationView coverAnimation, CircleProgressBar progressBar, ImageView closeButton,
      LoadingView loadingView, ImageView nextButton, PlayerCoverView coverView,
      ImageView previousButton, PlayerCoverView backgroundCoverView, ImageView loopButton,
      ImageView toggleMusicButton, PlayerSeekBar seekBar, TextView elapsedTimeView,
      ImageView favoriteButton, ImageView lyricsButton, TextView totalTimeView,
      TextView titleView, TextView artistView, TextView albumView,
      MarqueeAndroidTextView marqueeTitleView, TextView lyricsView) {
    // The local field count tells ViewDataBinding how many observable slots to allocate for change
    // tracking.
    super(_bindingComponent, _root, _localFieldCount);
    this.playAnimation = playAnimation;
    this.shadowView = shadowView;
    this.playButton = playButton;
    this.coverAnimation = coverAnimation;
    this.progressBar = progressBar;
    this.closeButton = closeButton;
    this.loadingView = loadingView;
    this.nextButton = nextButton;
    this.coverView = coverView;
    this.previousButton = previousButton;
    this.backgroundCoverView = backgroundCoverView;
    this.loopButton = loopButton;
    this.toggleMusicButton = toggleMusicButton;
    this.seekBar = seekBar;
    this.elapsedTimeView = elapsedTimeView;
    this.favoriteButton = favoriteButton;
    this.lyricsButton = lyricsButton;
    this.totalTimeView = totalTimeView;
    this.titleView = titleView;
    this.artistView = artistView;
    this.albumView = albumView;
    this.marqueeTitleView = marqueeTitleView;
    this.lyricsView = lyricsView;
  }

  /**
   * Every setter accepts null, and callers may invoke them in any order.
   */
  public abstract void setPlaying(@Nullable Boolean playing);

  public abstract void setLoading(@Nullable Boolean loading);

  public abstract void setShuffle(@Nullable Boolean shuffle);

  public abstract void setTitle(@Nullable String title);

  public abstract void setDuration(@Nullable Integer duration);

  public abstract void setArtist(@Nullable String artist);

  public abstract void setAlbum(@Nullable String album);

  public abstract void setRepeat(@Nullable Boolean repeat);

  public abstract void setFavorite(@Nullable Boolean favorite);

  public abstract void setCoverUrl(@Nullable String coverUrl);

  public abstract void setVisible(@Nullable Boolean visible);

  public abstract void setLyricsShown(@Nullable Boolean lyricsShown);

  public abstract void setOnProgressChanged(@Nullable SeekBarBindingAdapter.OnProgressChanged onProgressChanged);

  public abstract void setPosition(@Nullable Integer position);

  public abstract void setLyrics(@Nullable String lyrics);

  public abstract void setSubtitle(@Nullable String subtitle);

  /**
   * Passing null here is allowed and clears the close handler in the layout.
   */
  public abstract void setCloseListener(@Nullable View.OnClickListener closeListener);

  public abstract void setOnClickLoop(@Nullable View.OnClickListener loopListener);

  public abstract void setPlayNext(@Nullable View.OnClickListener playNextListener);

  public abstract void setPlayPrevious(@Nullable View.OnClickListener playPreviousListener);

  public abstract void setToggleMusic(@Nullable View.OnClickListener toggleMusicListener);

  /**
   * Inflates with no parent, so the root element's layout parameters are not resolved against a
   * container.
   */
  @NonNull
  @Deprecated
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentPlayerBinding>inflateInternal(inflater, R.layout.fragment_player, null, false, component);
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the process-wide default component, which stays null unless
    // DataBindingUtil.setDefaultComponent was called earlier.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is non-null and attachToRoot is true, the inflated view is added to root, yet the
    // returned binding still refers to the layout's own root view.
    return ViewDataBinding.<FragmentPlayerBinding>inflateInternal(inflater, R.layout.fragment_player, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the overload above, except that it supplies the default component, so callers do not
    // need to pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
