/*
 * Binds the statistics popup layout popup_records_collection_statistics_dec: a ConstraintLayout
 * root with one ImageView, ivDown. inflate loads the layout, optionally adds it to a parent, and
 * calls bind. bind requires ivDown to be found beneath the root. Otherwise it reports that view's
 * resource name through CastErrorThrower.throwError.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class PopupRecordsCollectionStatisticsDecBinding implements ViewBinding {

    /**
     * root view of {@link PopupRecordsCollectionStatisticsDecBinding}
     **/
    @NonNull
    public final ConstraintLayout root;

    /**
     * ivDown layout
     **/
    @NonNull
    public final ImageView ivDown;
    /**
     * Stores the two views as given. bind is the path that checks ivDown exists before calling
     * this.
     */
    public PopupRecordsCollectionStatisticsDecBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivDown) {
        this.root = rootView;
        this.ivDown = ivDown;
    }
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
    @NonNull
    public static PopupRecordsCollectionStatisticsDecBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    @NonNull
    public static PopupRecordsCollectionStatisticsDecBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies LayoutParams; attachment happens below, when requested.
        final View root = inflater.inflate(R.layout.popup_records_collection_statistics_dec, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return PopupRecordsCollectionStatisticsDecBinding.bind(root);
    }
    @NonNull
    public static PopupRecordsCollectionStatisticsDecBinding bind(@NonNull View rootView) {
                // With a single lookup, a break always reports R.id.ivDown.
                int id;
        missingId: {
            id = R.id.ivDown;
            ImageView ivDown = ViewBindings.findChildViewById(rootView, id);
            if (ivDown == null) {
                break missingId;
            }
            // The root must be a ConstraintLayout, or the cast throws a ClassCastException.
            return new PopupRecordsCollectionStatisticsDecBinding((ConstraintLayout) rootView,
                    ivDown);
        }
        // Produces a name in package:type/entry form, such as "<package>:id/ivDown".
        String missingId = rootView.getResources().getResourceName(id);
        CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
        // Reached only if throwError returns normally.
        return null;
    }
}
