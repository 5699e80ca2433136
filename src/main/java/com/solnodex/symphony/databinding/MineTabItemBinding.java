/*
 * Wraps the mine_tab_item layout, whose root is itself a DynaTextView, so the binding holds that
 * single view under two names. inflate loads the layout, optionally adds it to a parent, then
 * passes it to bind. bind does no ID lookup, only a null check and a cast.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class MineTabItemBinding implements ViewBinding {

    /**
     * root view of {@link MineTabItemBinding}
     **/
    @NonNull
    public final DynaTextView root;

    /**
     * textView layout
     **/
    @NonNull
    public final DynaTextView textView;
    public MineTabItemBinding(@NonNull DynaTextView rootView, @NonNull DynaTextView textView) {
        this.root = rootView;
        this.textView = textView;
    }
    @Override
    @NonNull
    public DynaTextView getRoot() {
        return root;
    }
    @NonNull
    public static MineTabItemBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    @NonNull
    public static MineTabItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        final View root = inflater.inflate(R.layout.mine_tab_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return MineTabItemBinding.bind(root);
    }
    @NonNull
    public static MineTabItemBinding bind(@NonNull View rootView) {
                if (rootView != null) {
            DynaTextView textView = (DynaTextView) rootView;
            // Passes the same object twice, so root and textView are always identical. The cast
            // fails with a ClassCastException if the layout's root is not a DynaTextView.
            return new MineTabItemBinding(textView, textView);
        }
        // Reached only for a null rootView, and reports the parameter name.
        CastErrorThrower.throwError("rootView");
        return null;
    }
}
