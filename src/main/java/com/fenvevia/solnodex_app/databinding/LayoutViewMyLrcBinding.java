/*
 * Binds the layout_view_my_lrc layout to typed fields: a ConstraintLayout root that holds a
 * VerticalSingleRecyclerView and a loading TextView. Both inflate overloads inflate the layout,
 * optionally add it to a parent, look up each required child by ID and return the binding; if a
 * child is absent, it throws and names that child's resource.
 */
package com.fenvevia.solnodex_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevia.solnodex_app.R;
import com.fenvevia.solnodex_app.music.lrc.VerticalSingleRecyclerView;

public final class LayoutViewMyLrcBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final VerticalSingleRecyclerView recycler;

    @NonNull
    public final TextView tvLoading;

    public LayoutViewMyLrcBinding(@NonNull ConstraintLayout rootView,
                                  @NonNull VerticalSingleRecyclerView recycler,
                                  @NonNull TextView tvLoading) {
        this.rootView = rootView;
        this.recycler = recycler;
        this.tvLoading = tvLoading;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutViewMyLrcBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutViewMyLrcBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attachToParent false so that the call returns the layout
        // root rather than the parent; the root is then added by hand only when the caller asks
        // for it.
        View root = inflater.inflate(R.layout.layout_view_my_lrc, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        int id;
        // Each lookup stores its ID before the null check, so breaking out of this block leaves id
        // on the first missing child. For example, if recycler is found but tv_loading is not, id
        // is R.id.tv_loading when the error is built.
        missingId:
        {
            id = R.id.recycler;
            VerticalSingleRecyclerView recycler = ViewBindings.findChildViewById(root, id);
            if (recycler == null) {
                break missingId;
            }

            id = R.id.tv_loading;
            TextView tvLoading = ViewBindings.findChildViewById(root, id);
            if (tvLoading == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a ConstraintLayout.
            return new LayoutViewMyLrcBinding((ConstraintLayout) root, recycler, tvLoading);
        }
        // getResourceName turns the numeric ID into its package:type/name form so the error
        // message is readable.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
