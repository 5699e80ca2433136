/*
 * Binds fragment_classification. Three strings and a click listener flow from setVariable or the
 * typed setters into fields. Each setter ORs its own bit into mDirtyFlags and requests a rebind,
 * and executeBindings later pushes only the changed values into the views. The bits are 0x1
 * primary text, 0x2 tertiary, 0x4 secondary, 0x8 click listener, and 0x10, a full refresh set by
 * invalidateAll that also runs one-time view setup. The listener is wrapped in a ToggleClickHolder
 * kept in clickHolder, so a rebind swaps the inner listener rather than making a new wrapper.
 */
package com.solnodex.symphony.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.solnodex.symphony.R;
import com.solnodex.symphony.helper.TouchHelper;
import com.google.android.material.imageview.ShapeableImageView;

import listeners.ToggleClickHolder;

public class FragmentClassificationBindingImpl extends FragmentClassificationBinding  {

    /**
     * mapBindings uses this to put views found by these ids into slots 7 to 24 of the 25-slot
     * array.
     */
    public static final SparseIntArray VIEW_ID_INDEX = new SparseIntArray();

    // view ids mapped to their binding indices
    static {
        VIEW_ID_INDEX.put(R.id.fragment_classification_view_7, 7);
        VIEW_ID_INDEX.put(R.id.fragment_classification_view_8, 8);
        VIEW_ID_INDEX.put(R.id.fragment_classification_view_9, 9);
        VIEW_ID_INDEX.put(R.id.contentBottomSpace, 10);
        VIEW_ID_INDEX.put(R.id.fragment_classification_view_11, 11);
        VIEW_ID_INDEX.put(R.id.fragment_classification_view_12, 12);
        VIEW_ID_INDEX.put(R.id.fragment_classification_view_13, 13);
        VIEW_ID_INDEX.put(R.id.fragment_classification_view_14, 14);
        VIEW_ID_INDEX.put(R.id.coordinator, 15);
        VIEW_ID_INDEX.put(R.id.fragment_classification_view_16, 16);
        VIEW_ID_INDEX.put(R.id.connectSpeakerWifiFragment, 17);
        VIEW_ID_INDEX.put(R.id.connect, 18);
        VIEW_ID_INDEX.put(R.id.codi, 19);
        VIEW_ID_INDEX.put(R.id.fragment_classification_view_20, 20);
        VIEW_ID_INDEX.put(R.id.fragment_classification_view_21, 21);
        VIEW_ID_INDEX.put(R.id.iv_action, 22);
        VIEW_ID_INDEX.put(R.id.ivDown, 23);
        VIEW_ID_INDEX.put(R.id.contentContainer, 24);
    }

    /**
     * Created on the first pass with a non-null listener and reused afterwards; only its listener
     * field changes.
     */
    public ToggleClickHolder clickHolder;
    /**
     * Holds the bit set described above; within this class it is read and written only inside
     * synchronized(this).
     */
    public long mDirtyFlags;

    public FragmentClassificationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, null, VIEW_ID_INDEX));
    }

    private FragmentClassificationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Slots 1 to 20 are the views tagged binding_1 to binding_20, in the constructor's order.
        this(bindingComponent, root, (FrameLayout) bindings[1],
                (ImageView) bindings[2],
                (ImageView) bindings[3],
                (ImageView) bindings[4],
                (ImageView) bindings[5],
                (ImageView) bindings[6],
                (ImageView) bindings[7],
                (ImageView) bindings[8],
                (ImageView) bindings[9],
                (CardView) bindings[10],
                (ShapeableImageView) bindings[11],
                (ImageView) bindings[12],
                (ConstraintLayout) bindings[13],
                (ImageFilterView) bindings[14],
                (View) bindings[15],
                (TextView) bindings[16],
                (TextView) bindings[17],
                (TextView) bindings[18],
                (TextView) bindings[19],
                (TextView) bindings[20]);
        setRootTag(root);
        // Sets 0x10, so the first executeBindings runs the setup block and writes every text and
        // the listener even if no setter has run.
        invalidateAll();
    }

    public FragmentClassificationBindingImpl(Object bindingComponent, View root, FrameLayout bottomContainer,
            ImageView backgroundImage, ImageView badgeIcon, ImageView favoriteIcon, ImageView imageView,
            ImageView nextIcon, ImageView pauseIcon, ImageView playIcon, ImageView previousIcon,
            CardView cover, ShapeableImageView albumArt, ImageView shareIcon, ConstraintLayout contentLayout,
            ImageFilterView contentBackground, View separator, TextView headerText, TextView primaryText,
            TextView secondaryText, TextView tertiaryText, TextView footerText) {
        super(bindingComponent, root, bottomContainer, backgroundImage, badgeIcon, favoriteIcon, imageView,
                nextIcon, pauseIcon, playIcon, previousIcon, cover, albumArt, shareIcon, contentLayout,
                contentBackground, separator, headerText, primaryText, secondaryText, tertiaryText, footerText);
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Plain assignment can drop pending setter bits, but 0x10 is in every mask
                // executeBindings tests (0x11, 0x12, 0x14, 0x18), so every view is still
                // refreshed.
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
        // Variable ids are 29 primary, 1 tertiary, 30 secondary and 20 click toggle. Any other id
        // returns false, so the caller knows it was not handled. A value of the wrong type throws
        // ClassCastException.
        if (29 == variableId) {
            setPrimaryText((java.lang.String) variable);
        }
        else if (1 == variableId) {
            setTertiaryText((java.lang.String) variable);
        }
        else if (30 == variableId) {
            setSecondaryText((java.lang.String) variable);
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
    public final void setPrimaryText(@Nullable java.lang.String PrimaryValue) {
        this.mPrimaryValue = PrimaryValue;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Informs property callbacks registered for id 29 before the rebind is scheduled.
        notifyPropertyChanged(29);
        // requestRebind batches work, so several setters in a row lead to one executeBindings that
        // sees all their bits.
        super.requestRebind();
    }
    @Override
    public final void setTertiaryText(@Nullable java.lang.String TertiaryValue) {
        this.mTertiaryValue = TertiaryValue;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public final void setSecondaryText(@Nullable java.lang.String SecondaryValue) {
        this.mSecondaryValue = SecondaryValue;
        synchronized(this) {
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
    public final boolean onFieldChange(int bindingIndex, Object localFieldBoxed, int internalBoxedFieldId)  {
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter called during this pass leaves
            // its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String primaryText = mPrimaryValue;
        java.lang.String tertiaryText = mTertiaryValue;
        java.lang.String secondaryText = mSecondaryValue;
        android.view.View.OnClickListener onClickToggle = mOnClickToggle;
        ToggleClickHolder clickBindingViewListener = null;

        // Runs only when the listener changed or a full refresh is pending, and only for a
        // non-null listener; otherwise the local stays null. Example: setOnClickToggle(l) gives
        // flags 0x8; 0x8 & 0x18 is nonzero, so the holder is made or reused and its listener set
        // to l.
        if (((dirtyFlags & 0x18L) != 0) && (onClickToggle != null)) {
            // the holder is created once and reused on later rebinds
            clickBindingViewListener = clickHolder;
            if (clickBindingViewListener == null) {
                clickBindingViewListener = new ToggleClickHolder();
                clickHolder = clickBindingViewListener;
            }
            clickBindingViewListener.listener = onClickToggle;
        }
        // One-time setup, reached only after invalidateAll: touch handling on bottomContainer,
        // imageView disabled, nextIcon enabled.
        if ((dirtyFlags & 0x10L) != 0) {
            TouchHelper.bindViewTouch(this.bottomContainer, java.lang.Boolean.TRUE);
            this.imageView.setEnabled(false);
            this.nextIcon.setEnabled(true);
        }
        // If the listener was set to null, the local is still null here, and
        // setOnClickListener(null) removes the previous holder from bottomContainer.
        if ((dirtyFlags & 0x18L) != 0) {
            this.bottomContainer.setOnClickListener(clickBindingViewListener);
        }
        // Example: after only setPrimaryText the flags are 0x1. 0x1 & 0x11 is nonzero, while 0x1 &
        // 0x14 and 0x1 & 0x12 are 0, so only primaryText is rewritten.
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(this.primaryText, primaryText);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(this.secondaryText, secondaryText);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.tertiaryText, tertiaryText);
        }
    }
}
