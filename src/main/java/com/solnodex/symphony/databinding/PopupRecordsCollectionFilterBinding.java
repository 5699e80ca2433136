/*
 * Binds the records-collection filter popup: a RoundedLinearLayout root holding an edit entry,
 * filter and sort row containers, and their tvFilter and tvSort labels. inflate loads
 * popup_records_collection_filter, optionally attaches it to a parent, and hands the root to bind.
 * bind looks up the five children in the order edit, filter, sort, tvFilter, tvSort, and
 * constructs the binding only when every one is found. The first absent ID is named in the message
 * passed to CastErrorThrower.throwError.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.RoundedLinearLayout;

import unnamed.CastErrorThrower;

/**
 * Binds popup_records_collection_filter. R.id.edit is shared with the group-select popup, where it
 * is a FrameLayout; here it must be a DynaTextView, since each binding takes its type from its own
 * layout.
 */
public final class PopupRecordsCollectionFilterBinding implements ViewBinding {

    /**
     * root view of {@link PopupRecordsCollectionFilterBinding}
     **/
    @NonNull
    public final RoundedLinearLayout root;

    /**
     * edit layout
     **/
    @NonNull
    public final DynaTextView edit;

    /**
     * filter layout
     **/
    @NonNull
    public final LinearLayout filter;

    /**
     * sort layout
     **/
    @NonNull
    public final LinearLayout sort;

    /**
     * tvFilter layout
     **/
    @NonNull
    public final DynaTextView tvFilter;

    /**
     * tvSort layout
     **/
    @NonNull
    public final DynaTextView tvSort;
    /**
     * Argument order matters. edit, tvFilter and tvSort are all DynaTextView, and filter and sort
     * are both LinearLayout, so a swapped pair compiles and binds the wrong view.
     */
    public PopupRecordsCollectionFilterBinding(@NonNull RoundedLinearLayout rootView,
            @NonNull DynaTextView edit, @NonNull LinearLayout filter, @NonNull LinearLayout sort,
            @NonNull DynaTextView tvFilter, @NonNull DynaTextView tvSort) {
        this.root = rootView;
        this.edit = edit;
        this.filter = filter;
        this.sort = sort;
        this.tvFilter = tvFilter;
        this.tvSort = tvSort;
    }
    @Override
    @NonNull
    public RoundedLinearLayout getRoot() {
        return root;
    }
    @NonNull
    public static PopupRecordsCollectionFilterBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    @NonNull
    public static PopupRecordsCollectionFilterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the optional attach below stays under the caller's
        // control.
        final View root = inflater.inflate(R.layout.popup_records_collection_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return PopupRecordsCollectionFilterBinding.bind(root);
    }
    @NonNull
    public static PopupRecordsCollectionFilterBinding bind(@NonNull View rootView) {
                int id;
        missingId: {
            id = R.id.edit;
            // findChildViewById is generic over its target, so the type declared here is what the
            // view must be. A view of another type under R.id.edit fails with a ClassCastException
            // at this assignment.
            DynaTextView edit = ViewBindings.findChildViewById(rootView, id);
            if (edit == null) {
                break missingId;
            }
            id = R.id.filter;
            LinearLayout filter = ViewBindings.findChildViewById(rootView, id);
            if (filter == null) {
                break missingId;
            }
            id = R.id.sort;
            LinearLayout sort = ViewBindings.findChildViewById(rootView, id);
            if (sort == null) {
                break missingId;
            }
            id = R.id.tvFilter;
            DynaTextView tvFilter = ViewBindings.findChildViewById(rootView, id);
            if (tvFilter == null) {
                break missingId;
            }
            id = R.id.tvSort;
            DynaTextView tvSort = ViewBindings.findChildViewById(rootView, id);
            if (tvSort == null) {
                break missingId;
            }
            // Requires the layout's root to be a RoundedLinearLayout.
            return new PopupRecordsCollectionFilterBinding((RoundedLinearLayout) rootView, edit,
                    filter,
                    sort,
                    tvFilter,
                    tvSort);
        }
        // For example, a layout with filter but no sort stops at the third lookup. tvFilter and
        // tvSort go unchecked, and the message names the sort ID.
        String missingId = rootView.getResources().getResourceName(id);
        CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
        // Reached only if throwError returns normally.
        return null;
    }
}
