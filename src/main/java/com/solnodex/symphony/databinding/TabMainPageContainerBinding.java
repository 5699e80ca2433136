/*
 * Binds the tab_main_page_container layout: a ConstraintLayout root holding two text views for a
 * tab label, one a DynaTextView and one a plain TextView. inflate loads the layout, optionally
 * attaches it, then calls bind. bind finds both children and builds the binding only when each
 * exists. The first missing ID is named through CastErrorThrower.throwError.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class TabMainPageContainerBinding implements ViewBinding {

    /**
     * root view of {@link TabMainPageContainerBinding}
     **/
    @NonNull
    public final ConstraintLayout root;

    /**
     * tabTextNormal layout
     **/
    @NonNull
    public final DynaTextView tabTextNormal;

    /**
     * tabTextSelected layout
     **/
    @NonNull
    public final TextView tabTextSelected;
    /**
     * Keeps both labels as found. Nothing here changes their visibility or text, so choosing which
     * label shows is up to the caller.
     */
    public TabMainPageContainerBinding(@NonNull ConstraintLayout rootView,
            @NonNull DynaTextView tabTextNormal, @NonNull TextView tabTextSelected) {
        this.root = rootView;
        this.tabTextNormal = tabTextNormal;
        this.tabTextSelected = tabTextSelected;
    }
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
    @NonNull
    public static TabMainPageContainerBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    @NonNull
    public static TabMainPageContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, only provides LayoutParams; attaching is left to the check below.
        final View root = inflater.inflate(R.layout.tab_main_page_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return TabMainPageContainerBinding.bind(root);
    }
    @NonNull
    public static TabMainPageContainerBinding bind(@NonNull View rootView) {
                int id;
        missingId: {
            // Field names drop the design_layout_ prefix: tabTextNormal comes from
            // R.id.design_layout_tab_text_normal, and tabTextSelected from
            // R.id.design_layout_tab_text_selected.
            id = R.id.design_layout_tab_text_normal;
            DynaTextView tabTextNormal = ViewBindings.findChildViewById(rootView, id);
            if (tabTextNormal == null) {
                break missingId;
            }
            id = R.id.design_layout_tab_text_selected;
            TextView tabTextSelected = ViewBindings.findChildViewById(rootView, id);
            if (tabTextSelected == null) {
                break missingId;
            }
            // Requires the layout's root to be a ConstraintLayout.
            return new TabMainPageContainerBinding((ConstraintLayout) rootView, tabTextNormal,
                    tabTextSelected);
        }
        // If the normal label is missing, the selected label is never looked up and the message
        // names design_layout_tab_text_normal.
        String missingId = rootView.getResources().getResourceName(id);
        CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
