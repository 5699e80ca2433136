/*
 * Binds the records-collection group-select popup: a RoundedLinearLayout root containing an edit
 * FrameLayout and a RecyclerView. inflate loads popup_records_collection_group_select, optionally
 * attaches it, then calls bind. bind finds edit before recyclerView and builds the binding only
 * when both exist. A missing view is reported by its full resource name through
 * CastErrorThrower.throwError.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.RoundedLinearLayout;

import unnamed.CastErrorThrower;

/**
 * Binds popup_records_collection_group_select. Here R.id.edit is a FrameLayout, whereas the filter
 * popup binds the same ID as a DynaTextView.
 */
public final class PopupRecordsCollectionGroupSelectBinding implements ViewBinding {

    /**
     * root view of {@link PopupRecordsCollectionGroupSelectBinding}
     **/
    @NonNull
    public final RoundedLinearLayout root;

    /**
     * edit layout
     **/
    @NonNull
    public final FrameLayout edit;

    /**
     * recyclerView layout
     **/
    @NonNull
    public final RecyclerView recyclerView;
    /**
     * Only stores the views. The RecyclerView is kept as found, with no adapter or layout manager
     * set here.
     */
    public PopupRecordsCollectionGroupSelectBinding(@NonNull RoundedLinearLayout rootView,
            @NonNull FrameLayout edit, @NonNull RecyclerView recyclerView) {
        this.root = rootView;
        this.edit = edit;
        this.recyclerView = recyclerView;
    }
    @Override
    @NonNull
    public RoundedLinearLayout getRoot() {
        return root;
    }
    @NonNull
    public static PopupRecordsCollectionGroupSelectBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    @NonNull
    public static PopupRecordsCollectionGroupSelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps this call returning the popup's own root rather than the
        // parent.
        final View root = inflater.inflate(R.layout.popup_records_collection_group_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return PopupRecordsCollectionGroupSelectBinding.bind(root);
    }
    @NonNull
    public static PopupRecordsCollectionGroupSelectBinding bind(@NonNull View rootView) {
                int id;
        missingId: {
            id = R.id.edit;
            // The FrameLayout type is checked at this assignment, so a view of another type under
            // R.id.edit throws a ClassCastException here rather than later, at its first use.
            FrameLayout edit = ViewBindings.findChildViewById(rootView, id);
            if (edit == null) {
                break missingId;
            }
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            return new PopupRecordsCollectionGroupSelectBinding((RoundedLinearLayout) rootView, edit,
                    recyclerView);
        }
        // If edit is absent, recyclerView is never searched and the message names the edit ID.
        String missingId = rootView.getResources().getResourceName(id);
        CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
