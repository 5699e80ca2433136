/*
 * Binds a music player screen's state to its views. Each setter stores its value, sets one bit in
 * mDirtyFlags and asks for a rebind. executeBindings then reads and clears those bits and pushes
 * only the affected results into the views. The constructor takes the views from the array that
 * mapBindings fills, clears their tags and calls invalidateAll, so the first pass applies every
 * expression. Most visibility, enabled and tint values combine repeat with one other variable, and
 * extra derived bits make sure that other variable is read only when repeat is true. Click
 * listeners go through small cached wrappers that forward each click and then report it to
 * SensorsDataAutoTrackHelper.
 */
package com.solnodex.symphony.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.solnodex.symphony.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import com.solnodex.symphony.helper.TouchHelper;

public class FragmentPlayerBindingImpl extends FragmentPlayerBinding  {

    /**
     * The layout has no included layouts, so mapBindings gets null here.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists views that have an id but no binding expression, each with its slot in the bindings
     * array, so mapBindings can place them by id.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 22 to 25 sit after the bound views 0 to 21, so the array needs 26 entries in all.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_cover, 22);
        sViewsWithIds.put(R.id.downloadStatus, 23);
        sViewsWithIds.put(R.id.downloadingProgress, 24);
        sViewsWithIds.put(R.id.downloadingAnim, 25);
    }
    // views
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Views at slots 0, 5 and 18 of the bindings array are held by this class so that
     * executeBindings can set them.
     */
    public final android.widget.TextView mboundView5;
    public final android.widget.ImageView mboundView18;
    // cached click listener wrappers
    public com.solnodex.symphony.databinding.FragmentPlayerBindingImpl.CloseClickListener mOldPlaying$OnClickOldPlayingCloseClickListener;
    public com.solnodex.symphony.databinding.FragmentPlayerBindingImpl.PlayNextClickListener mOldLoadingPlayNextP;
    public com.solnodex.symphony.databinding.FragmentPlayerBindingImpl.ToggleMusicClickListener mOldOnClickOldSubtitleToggleMusicClickListener;
    public com.solnodex.symphony.databinding.FragmentPlayerBindingImpl.PlayPreviousClickListener mOldPlayerPlayP;

    public FragmentPlayerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 26 is the size of the bindings array, one slot for each view index from 0 to 25.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    public FragmentPlayerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view at its slot and the parameter order of the superclass
        // constructor. The 0 is the count of observable local fields, which is why onFieldChange
        // has nothing to track.
        super(bindingComponent, root, 0
            , (com.airbnb.lottie.LottieAnimationView) bindings[10]
            , (android.view.View) bindings[9]
            , (android.widget.ImageView) bindings[23]
            , (com.airbnb.lottie.LottieAnimationView) bindings[25]
            , (com.dinuscxj.progressbar.CircleProgressBar) bindings[24]
            , (android.widget.ImageView) bindings[20]
            , (com.solnodex.symphony.player.widget.LoadingView) bindings[15]
            , (android.widget.ImageView) bindings[19]
            , (com.solnodex.symphony.player.widget.PlayerCoverView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (com.solnodex.symphony.player.widget.PlayerCoverView) bindings[22]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[21]
            , (com.solnodex.symphony.player.widget.PlayerSeekBar) bindings[12]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (com.solnodex.symphony.player.widget.MarqueeAndroidTextView) bindings[7]
            , (android.widget.TextView) bindings[14]
            );
        // Clears the binding tags that mapBindings used to locate the views, so they no longer
        // hold layout markers.
        this.closeButton.setTag(null);
        this.loadingView.setTag(null);
        this.nextButton.setTag(null);
        this.playAnimation.setTag(null);
        this.coverView.setTag(null);
        this.previousButton.setTag(null);
        this.shadowView.setTag(null);
        this.loopButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView18 = (android.widget.ImageView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.toggleMusicButton.setTag(null);
        this.seekBar.setTag(null);
        this.elapsedTimeView.setTag(null);
        this.favoriteButton.setTag(null);
        this.lyricsButton.setTag(null);
        this.totalTimeView.setTag(null);
        this.titleView.setTag(null);
        this.artistView.setTag(null);
        this.albumView.setTag(null);
        this.marqueeTitleView.setTag(null);
        this.lyricsView.setTag(null);
        // Attaches this binding to the root view so it can be found again from that view.
        setRootTag(root);
        // Sets the full-rebind bit before any setter runs, so the first executeBindings applies
        // every expression, including the TouchHelper setup.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces all pending bits with 0x200000, the full-rebind bit that every mask in
        // executeBindings includes. Per-variable bits are therefore not needed. The lock matches
        // the one that setters and executeBindings use on this field.
        synchronized(this) {
                mDirtyFlags = 0x200000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts, so this stays true from a setter call until executeBindings clears
            // the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Dispatches a variable id to its typed setter. A value of the wrong type fails at the
        // cast with ClassCastException. An unknown id changes nothing and returns false.
        boolean variableSet = true;
        if (21 == variableId) {
            setPlayNext((android.view.View.OnClickListener) variable);
        }
        else if (5 == variableId) {
            setPlaying((java.lang.Boolean) variable);
        }
        else if (27 == variableId) {
            setToggleMusic((android.view.View.OnClickListener) variable);
        }
        else if (7 == variableId) {
            setShuffle((java.lang.Boolean) variable);
        }
        else if (24 == variableId) {
            setLyrics((java.lang.String) variable);
        }
        else if (22 == variableId) {
            setPlayPrevious((android.view.View.OnClickListener) variable);
        }
        else if (8 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (16 == variableId) {
            setVisible((java.lang.Boolean) variable);
        }
        else if (17 == variableId) {
            setLyricsShown((java.lang.Boolean) variable);
        }
        else if (9 == variableId) {
            setDuration((java.lang.Integer) variable);
        }
        else if (14 == variableId) {
            setFavorite((java.lang.Boolean) variable);
        }
        else if (13 == variableId) {
            setRepeat((java.lang.Boolean) variable);
        }
        else if (15 == variableId) {
            setCoverUrl((java.lang.String) variable);
        }
        else if (18 == variableId) {
            setOnClickLoop((android.view.View.OnClickListener) variable);
        }
        else if (6 == variableId) {
            setLoading((java.lang.Boolean) variable);
        }
        else if (23 == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (20 == variableId) {
            setOnProgressChanged((androidx.databinding.adapters.SeekBarBindingAdapter.OnProgressChanged) variable);
        }
        else if (4 == variableId) {
            setCloseListener((android.view.View.OnClickListener) variable);
        }
        else if (12 == variableId) {
            setAlbum((java.lang.String) variable);
        }
        else if (26 == variableId) {
            setSubtitle((java.lang.String) variable);
        }
        else if (11 == variableId) {
            setArtist((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPlayNext(android.view.View.OnClickListener PlayNext) {
        // Setters follow one pattern: store the value, set the variable's bit under the lock,
        // notify listeners and request a rebind. The bit must match the masks in executeBindings.
        // Here 0x1 is tested as 0x200001 for nextButton's listener.
        this.mPlayNext = PlayNext;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setPlaying(java.lang.Boolean Playing) {
        // Bit 0x2 feeds favoriteButton, lyricsButton and mboundView18, always together with
        // repeat.
        this.mPlaying = Playing;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setToggleMusic(android.view.View.OnClickListener ToggleMusic) {
        this.mToggleMusic = ToggleMusic;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setShuffle(java.lang.Boolean Shuffle) {
        // Bit 0x8 only has an effect when repeat is true, through lyricsButton and mboundView18.
        this.mShuffle = Shuffle;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setLyrics(java.lang.String Lyrics) {
        // Bit 0x10 drives the text of artistView.
        this.mLyrics = Lyrics;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    @Override
    public void setPlayPrevious(android.view.View.OnClickListener PlayPrevious) {
        this.mPlayPrevious = PlayPrevious;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    @Override
    public void setTitle(java.lang.String Title) {
        // Bit 0x40 drives the text of totalTimeView.
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setVisible(java.lang.Boolean Visible) {
        // Bit 0x80 drives the visibility of closeButton, loadingView and albumView, together with
        // repeat.
        this.mVisible = Visible;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setLyricsShown(java.lang.Boolean LyricsShown) {
        // Bit 0x100 drives loopButton's visibility.
        this.mLyricsShown = LyricsShown;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setDuration(java.lang.Integer Duration) {
        this.mDuration = Duration;
    }
    @Override
    public void setFavorite(java.lang.Boolean Favorite) {
        // Bit 0x400 drives previousButton's enabled state and tint, together with repeat.
        this.mFavorite = Favorite;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setRepeat(java.lang.Boolean Repeat) {
        // Bit 0x800 is part of almost every mask in executeBindings, because repeat gates most of
        // the other expressions.
        this.mRepeat = Repeat;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setCoverUrl(java.lang.String CoverUrl) {
        this.mCoverUrl = CoverUrl;
    }
    @Override
    public void setOnClickLoop(android.view.View.OnClickListener OnClickLoop) {
        this.mOnClickLoop = OnClickLoop;
    }
    @Override
    public void setLoading(java.lang.Boolean Loading) {
        // Bit 0x4000 feeds toggleMusicButton's enabled state, which also needs repeat.
        this.mLoading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setPosition(java.lang.Integer Position) {
        // Bit 0x8000 drives the seek bar's progress.
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    @Override
    public void setOnProgressChanged(androidx.databinding.adapters.SeekBarBindingAdapter.OnProgressChanged OnProgressChanged) {
        this.mOnProgressChanged = OnProgressChanged;
    }
    @Override
    public void setCloseListener(android.view.View.OnClickListener CloseListener) {
        // Bit 0x20000 drives closeButton's click listener.
        this.mCloseListener = CloseListener;
        synchronized(this) {
            mDirtyFlags |= 0x20000L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setAlbum(java.lang.String Album) {
        // Bit 0x40000 drives the text of lyricsView.
        this.mAlbum = Album;
        synchronized(this) {
            mDirtyFlags |= 0x40000L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setSubtitle(java.lang.String Subtitle) {
        // Bit 0x80000 drives the text of marqueeTitleView.
        this.mSubtitle = Subtitle;
        synchronized(this) {
            mDirtyFlags |= 0x80000L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setArtist(java.lang.String Artist) {
        // Bit 0x100000 drives the text of titleView, tested as 0x300000.
        this.mArtist = Artist;
        synchronized(this) {
            mDirtyFlags |= 0x100000L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable objects are registered, so only the setters can trigger a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Takes the flags and clears them under the lock. A setter that runs during this pass sets
        // new bits and schedules another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copies each field into a local, so one pass uses a single consistent set of values.
        android.view.View.OnClickListener playNext = mPlayNext;
        java.lang.Boolean playing = mPlaying;
        android.view.View.OnClickListener toggleMusic = mToggleMusic;
        java.lang.Boolean shuffle = mShuffle;
        java.lang.String lyrics = mLyrics;
        android.view.View.OnClickListener playPrevious = mPlayPrevious;
        java.lang.String title = mTitle;
        java.lang.Boolean visible = mVisible;
        java.lang.Boolean lyricsShown = mLyricsShown;
        java.lang.Boolean favorite = mFavorite;
        java.lang.Boolean repeat = mRepeat;
        java.lang.Boolean loading = mLoading;
        java.lang.Integer position = mPosition;
        android.view.View.OnClickListener closeListener = mCloseListener;
        java.lang.String album = mAlbum;
        java.lang.String subtitle = mSubtitle;
        java.lang.String artist = mArtist;
        com.solnodex.symphony.databinding.FragmentPlayerBindingImpl.CloseClickListener closeClickListener = null;

        com.solnodex.symphony.databinding.FragmentPlayerBindingImpl.PlayNextClickListener playNextClickListener;
        // Example: a new playNext sets bit 0x1, the mask 0x200001 matches, and the cached wrapper
        // gets the new delegate. If playNext is null, the wrapper stays null and nextButton loses
        // its handler below.
        if ((dirtyFlags & 0x200001L) != 0 && playNext != null) {
            if (mOldLoadingPlayNextP == null) {
                mOldLoadingPlayNextP = new com.solnodex.symphony.databinding.FragmentPlayerBindingImpl.PlayNextClickListener();
            }
            playNextClickListener = mOldLoadingPlayNextP.setDelegate(playNext);
        } else {
            playNextClickListener = null;
        }
        com.solnodex.symphony.databinding.FragmentPlayerBindingImpl.ToggleMusicClickListener toggleMusicClickListener;
        // Same wrapper scheme, using bit 0x4 for the listener that is later set on loadingView.
        if ((dirtyFlags & 0x200004L) != 0 && toggleMusic != null) {
            if (mOldOnClickOldSubtitleToggleMusicClickListener == null) {
                mOldOnClickOldSubtitleToggleMusicClickListener = new com.solnodex.symphony.databinding.FragmentPlayerBindingImpl.ToggleMusicClickListener();
            }
            toggleMusicClickListener = mOldOnClickOldSubtitleToggleMusicClickListener.setDelegate(toggleMusic);
        } else {
            toggleMusicClickListener = null;
        }
        com.solnodex.symphony.databinding.FragmentPlayerBindingImpl.PlayPreviousClickListener playPreviousClickListener;
        // Same wrapper scheme, using bit 0x20 for previousButton's listener.
        if ((dirtyFlags & 0x200020L) != 0 && playPrevious != null) {
            if (mOldPlayerPlayP == null) {
                mOldPlayerPlayP = new com.solnodex.symphony.databinding.FragmentPlayerBindingImpl.PlayPreviousClickListener();
            }
            playPreviousClickListener = mOldPlayerPlayP.setDelegate(playPrevious);
        } else {
            playPreviousClickListener = null;
        }

        // derived dirty bits mark which dependent expressions must be re-evaluated below
        long dirtyFlagsLyricsShown = dirtyFlags & 0x200100L;
        int lyricsShownVisibility;
        if (dirtyFlagsLyricsShown != 0) {
            // safeUnbox turns null into false, so a null lyricsShown leaves loopButton VISIBLE. A
            // value of true hides it with GONE.
            boolean lyricsShownValue = ViewDataBinding.safeUnbox(lyricsShown);
            if (dirtyFlagsLyricsShown != 0) {
                dirtyFlags |= lyricsShownValue ? 0x20000000L : 0x10000000L;
            }
            lyricsShownVisibility = lyricsShownValue ? View.GONE : View.VISIBLE;
        } else {
            lyricsShownVisibility = 0;
        }

        boolean notRepeat;
        boolean repeatValue;
        int repeatVisibility;
        float repeatAlpha;
        int nextTint;
        int notRepeatVisibility;
        int toggleTint;
        // The mask is the full-rebind bit plus the playing, shuffle, visible, favorite, repeat and
        // loading bits, which are all the variables combined with repeat. Each derived bit set
        // below records whether repeat is true. Later steps use it to read the other operand of a
        // repeat-and-X expression only in that case.
        if ((dirtyFlags & 0x204c8aL) != 0) {
            repeatValue = ViewDataBinding.safeUnbox(repeat);
            if ((dirtyFlags & 0x200800L) != 0) {
                dirtyFlags |= repeatValue ? 563087400763392L : 281543700381696L;
            }
            if ((dirtyFlags & 0x204800L) != 0) {
                dirtyFlags |= repeatValue ? 0x8000000L : 0x4000000L;
            }
            if ((dirtyFlags & 0x20080aL) != 0) {
                dirtyFlags |= repeatValue ? 0x80000000L : 0x40000000L;
            }
            if ((dirtyFlags & 0x200c00L) != 0) {
                dirtyFlags |= repeatValue ? 0x20000000000L : 0x10000000000L;
            }
            if ((dirtyFlags & 0x200880L) != 0) {
                dirtyFlags |= repeatValue ? 0x80000000000000L : 0x40000000000000L;
            }
            if ((dirtyFlags & 0x200802L) != 0) {
                dirtyFlags |= repeatValue ? 144115188075855872L : 72057594037927936L;
            }
            long dirtyFlagsRepeat = dirtyFlags & 0x200800L;
            if (dirtyFlagsRepeat != 0) {
                // Example: repeat true gives repeatVisibility VISIBLE, notRepeatVisibility GONE
                // and alpha 1.0. Repeat false or null gives GONE, VISIBLE and 0.6.
                notRepeatVisibility = repeatValue ? View.GONE : View.VISIBLE;
                repeatVisibility = repeatValue ? View.VISIBLE : View.GONE;
                repeatAlpha = repeatValue ? 1.0f : 0.6f;
            } else {
                repeatVisibility = 0;
                repeatAlpha = 0.0f;
                notRepeatVisibility = 0;
            }
            if ((dirtyFlags & 0x20080aL) != 0) {
                // notRepeat is needed later, where it forces mboundView18 to show, and for the two
                // tints.
                notRepeat = !repeatValue;
                if (dirtyFlagsRepeat != 0) {
                    dirtyFlags |= notRepeat ? 175921860444160L : 87960930222080L;
                }
                if ((dirtyFlags & 0x20080aL) != 0) {
                    dirtyFlags |= notRepeat ? 0x20000000000000L : 0x10000000000000L;
                }
                if ((dirtyFlags & 0x200800L) != 0) {
                    // Colors are resolved through the context of playAnimation and nextButton.
                    // Example: repeat false gives toggleTint white_alpha_30 and nextTint
                    // white_alpha_20, while repeat true gives white for both.
                    toggleTint = ViewDataBinding.getColorFromResource(playAnimation, notRepeat ? R.color.white_alpha_30 : R.color.white);
                    nextTint = ViewDataBinding.getColorFromResource(nextButton, notRepeat ? R.color.white_alpha_20 : R.color.white);
                } else {
                    toggleTint = 0;
                    nextTint = 0;
                }
            } else {
                notRepeat = false;
                toggleTint = 0;
                nextTint = 0;
            }
        } else {
            notRepeatVisibility = 0;
            repeatVisibility = 0;
            repeatValue = false;
            nextTint = 0;
            notRepeat = false;
            repeatAlpha = 0.0f;
            toggleTint = 0;
        }

        int positionValue;
        if ((dirtyFlags & 0x208000L) != 0) {
            // A null position unboxes to 0, which moves the seek bar to its start.
            positionValue = ViewDataBinding.safeUnbox(position);
        } else {
            positionValue = 0;
        }
        // 0x220000 is the full-rebind bit plus the closeListener bit. closeClickListener stays
        // null unless a listener was given, so closeButton loses its handler when closeListener is
        // null.
        if ((dirtyFlags & 0x220000L) != 0 && closeListener != null) {
            if (mOldPlaying$OnClickOldPlayingCloseClickListener == null) {
                mOldPlaying$OnClickOldPlayingCloseClickListener = new com.solnodex.symphony.databinding.FragmentPlayerBindingImpl.CloseClickListener();
            }
            closeClickListener = mOldPlaying$OnClickOldPlayingCloseClickListener.setDelegate(closeListener);
        }

        boolean notPlaying;
        boolean playingValue;
        // Runs when a derived bit shows that repeat is true. notPlaying is computed only then,
        // because lyricsButton and mboundView18 read it only when repeat holds.
        if ((dirtyFlags & 0x210000000000000L) != 0) {
            playingValue = ViewDataBinding.safeUnbox(playing);
            long dirtyFlagsNotRepeat = dirtyFlags & 0x10000000000000L;
            if (dirtyFlagsNotRepeat != 0) {
                notPlaying = !playingValue;
                if (dirtyFlagsNotRepeat != 0) {
                    dirtyFlags |= notPlaying ? 0x200000000L : 0x100000000L;
                }
            } else {
                notPlaying = false;
            }
        } else {
            playingValue = false;
            notPlaying = false;
        }
        // Each of these lines reads its variable only if the derived bit for repeat being true is
        // set, and otherwise yields false. This matches how the repeat-and-X expressions
        // short-circuit.
        boolean shuffleValue = (dirtyFlags & 0x80000000L) != 0 ? ViewDataBinding.safeUnbox(shuffle) : false;
        boolean notVisible = (dirtyFlags & 0x80000000000000L) != 0 ? !ViewDataBinding.safeUnbox(visible) : false;
        boolean favoriteValue = (dirtyFlags & 0x20000000000L) != 0 ? ViewDataBinding.safeUnbox(favorite) : false;
        boolean loadingValue = (dirtyFlags & 0x8000000L) != 0 ? ViewDataBinding.safeUnbox(loading) : false;
        // toggleEnabled is repeat and loading. Example: repeat true with loading null gives false,
        // so toggleMusicButton is disabled.
        boolean toggleEnabled = (dirtyFlags & 0x204800L) != 0 ? (repeatValue ? loadingValue : false) : false;

        long dirtyFlagsShuffle = dirtyFlags & 0x20080aL;
        if (dirtyFlagsShuffle != 0) {
            // This leaves shuffleValue equal to repeat and shuffle. It then picks the derived bit
            // that tells the later steps whether notPlaying is needed.
            if (!repeatValue) {
                shuffleValue = false;
            }
            if (dirtyFlagsShuffle != 0) {
                dirtyFlags |= shuffleValue ? 0x80000000000L : 0x40000000000L;
            }
        } else {
            shuffleValue = false;
        }

        long dirtyFlagsFavorite = dirtyFlags & 0x200c00L;
        int previousTint;
        if (dirtyFlagsFavorite != 0) {
            // favoriteValue becomes repeat && favorite. It enables previousButton and picks its tint:
            // white when true, white_alpha_20 otherwise.
            if (!repeatValue) {
                favoriteValue = false;
            }
            if (dirtyFlagsFavorite != 0) {
                dirtyFlags |= favoriteValue ? 576460752303423488L : 288230376151711744L;
            }
            previousTint = ViewDataBinding.getColorFromResource(coverView, favoriteValue ? R.color.white : R.color.white_alpha_20);
        } else {
            previousTint = 0;
            favoriteValue = false;
        }

        long dirtyFlagsVisible = dirtyFlags & 0x200880L;
        int albumVisibility;
        int visibleVisibility;
        if (dirtyFlagsVisible != 0) {
            // notVisible becomes repeat and not visible. Example: repeat true with visible false
            // gives VISIBLE for all three views. Repeat false gives GONE for closeButton and
            // loadingView, and INVISIBLE for albumView, which keeps its space in the layout.
            if (!repeatValue) {
                notVisible = false;
            }
            if (dirtyFlagsVisible != 0) {
                dirtyFlags |= notVisible ? 34393292800L : 17196646400L;
            }
            albumVisibility = notVisible ? View.VISIBLE : View.INVISIBLE;
            visibleVisibility = notVisible ? View.VISIBLE : View.GONE;
        } else {
            albumVisibility = 0;
            visibleVisibility = 0;
        }

        long dirtyFlagsPlaying = dirtyFlags & 0x200802L;
        int favoriteButtonVisibility;
        if (dirtyFlagsPlaying != 0) {
            // playingValue becomes repeat and playing, which shows favoriteButton. Example: repeat
            // true with playing true gives VISIBLE, and either value false gives GONE.
            if (!repeatValue) {
                playingValue = false;
            }
            if (dirtyFlagsPlaying != 0) {
                dirtyFlags |= playingValue ? 549755813888L : 274877906944L;
            }
            favoriteButtonVisibility = playingValue ? View.VISIBLE : View.GONE;
        } else {
            favoriteButtonVisibility = 0;
        }

        // Recomputes notPlaying when repeat and shuffle were both true, so the lyricsButton step
        // below has a current value.
        if ((dirtyFlags & 0x80000000000L) != 0) {
            boolean playingUnboxed = ViewDataBinding.safeUnbox(playing);
            notPlaying = !playingUnboxed;
            if ((dirtyFlags & 0x10000000000000L) != 0) {
                dirtyFlags |= notPlaying ? 0x200000000L : 0x100000000L;
            }
        }

        long dirtyFlagsLyricsButton = dirtyFlags & 0x20080aL;
        int lyricsButtonVisibility;
        if (dirtyFlagsLyricsButton != 0) {
            // lyricsButton shows only for repeat, shuffle and not playing. Example: repeat true,
            // shuffle true and playing false gives VISIBLE. Setting playing to true gives GONE.
            boolean showLyricsButton = shuffleValue ? notPlaying : false;
            if (dirtyFlagsLyricsButton != 0) {
                dirtyFlags |= showLyricsButton ? 2251799813685248L : 1125899906842624L;
            }
            lyricsButtonVisibility = showLyricsButton ? View.VISIBLE : View.GONE;
        } else {
            lyricsButtonVisibility = 0;
        }

        boolean showBoundImage;
        // mboundView18 ends up visible when repeat is false, or when repeat is true and both
        // playing and shuffle are false. Example: repeat true, playing false and shuffle false
        // gives VISIBLE. With playing true it is GONE.
        if ((dirtyFlags & 0x200000000L) != 0) {
            showBoundImage = !ViewDataBinding.safeUnbox(shuffle);
        } else {
            showBoundImage = false;
        }
        // Drops the value unless repeat was true and notPlaying holds, so a stale shuffle reading
        // cannot show the view.
        if ((dirtyFlags & 0x10000000000000L) == 0 || !notPlaying) {
            showBoundImage = false;
        }
        long dirtyFlagsBoundImage = dirtyFlags & 0x20080aL;
        int boundImageVisibility;
        if (dirtyFlagsBoundImage != 0) {
            if (notRepeat) {
                showBoundImage = true;
            }
            if (dirtyFlagsBoundImage != 0) {
                dirtyFlags |= showBoundImage ? 2305843009213693952L : 1152921504606846976L;
            }
            boundImageVisibility = showBoundImage ? View.VISIBLE : View.GONE;
        } else {
            boundImageVisibility = 0;
        }

        if ((dirtyFlags & 0x200880L) != 0) {
            // The two visibility values come from the visible block above, which gives closeButton
            // and loadingView GONE but albumView INVISIBLE.
            closeButton.setVisibility(visibleVisibility);
            loadingView.setVisibility(visibleVisibility);
            albumView.setVisibility(albumVisibility);
        }
        if ((dirtyFlags & 0x200000L) != 0) {
            // No variable feeds these calls, so they run only on a full rebind, such as the first
            // pass after construction.
            TouchHelper.bindViewTouch(nextButton, true);
            TouchHelper.bindViewTouch(loadingView, true);
            TouchHelper.bindViewTouch(previousButton, true);
            TouchHelper.bindViewTouch(closeButton, true);
            TouchHelper.bindViewTouch(toggleMusicButton, true);
            TouchHelper.bindViewTouch(favoriteButton, true);
            TouchHelper.bindViewTouch(lyricsButton, true);
        }
        if ((dirtyFlags & 0x200800L) != 0) {
            // Example: repeat false disables nextButton and playAnimation, hides previousButton,
            // elapsedTimeView, artistView and marqueeTitleView, shows mboundView5, and dims
            // totalTimeView and lyricsView to 0.6.
            nextButton.setEnabled(repeatValue);
            playAnimation.setEnabled(repeatValue);
            previousButton.setVisibility(repeatVisibility);
            mboundView5.setVisibility(notRepeatVisibility);
            elapsedTimeView.setVisibility(repeatVisibility);
            artistView.setVisibility(repeatVisibility);
            marqueeTitleView.setVisibility(repeatVisibility);
            // setImageTintList exists only from API 21 and setAlpha only from API 11, so each call
            // is guarded by its own level check.
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                nextButton.setImageTintList(Converters.convertColorToColorStateList(nextTint));
                playAnimation.setImageTintList(Converters.convertColorToColorStateList(toggleTint));
            }
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                totalTimeView.setAlpha(repeatAlpha);
                lyricsView.setAlpha(repeatAlpha);
            }
        }
        if ((dirtyFlags & 0x200001L) != 0) {
            // A null wrapper, which happens when playNext is null, clears nextButton's handler.
            nextButton.setOnClickListener(playNextClickListener);
        }
        if ((dirtyFlags & 0x200004L) != 0) {
            loadingView.setOnClickListener(toggleMusicClickListener);
        }
        // 0x200c00 covers the favorite and repeat bits, because previousButton's enabled state and tint
        // depend on both.
        if ((dirtyFlags & 0x200c00L) != 0) {
            previousButton.setEnabled(favoriteValue);
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                previousButton.setImageTintList(Converters.convertColorToColorStateList(previousTint));
            }
        }
        if ((dirtyFlags & 0x200020L) != 0) {
            previousButton.setOnClickListener(playPreviousClickListener);
        }
        if ((dirtyFlags & 0x220000L) != 0) {
            closeButton.setOnClickListener(closeClickListener);
        }
        if ((dirtyFlags & 0x200100L) != 0) {
            // Applies the visibility that was computed from lyricsShown, so true hides loopButton.
            loopButton.setVisibility(lyricsShownVisibility);
        }
        if ((dirtyFlags & 0x20080aL) != 0) {
            mboundView18.setVisibility(boundImageVisibility);
            lyricsButton.setVisibility(lyricsButtonVisibility);
        }
        if ((dirtyFlags & 0x204800L) != 0) {
            // Applies toggleEnabled, which is repeat and loading, to toggleMusicButton.
            toggleMusicButton.setEnabled(toggleEnabled);
        }
        if ((dirtyFlags & 0x208000L) != 0) {
            // Sets the progress through SeekBarBindingAdapter, using the unboxed position.
            SeekBarBindingAdapter.setProgress(seekBar, positionValue);
        }
        if ((dirtyFlags & 0x200802L) != 0) {
            favoriteButton.setVisibility(favoriteButtonVisibility);
        }
        if ((dirtyFlags & 0x200040L) != 0) {
            // Each text view takes the variable whose bit is in its mask: title goes to
            // totalTimeView, artist to titleView, lyrics to artistView, subtitle to
            // marqueeTitleView and album to lyricsView.
            TextViewBindingAdapter.setText(totalTimeView, title);
        }
        if ((dirtyFlags & 0x300000L) != 0) {
            TextViewBindingAdapter.setText(titleView, artist);
        }
        if ((dirtyFlags & 0x200010L) != 0) {
            TextViewBindingAdapter.setText(artistView, lyrics);
        }
        if ((dirtyFlags & 0x280000L) != 0) {
            TextViewBindingAdapter.setText(marqueeTitleView, subtitle);
        }
        if ((dirtyFlags & 0x240000L) != 0) {
            TextViewBindingAdapter.setText(lyricsView, album);
        }
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Wraps the playNext listener so it can be cached. setDelegate returns null for a null
     * delegate, so setOnClickListener receives null and the handler is cleared. onClick forwards
     * the click first and then reports it to SensorsDataAutoTrackHelper.
     */
    public static class PlayNextClickListener implements android.view.View.OnClickListener{
        public android.view.View.OnClickListener value;
        public PlayNextClickListener setDelegate(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    /**
     * Works the same way as PlayNextClickListener, for the toggleMusic listener that is set on
     * loadingView.
     */
    public static class ToggleMusicClickListener implements android.view.View.OnClickListener{
        public android.view.View.OnClickListener value;
        public ToggleMusicClickListener setDelegate(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    /**
     * Works the same way as PlayNextClickListener, for closeButton's listener.
     */
    public static class CloseClickListener implements android.view.View.OnClickListener{
        public android.view.View.OnClickListener value;
        public CloseClickListener setDelegate(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    /**
     * Works the same way as PlayNextClickListener, for previousButton's listener.
     */
    public static class PlayPreviousClickListener implements android.view.View.OnClickListener{
        public android.view.View.OnClickListener value;
        public PlayPreviousClickListener setDelegate(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
}
