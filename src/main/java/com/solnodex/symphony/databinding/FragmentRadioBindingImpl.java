/*
 * Binds fragment_radio. The public constructor maps the view tree into an 18-slot array, and the
 * private one hands ten slots to FragmentRadioBinding, keeps slot 5 as cardFrame, clears tags and
 * invalidates. setTitle, setSubtitle and setOnClickToggle store a value, OR in bits 0x1, 0x4 and
 * 0x8, notify and request a rebind; invalidateAll sets 0x10. executeBindings writes the title into
 * now and the subtitle into headerText, and sets one RadioClickHolder on both frameContainer and
 * cardFrame. On a full refresh it also enables barLast, disables barStart and sets up touch on
 * cardFrame.
 */
package com.solnodex.symphony.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.solnodex.symphony.R;
import com.solnodex.symphony.helper.TouchHelper;
import com.solnodex.symphony.player.widget.PlayerCoverView;
import com.google.android.material.imageview.ShapeableImageView;

import listeners.RadioClickHolder;

public class FragmentRadioBindingImpl extends FragmentRadioBinding  {

    /**
     * mapBindings places views found by these ids into slots 7 to 17.
     */
    public static final SparseIntArray VIEW_ID_INDEX = new SparseIntArray();

    // view ids mapped to their binding indices
    static {
        VIEW_ID_INDEX.put(R.id.fragment_classification_view_7, 7);
        VIEW_ID_INDEX.put(R.id.fragment_radio_view_8, 8);
        VIEW_ID_INDEX.put(R.id.fragment_radio_view_9, 9);
        VIEW_ID_INDEX.put(R.id.fragment_classification_view_9, 10);
        VIEW_ID_INDEX.put(R.id.fragment_classification_view_8, 11);
        VIEW_ID_INDEX.put(R.id.codi, 12);
        VIEW_ID_INDEX.put(R.id.fragment_classification_view_20, 13);
        VIEW_ID_INDEX.put(R.id.ivSelectedPreview, 14);
        VIEW_ID_INDEX.put(R.id.fragment_radio_view_15, 15);
        VIEW_ID_INDEX.put(R.id.fragment_radio_view_16, 16);
        VIEW_ID_INDEX.put(R.id.ivDrag, 17);
    }

    /**
     * Made on the first pass with a non-null listener and reused after, so frameContainer and
     * cardFrame share one holder.
     */
    public RadioClickHolder clickHolder;
    /**
     * The -1 initial value is replaced by 0x10 when the constructor calls invalidateAll.
     */
    public long mDirtyFlags = -1L;
    /**
     * The slot 5 view, kept only by this class; it receives the click holder and the touch setup.
     */
    public final FrameLayout cardFrame;

    public FragmentRadioBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, null, VIEW_ID_INDEX));
    }

    private FragmentRadioBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Fields are filled by slot position: rootLayout 8, barLast 3, barStart 4, coverLeft 16,
        // coverRight 15, frameContainer 6, headerSubText 17, headerText 1, last 14, now 2.
        super(bindingComponent, root
            , (ConstraintLayout) bindings[8]
            , (ImageView) bindings[3]
            , (ImageView) bindings[4]
            , (PlayerCoverView) bindings[16]
            , (PlayerCoverView) bindings[15]
            , (FrameLayout) bindings[6]
            , (TextView) bindings[17]
            , (TextView) bindings[1]
            , (TextView) bindings[14]
            , (TextView) bindings[2]
            );
        // the remaining mapped views are only type-checked, not kept
        ImageView imageView12 = (ImageView) bindings[12];
        ImageView imageView13 = (ImageView) bindings[13];
        LinearLayout linearLayout7 = (LinearLayout) bindings[7];
        ImageView imageView11 = (ImageView) bindings[11];
        ShapeableImageView shapeableImageView10 = (ShapeableImageView) bindings[10];
        FrameLayout frameLayout9 = (FrameLayout) bindings[9];
        // Clears the tags on the views this binding keeps, after mapBindings has used them for
        // lookup.
        this.barLast.setTag(null);
        this.barStart.setTag(null);
        this.frameContainer.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.cardFrame = (FrameLayout) bindings[5];
        this.cardFrame.setTag(null);
        this.headerText.setTag(null);
        this.now.setTag(null);
        // setRootTag marks the root so this binding can be found again from its view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void setTitle(@Nullable java.lang.String TitleValue) {
        this.mTitleValue = TitleValue;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Title and subtitle use property ids 29 and 30, the same ids setVariable checks.
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    @Override
    public final void setSubtitle(@Nullable java.lang.String SubtitleValue) {
        this.mSubtitleValue = SubtitleValue;
        synchronized(this) {
            // The subtitle takes bit 0x4; bit 0x2 is not set by any method here.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Override
    public void setOnClickToggle(@Nullable android.view.View.OnClickListener OnClickToggle) {
        this.mOnClickToggle = OnClickToggle;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // This overwrites pending bits, but 0x10 is in every mask executeBindings tests
                // (0x11, 0x14, 0x18), so every view is still refreshed.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Ids are 29 title, 30 subtitle and 20 click toggle. Id 15 is cast to Boolean and
        // otherwise dropped, so a non-Boolean value there throws ClassCastException. Any other id
        // returns false.
        if (29 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (15 == variableId) {
            // accepted, but not bound to any view
            java.lang.Boolean value = (java.lang.Boolean) variable;
        }
        else if (30 == variableId) {
            setSubtitle((java.lang.String) variable);
        }
        else if (20 == variableId) {
            setOnClickToggle((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final boolean onFieldChange(int bindingIndex, Object localFieldBoxed, int internalBoxedFieldId)  {
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock so a setter called during this pass
            // leaves its bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String primaryText = mTitleValue;
        java.lang.String secondaryText = mSubtitleValue;
        android.view.View.OnClickListener onClickToggle = mOnClickToggle;
        RadioClickHolder clickBindingPlayVisibleClickBindingViewListener = null;

        // Example: after setOnClickToggle(l) the flags are 0x8; 0x8 & 0x18 is nonzero and l is
        // non-null, so the holder is created or reused with listener l.
        if (((dirtyFlags & 0x18L) != 0) && (onClickToggle != null)) {
            // the holder is created once and reused on later rebinds
            clickBindingPlayVisibleClickBindingViewListener = clickHolder;
            if (clickBindingPlayVisibleClickBindingViewListener == null) {
                clickBindingPlayVisibleClickBindingViewListener = new RadioClickHolder();
                clickHolder = clickBindingPlayVisibleClickBindingViewListener;
            }
            clickBindingPlayVisibleClickBindingViewListener.listener = onClickToggle;
        }
        // Setup run only on a full refresh after invalidateAll.
        if ((dirtyFlags & 0x10L) != 0) {
            this.barLast.setEnabled(true);
            this.barStart.setEnabled(false);
            TouchHelper.bindViewTouch(this.cardFrame, java.lang.Boolean.TRUE);
        }
        // A null listener leaves the local null, which removes the click handler from both views.
        if ((dirtyFlags & 0x18L) != 0) {
            this.frameContainer.setOnClickListener(clickBindingPlayVisibleClickBindingViewListener);
            this.cardFrame.setOnClickListener(clickBindingPlayVisibleClickBindingViewListener);
        }
        // Example: setTitle alone gives 0x1, which passes 0x11 but not 0x14, so only now is
        // rewritten.
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(this.now, primaryText);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(this.headerText, secondaryText);
        }
    }
}
