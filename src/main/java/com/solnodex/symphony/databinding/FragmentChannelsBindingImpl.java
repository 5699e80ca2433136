/*
 * Concrete binding for fragment_channels. The public constructor maps the inflated view tree into
 * an eight-slot array. The private one picks the four typed views out of that array, tags the root
 * and marks the binding dirty. Pending work is the single bit 0x1 in mDirtyFlags, guarded by
 * synchronized(this). The next executeBindings clears it and passes Boolean.TRUE to
 * TouchHelper.bindViewTouch for the image and text views; nothing else is ever bound.
 */
package com.solnodex.symphony.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.solnodex.symphony.R;
import com.solnodex.symphony.helper.TouchHelper;

public class FragmentChannelsBindingImpl extends FragmentChannelsBinding  {

    /**
     * Consulted by mapBindings to put views found by these ids into the listed slots of the
     * binding array.
     */
    public static final SparseIntArray VIEW_ID_INDEX = new SparseIntArray();

    // view ids mapped to their binding indices
    static {
        VIEW_ID_INDEX.put(R.id.fragment_channels_view_3, 3);
        VIEW_ID_INDEX.put(R.id.covers, 4);
        VIEW_ID_INDEX.put(R.id.decorationImage, 5);
        VIEW_ID_INDEX.put(R.id.deepLinkEditText, 6);
        VIEW_ID_INDEX.put(R.id.fragment_channels_view_7, 7);
    }

    /**
     * 0x1 is the only bit this class sets; zero means nothing is waiting to be bound.
     */
    public long mDirtyFlags;

    public FragmentChannelsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, VIEW_ID_INDEX));
    }

    private FragmentChannelsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Slots 0 to 3 are the tagged root, image, text and pager of fragment_channels.
        this(bindingComponent, root, (ConstraintLayout) bindings[0], (ImageView) bindings[1],
                (TextView) bindings[2], (ViewPager2) bindings[3]);
        setRootTag(root);
        // Marks the binding dirty right after construction, so the touch setup runs on the first
        // executeBindings.
        invalidateAll();
    }

    public FragmentChannelsBindingImpl(Object bindingComponent, View root, ConstraintLayout rootLayout,
            ImageView imageView, TextView textView, ViewPager2 viewPager) {
        super(bindingComponent, root, rootLayout, imageView, textView, viewPager);
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1L;
        }
        // Assigning rather than OR-ing is enough because 0x1 is the only bit; requestRebind then
        // schedules executeBindings.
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
    public final boolean setVariable(int bindingIndex, Object variable)  {
        boolean variableSet = true;
            // Returns true for any id and stores nothing; no variable affects what executeBindings
            // does.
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
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock means a rebind requested during this pass sets
            // bits for the next pass instead of being lost.
            mDirtyFlags = 0;
        }
        // Runs only on the pass after invalidateAll; a later pass with flags 0 skips the
        // TouchHelper calls.
        if ((dirtyFlags & 0x1L) != 0) {
            java.lang.Boolean value = java.lang.Boolean.TRUE;
            TouchHelper.bindViewTouch(this.imageView, value);
            TouchHelper.bindViewTouch(this.textView, value);
        }
    }
}
