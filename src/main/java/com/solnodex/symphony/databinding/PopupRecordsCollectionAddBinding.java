/*
 * Binds the add-record popup layout: a RoundedLinearLayout root with four DynaTextView entries
 * named discogs, inputRecord, scan and search. inflate loads popup_records_collection_add,
 * optionally adds it to a parent, then calls bind. bind finds each entry by its ID in that order
 * and builds the object only when all four are present. Otherwise it passes the first missing ID's
 * resource name to CastErrorThrower.throwError.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.RoundedLinearLayout;

import unnamed.CastErrorThrower;

public final class PopupRecordsCollectionAddBinding implements ViewBinding {

    /**
     * root view of {@link PopupRecordsCollectionAddBinding}
     **/
    @NonNull
    public final RoundedLinearLayout root;

    /**
     * discogs layout
     **/
    @NonNull
    public final DynaTextView discogs;

    /**
     * inputRecord layout
     **/
    @NonNull
    public final DynaTextView inputRecord;

    /**
     * scan layout
     **/
    @NonNull
    public final DynaTextView scan;

    /**
     * search layout
     **/
    @NonNull
    public final DynaTextView search;
    /**
     * Takes the four entries in the order discogs, inputRecord, scan, search, which is the same
     * order bind finds them. Because all four share one type, swapped arguments would still
     * compile and would silently put views in the wrong fields.
     */
    public PopupRecordsCollectionAddBinding(@NonNull RoundedLinearLayout rootView,
            @NonNull DynaTextView discogs, @NonNull DynaTextView inputRecord,
            @NonNull DynaTextView scan, @NonNull DynaTextView search) {
        this.root = rootView;
        this.discogs = discogs;
        this.inputRecord = inputRecord;
        this.scan = scan;
        this.search = search;
    }
    @Override
    @NonNull
    public RoundedLinearLayout getRoot() {
        return root;
    }
    @NonNull
    public static PopupRecordsCollectionAddBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    @NonNull
    public static PopupRecordsCollectionAddBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root view is inflated detached. When a parent is given, it only shapes the root's
        // LayoutParams.
        final View root = inflater.inflate(R.layout.popup_records_collection_add, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return PopupRecordsCollectionAddBinding.bind(root);
    }
    @NonNull
    public static PopupRecordsCollectionAddBinding bind(@NonNull View rootView) {
                // Holds the ID currently being searched, so after a break it names the entry that
                // was not found.
                int id;
        missingId: {
            id = R.id.discogs;
            DynaTextView discogs = ViewBindings.findChildViewById(rootView, id);
            if (discogs == null) {
                break missingId;
            }
            id = R.id.inputRecord;
            DynaTextView inputRecord = ViewBindings.findChildViewById(rootView, id);
            if (inputRecord == null) {
                break missingId;
            }
            id = R.id.scan;
            DynaTextView scan = ViewBindings.findChildViewById(rootView, id);
            if (scan == null) {
                break missingId;
            }
            id = R.id.search;
            DynaTextView search = ViewBindings.findChildViewById(rootView, id);
            if (search == null) {
                break missingId;
            }
            // The cast needs the layout's root to be a RoundedLinearLayout.
            return new PopupRecordsCollectionAddBinding((RoundedLinearLayout) rootView, discogs,
                    inputRecord,
                    scan,
                    search);
        }
        // For example, if scan is missing, discogs and inputRecord were found, search is never
        // tried, and the message names the scan ID.
        String missingId = rootView.getResources().getResourceName(id);
        CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
