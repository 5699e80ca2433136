/*
 * Binds the mini-player layout without variables. The constructor hands the five player views to
 * FragmentMiniPlayerBinding, and the only binding work is a one-off touch setup. invalidateAll
 * sets bit 0x1 and requests a rebind. The next executeBindings clears the flags and passes
 * Boolean.TRUE to TouchHelper.bindViewTouch for playerPlayPause and playerTitle.
 */
package com.solnodex.symphony.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnodex.symphony.R;
import com.solnodex.symphony.helper.TouchHelper;
import com.solnodex.symphony.player.widget.LoadingView;
import com.solnodex.symphony.player.widget.MarqueeAndroidTextView;
import com.solnodex.symphony.player.widget.PlayerCoverView;

public class FragmentMiniPlayerBindingImpl extends FragmentMiniPlayerBinding  {

    public static final SparseIntArray VIEW_ID_INDEX = new SparseIntArray();

    // view ids mapped to their binding indices
    static {
        VIEW_ID_INDEX.put(R.id.connectedContainer, 3);
        VIEW_ID_INDEX.put(R.id.ivSelectedAlbumRight, 4);
        VIEW_ID_INDEX.put(R.id.ivDelete, 5);
    }

    /**
     * Zero means no pending work; 0x1 is the only bit used.
     */
    public long mDirtyFlags;

    public FragmentMiniPlayerBindingImpl(Object bindingComponent, View root, PlayerCoverView playerCover,
            ImageView playPauseImage, LoadingView loadingView, TextView contentText,
            MarqueeAndroidTextView titleText) {
        // Does not call invalidateAll, so the touch setup waits until something requests a full
        // rebind.
        super(bindingComponent, root, playerCover, playPauseImage, loadingView, contentText, titleText);
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1L;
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
    public final boolean setVariable(int bindingIndex, Object variable)  {
        boolean variableSet = true;
            // Returns true for any id and stores nothing.
            return variableSet;
    }

    @Override
    public final boolean onFieldChange(int bindingIndex, Object localFieldBoxed, int internalBoxedFieldId)  {
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock so a request made during this pass is kept
        // for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            java.lang.Boolean value = java.lang.Boolean.TRUE;
            TouchHelper.bindViewTouch(this.playerPlayPause, value);
            TouchHelper.bindViewTouch(this.playerTitle, value);
        }
    }
}
