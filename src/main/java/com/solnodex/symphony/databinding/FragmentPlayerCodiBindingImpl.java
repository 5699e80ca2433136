/*
 * Implements the player fragment binding by turning setter calls into bits of a shared dirty-flag
 * word and applying only the affected view updates on the next rebind. Each setter stores its
 * value, ORs its bit into mDirtyFlags under the object lock, notifies property callbacks and calls
 * requestRebind. executeBindings later swaps the flags out, reads every stored value, derives tint
 * colors, a volume icon and wrapped click listeners, then writes to the views whose bits were set.
 * Bit 0x2000 is set by invalidateAll, which the constructor calls, and is part of every mask, so a
 * full rebind refreshes everything. The two nested listener classes forward clicks and report them
 * to the analytics auto-track helper.
 */
package com.solnodex.symphony.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.solnodex.symphony.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import com.solnodex.symphony.helper.TouchHelper;

public class FragmentPlayerCodiBindingImpl extends FragmentPlayerCodiBinding  {

    /**
     * The layout has no include tags, so mapBindings receives no included-layout table.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 13 to 27 of the bindings array; these views have ids but no bound
     * expressions, while slots 0 to 12 hold the views that carry expressions.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_bg, 13);
        sViewsWithIds.put(R.id.iv_third_platform, 14);
        sViewsWithIds.put(R.id.iv_cover, 15);
        sViewsWithIds.put(R.id.tv_third_platform, 16);
        sViewsWithIds.put(R.id.resourceDesc, 17);
        sViewsWithIds.put(R.id.noPlayTitle, 18);
        sViewsWithIds.put(R.id.iv_preset, 19);
        sViewsWithIds.put(R.id.collectStatus, 20);
        sViewsWithIds.put(R.id.downloadStatus, 21);
        sViewsWithIds.put(R.id.downloadingProgress, 22);
        sViewsWithIds.put(R.id.downloadingAnim, 23);
        sViewsWithIds.put(R.id.collectAnim, 24);
        sViewsWithIds.put(R.id.progress, 25);
        sViewsWithIds.put(R.id.tv_volume_title, 26);
        sViewsWithIds.put(R.id.sb_volume, 27);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Wrapper listeners are created on the first non-null listener and then reused, so later
     * passes only change the wrapped target instead of allocating a new object.
     */
    @Nullable
    public com.solnodex.symphony.databinding.FragmentPlayerCodiBindingImpl.CloseClickListener mCloseListenerOnClickAndroidViewViewOnClickListener;
    @Nullable
    public com.solnodex.symphony.databinding.FragmentPlayerCodiBindingImpl.PlayModeClickListener mOnClickPlayModeOnClickAndroidViewViewOnClickListener;

    public FragmentPlayerCodiBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 is the slot count: indices 0 to 12 for the views with bound expressions and 13 to 27
        // for the id-only views in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    public FragmentPlayerCodiBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the observable-field count, so no observable objects are tracked. Each cast
        // slot feeds the base constructor parameter in the same position, so reordering these
        // lines would assign views to the wrong fields or fail a cast.
        super(bindingComponent, root, 0
            , (com.airbnb.lottie.LottieAnimationView) bindings[24]
            , (android.view.View) bindings[20]
            , (android.widget.ImageView) bindings[21]
            , (com.airbnb.lottie.LottieAnimationView) bindings[23]
            , (com.dinuscxj.progressbar.CircleProgressBar) bindings[22]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (com.solnodex.symphony.player.widget.PlayerCoverView) bindings[13]
            , (android.widget.ImageView) bindings[1]
            , (com.solnodex.symphony.player.widget.PlayerCoverView) bindings[15]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[8]
            , (com.solnodex.symphony.player.widget.PlayerSeekBar) bindings[25]
            , (android.widget.TextView) bindings[17]
            , (android.widget.SeekBar) bindings[27]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[16]
            , (com.solnodex.symphony.player.widget.MarqueeAndroidTextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[26]
            );
        // Slots 0 to 12 were located through their binding tags; those tags are cleared now that
        // the views are mapped.
        this.ivCollect.setTag(null);
        this.ivController.setTag(null);
        this.ivDownload.setTag(null);
        this.ivFloatClose.setTag(null);
        this.ivVolume.setTag(null);
        // The root ConstraintLayout sits in slot 0 and has no field in the base class, so it is
        // kept here.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.playMode.setTag(null);
        this.tvDesc.setTag(null);
        this.tvDuration.setTag(null);
        this.tvPresetName.setTag(null);
        this.tvSubTitle.setTag(null);
        this.tvTitle.setTag(null);
        this.tvTitleLoading.setTag(null);
        // setRootTag tags the root with this binding so it can be looked up from the view;
        // invalidateAll then marks a full rebind so the first pass writes every bound view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, since 0x2000 alone makes every mask in
                // executeBindings match. The field initializer sets all ones, but it runs before
                // the constructor body, so after construction the word is exactly 0x2000.
                mDirtyFlags = 0x2000L;
        }
        // Schedules the pass instead of running it; executePendingBindings can force it to run
        // immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including the full-rebind bit, so this stays true from
            // construction until executeBindings swaps the word to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches on the same ids each setter passes to notifyPropertyChanged. An unknown id
        // returns false and changes nothing, while a value of the wrong type throws
        // ClassCastException at the cast.
        boolean variableSet = true;
        if (1 == variableId) {
            setPlaying((java.lang.Boolean) variable);
        }
        else if (24 == variableId) {
            setDescription((java.lang.String) variable);
        }
        else if (8 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (9 == variableId) {
            setVolume((java.lang.Integer) variable);
        }
        else if (2 == variableId) {
            setCollected((java.lang.Boolean) variable);
        }
        else if (19 == variableId) {
            setOnClickPlayMode((android.view.View.OnClickListener) variable);
        }
        else if (3 == variableId) {
            setDownloaded((java.lang.Boolean) variable);
        }
        else if (10 == variableId) {
            setSubtitle((java.lang.String) variable);
        }
        else if (4 == variableId) {
            setCloseListener((android.view.View.OnClickListener) variable);
        }
        else if (12 == variableId) {
            setSourceName((java.lang.String) variable);
        }
        else if (25 == variableId) {
            setLiked((java.lang.Boolean) variable);
        }
        else if (26 == variableId) {
            setMarqueeText((java.lang.String) variable);
        }
        else if (11 == variableId) {
            setDurationText((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPlaying(@Nullable java.lang.Boolean Playing) {
        // The value is stored before its bit is set, so a pass triggered by the bit reads the new
        // value.
        this.mIsPlaying = Playing;
        synchronized(this) {
            // Each of the 13 setters owns a single bit from 0x1 to 0x1000, and executeBindings
            // tests that bit together with 0x2000.
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged reports the id to registered callbacks; requestRebind then
        // schedules executeBindings rather than running it, so several setter calls in a row
        // normally collapse into one pass.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setDescription(@Nullable java.lang.String Description) {
        this.mDescription = Description;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setVolume(@Nullable java.lang.Integer Volume) {
        // Null is kept as is; executeBindings unboxes it to 0, so an unset volume shows the muted
        // icon.
        this.mVolume = Volume;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setCollected(@Nullable java.lang.Boolean IsCollected) {
        this.mIsCollected = IsCollected;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setOnClickPlayMode(@Nullable android.view.View.OnClickListener OnClickPlayMode) {
        this.mOnClickPlayMode = OnClickPlayMode;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setDownloaded(@Nullable java.lang.Boolean IsDownloaded) {
        this.mIsDownloaded = IsDownloaded;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setSubtitle(@Nullable java.lang.String Subtitle) {
        this.mSubtitle = Subtitle;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setCloseListener(@Nullable android.view.View.OnClickListener CloseListener) {
        this.mCloseListener = CloseListener;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setSourceName(@Nullable java.lang.String SourceName) {
        this.mSourceName = SourceName;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setLiked(@Nullable java.lang.Boolean IsLiked) {
        this.mIsLiked = IsLiked;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Override
    public void setMarqueeText(@Nullable java.lang.String MarqueeText) {
        this.mMarqueeText = MarqueeText;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setDurationText(@Nullable java.lang.String DurationText) {
        this.mDurationText = DurationText;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * With no observable local fields registered, there is no field change to react to, so no
     * rebind is ever requested from here.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock; a setter that runs during this pass sets a
        // fresh bit and schedules another rebind, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read into a local once, and the rest of the pass uses only these
        // locals.
        java.lang.Boolean isPlaying = mIsPlaying;
        java.lang.String description = mDescription;
        java.lang.String title = mTitle;
        java.lang.Integer volume = mVolume;
        java.lang.Boolean isCollected = mIsCollected;
        android.view.View.OnClickListener onClickPlayMode = mOnClickPlayMode;
        java.lang.Boolean isDownloaded = mIsDownloaded;
        java.lang.String subtitle = mSubtitle;
        android.view.View.OnClickListener closeListener = mCloseListener;
        java.lang.String sourceName = mSourceName;
        java.lang.Boolean isLiked = mIsLiked;
        java.lang.String marqueeText = mMarqueeText;
        java.lang.String durationText = mDurationText;
        // Derived values start at 0, null or false; each is computed only inside the block whose
        // mask matched and used only by view writes guarded by the same mask.
        int playControllerColor = 0;
        android.graphics.drawable.Drawable volumeIcon = null;
        boolean isCollectedSafeUnboxIsCollected = false;
        int collectColor = 0;
        com.solnodex.symphony.databinding.FragmentPlayerCodiBindingImpl.PlayModeClickListener onClickPlayModeOnClickAndroidViewViewOnClickListener = null;
        boolean isDownloadedSafeUnboxIsDownloaded = false;
        int downloadColor = 0;
        com.solnodex.symphony.databinding.FragmentPlayerCodiBindingImpl.CloseClickListener closeListenerOnClickAndroidViewViewOnClickListener = null;
        boolean isLikedSafeUnboxIsLiked = false;
        int playModeColor = 0;
        boolean isPlayingSafeUnboxIsPlaying = false;

        // Mask 0x2001 is the playing bit plus the full-rebind bit. Example: setPlaying(true) sets
        // 0x1, and 0x1 & 0x2001 is non-zero, so the controller tint becomes R.color.white; null or
        // false unboxes to false and gives R.color.white_alpha_20.
        if ((dirtyFlags & 0x2001L) != 0) {



                    // read isPlaying.booleanValue()
                    isPlayingSafeUnboxIsPlaying = androidx.databinding.ViewDataBinding.safeUnbox(isPlaying);
            if((dirtyFlags & 0x2001L) != 0) {
                if(isPlayingSafeUnboxIsPlaying) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
            }


                    // read isPlaying.booleanValue() ? @color/white : @color/white_alpha_20
                    playControllerColor = isPlayingSafeUnboxIsPlaying ? getColorFromResource(ivController, R.color.white) : getColorFromResource(ivController, R.color.white_alpha_20);
        }
        // Example: setVolume(0) or a null volume unboxes to 0 and picks ic_volume_off; any other
        // value, including a negative one, picks ic_volume_on. AppCompatResources resolves the
        // drawable with the volume view's context, so vector drawables also load on older
        // platforms.
        if ((dirtyFlags & 0x2008L) != 0) {



                    // read safeUnbox(volume)
                    int volumeUnboxVolume = 0;
                    // read safeUnbox(volume) == 0
                    boolean volumeUnboxVolume0AndroidWidgetDiff = false;
                    // read safeUnbox(volume)
                    volumeUnboxVolume = androidx.databinding.ViewDataBinding.safeUnbox(volume);
                    // read safeUnbox(volume) == 0
                    volumeUnboxVolume0AndroidWidgetDiff = (volumeUnboxVolume) == (0);
            if((dirtyFlags & 0x2008L) != 0) {
                if(volumeUnboxVolume0AndroidWidgetDiff) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }


                    // read safeUnbox(volume) == 0 ? @drawable/ic_volume_off : @drawable/ic_volume_on
                    volumeIcon = volumeUnboxVolume0AndroidWidgetDiff ? androidx.appcompat.content.res.AppCompatResources.getDrawable(ivVolume.getContext(), androidx.databinding.ViewDataBinding.safeUnbox(com.solnodex.symphony.R.drawable.ic_volume_off)) : androidx.appcompat.content.res.AppCompatResources.getDrawable(ivVolume.getContext(), androidx.databinding.ViewDataBinding.safeUnbox(com.solnodex.symphony.R.drawable.ic_volume_on));
        }
        // Collected state drives both the tint chosen here and, further down, whether ivCollect is
        // enabled; false disables the button and gives it white_alpha_20.
        if ((dirtyFlags & 0x2010L) != 0) {



                    // read isCollected.booleanValue()
                    isCollectedSafeUnboxIsCollected = androidx.databinding.ViewDataBinding.safeUnbox(isCollected);
            if((dirtyFlags & 0x2010L) != 0) {
                if(isCollectedSafeUnboxIsCollected) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }


                    // read isCollected.booleanValue() ? @color/white : @color/white_alpha_20
                    collectColor = isCollectedSafeUnboxIsCollected ? getColorFromResource(ivCollect, R.color.white) : getColorFromResource(ivCollect, R.color.white_alpha_20);
        }
        // Both conditions are needed. With a null listener the local stays null, and the later
        // setOnClickListener call then removes any earlier listener from playMode. Otherwise the
        // cached wrapper is created once and setValue swaps its target.
        if (((dirtyFlags & 0x2020L) != 0) && (onClickPlayMode != null)) {
            onClickPlayModeOnClickAndroidViewViewOnClickListener = (((mOnClickPlayModeOnClickAndroidViewViewOnClickListener == null) ? (mOnClickPlayModeOnClickAndroidViewViewOnClickListener = new PlayModeClickListener()) : mOnClickPlayModeOnClickAndroidViewViewOnClickListener).setValue(onClickPlayMode));
        }
        // A null download state unboxes to false, which disables ivDownload and picks
        // white_alpha_20.
        if ((dirtyFlags & 0x2040L) != 0) {



                    // read isDownloaded.booleanValue()
                    isDownloadedSafeUnboxIsDownloaded = androidx.databinding.ViewDataBinding.safeUnbox(isDownloaded);
            if((dirtyFlags & 0x2040L) != 0) {
                if(isDownloadedSafeUnboxIsDownloaded) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }


                    // read isDownloaded.booleanValue() ? @color/white : @color/white_alpha_20
                    downloadColor = isDownloadedSafeUnboxIsDownloaded ? getColorFromResource(ivDownload, R.color.white) : getColorFromResource(ivDownload, R.color.white_alpha_20);
        }
        // Same wrapping for the close listener; the wrapper is kept in its field so later passes
        // reuse it.
        if (((dirtyFlags & 0x2100L) != 0) && (closeListener != null)) {
            closeListenerOnClickAndroidViewViewOnClickListener = (((mCloseListenerOnClickAndroidViewViewOnClickListener == null) ? (mCloseListenerOnClickAndroidViewViewOnClickListener = new CloseClickListener()) : mCloseListenerOnClickAndroidViewViewOnClickListener).setValue(closeListener));
        }
        if ((dirtyFlags & 0x2400L) != 0) {



                    // read isLiked.booleanValue()
                    isLikedSafeUnboxIsLiked = androidx.databinding.ViewDataBinding.safeUnbox(isLiked);
            if((dirtyFlags & 0x2400L) != 0) {
                if(isLikedSafeUnboxIsLiked) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }


                    // read isLiked.booleanValue() ? @color/white : @color/white_alpha_20
                    playModeColor = isLikedSafeUnboxIsLiked ? getColorFromResource(playMode, R.color.white) : getColorFromResource(playMode, R.color.white_alpha_20);
        }
        // View writes come after all derivations and use the same masks, so a view is touched only
        // when one of its inputs changed or on a full rebind.
        if ((dirtyFlags & 0x2010L) != 0) {

            this.ivCollect.setEnabled(isCollectedSafeUnboxIsCollected);
            // setImageTintList exists only from API 21, so older builds keep the untinted image
            // while the enabled state still updates.
            if(getBuildSdkInt() >= 21) {
                this.ivCollect.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(collectColor));
            }
        }
        if ((dirtyFlags & 0x2001L) != 0) {

            if(getBuildSdkInt() >= 21) {
                this.ivController.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(playControllerColor));
            }
        }
        if ((dirtyFlags & 0x2040L) != 0) {

            this.ivDownload.setEnabled(isDownloadedSafeUnboxIsDownloaded);
            if(getBuildSdkInt() >= 21) {
                this.ivDownload.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(downloadColor));
            }
        }
        // Mask 0x2000 alone: the touch setup takes constant arguments, so it runs only on a full
        // rebind, not on any variable change.
        if ((dirtyFlags & 0x2000L) != 0) {

            TouchHelper.bindModelTouch(this.ivFloatClose, true);
        }
        // The local is null when no close listener is set, so this call then clears ivFloatClose's
        // click listener.
        if ((dirtyFlags & 0x2100L) != 0) {

            this.ivFloatClose.setOnClickListener(closeListenerOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x2008L) != 0) {

            // The drawable is set again on every pass that matches this mask, even when the same
            // icon is chosen again.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivVolume, volumeIcon);
        }
        if ((dirtyFlags & 0x2400L) != 0) {

            this.playMode.setEnabled(isLikedSafeUnboxIsLiked);
            if(getBuildSdkInt() >= 21) {
                this.playMode.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(playModeColor));
            }
        }
        if ((dirtyFlags & 0x2020L) != 0) {

            // The same wrapper object may be set again on later passes; only the target inside it
            // changed in setValue.
            this.playMode.setOnClickListener(onClickPlayModeOnClickAndroidViewViewOnClickListener);
        }
        // Each text write runs only when its variable's bit or the full-rebind bit is set; a null
        // string is passed straight to the text adapter.
        if ((dirtyFlags & 0x2004L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDesc, title);
        }
        if ((dirtyFlags & 0x2080L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDuration, subtitle);
        }
        if ((dirtyFlags & 0x2002L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubTitle, description);
        }
        // 0x3000 is durationText's bit 0x1000 plus the full-rebind bit 0x2000.
        if ((dirtyFlags & 0x3000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPresetName, durationText);
        }
        if ((dirtyFlags & 0x2800L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, marqueeText);
        }
        if ((dirtyFlags & 0x2200L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitleLoading, sourceName);
        }
    }
    // dirty flags: bits 0-12 mark changed variables, bit 13 requests a full rebind
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * onClick calls the wrapped listener first and then reports the view to the analytics
     * auto-track helper, so if the callback throws, the click is not reported.
     */
    public static class CloseClickListener implements android.view.View.OnClickListener {
        public android.view.View.OnClickListener value;
        public com.solnodex.symphony.databinding.FragmentPlayerCodiBindingImpl.CloseClickListener setValue(android.view.View.OnClickListener value) {
            this.value = value;
            // Returning null for a null target lets executeBindings pass the result straight to
            // setOnClickListener, which clears the listener instead of installing a wrapper with
            // nothing to call.
            return value == null ? null : this;        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    /**
     * Same forwarding and reporting as CloseClickListener, used for the playMode button.
     */
    public static class PlayModeClickListener implements android.view.View.OnClickListener {
        public android.view.View.OnClickListener value;
        public com.solnodex.symphony.databinding.FragmentPlayerCodiBindingImpl.PlayModeClickListener setValue(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
}
