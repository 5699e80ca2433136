/*
 * Wraps the view_album_details_loading layout, whose LinearLayout root is the only view the
 * binding keeps. inflate loads the layout, optionally adds it to a parent, and calls bind. bind
 * checks only that rootView is not null before casting it.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ViewAlbumDetailsLoadingBinding implements ViewBinding {

    /**
     * root view of {@link ViewAlbumDetailsLoadingBinding}
     **/
    @NonNull
    public final LinearLayout root;
    public ViewAlbumDetailsLoadingBinding(@NonNull LinearLayout rootView) {
        this.root = rootView;
    }
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
    @NonNull
    public static ViewAlbumDetailsLoadingBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    @NonNull
    public static ViewAlbumDetailsLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached; if a parent is given, it only provides LayoutParams.
        final View root = inflater.inflate(R.layout.view_album_details_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ViewAlbumDetailsLoadingBinding.bind(root);
    }
    @NonNull
    public static ViewAlbumDetailsLoadingBinding bind(@NonNull View rootView) {
                if (rootView != null) {
            // The cast requires the root to be a LinearLayout. No child IDs are looked up.
            return new ViewAlbumDetailsLoadingBinding((LinearLayout) rootView);
        }
        // Reached only for a null rootView, and reports the parameter name.
        CastErrorThrower.throwError("rootView");
        return null;
    }
}
