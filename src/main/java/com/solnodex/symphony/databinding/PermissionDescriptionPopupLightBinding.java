/*
 * Binds the light permission-description popup, which has the same shape as the dark one: a
 * FrameLayout root, a LinearLayout popContainer, and title and message TextViews, read from
 * permission_description_popup_light. Both bindings use identical IDs, so the only difference
 * between them is the layout resource inflated. inflate inflates the layout, optionally attaches
 * it, and calls bind. bind resolves popContainer, then message, then title, stops at the first one
 * that is missing, and reports that view's resource name.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class PermissionDescriptionPopupLightBinding implements ViewBinding {

    /**
     * root view of {@link PermissionDescriptionPopupLightBinding}
     **/
    @NonNull
    public final FrameLayout root;

    /**
     * popContainer layout
     **/
    @NonNull
    public final LinearLayout popContainer;

    /**
     * message layout
     **/
    @NonNull
    public final TextView message;

    /**
     * title layout
     **/
    @NonNull
    public final TextView title;
    public PermissionDescriptionPopupLightBinding(@NonNull FrameLayout rootView,
            @NonNull LinearLayout popContainer, @NonNull TextView message,
            @NonNull TextView title) {
        this.root = rootView;
        this.popContainer = popContainer;
        this.message = message;
        this.title = title;
    }
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }
    @NonNull
    public static PermissionDescriptionPopupLightBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    @NonNull
    public static PermissionDescriptionPopupLightBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Only the layout resource differs from the dark variant. The parent is used for
        // LayoutParams and is not attached here.
        final View root = inflater.inflate(R.layout.permission_description_popup_light, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return PermissionDescriptionPopupLightBinding.bind(root);
    }
    @NonNull
    public static PermissionDescriptionPopupLightBinding bind(@NonNull View rootView) {
                // Set before every lookup, so the error path reports the ID that was being
                // searched when the block was left.
                int id;
        missingId: {
            id = R.id.popContainer;
            LinearLayout popContainer = ViewBindings.findChildViewById(rootView, id);
            if (popContainer == null) {
                break missingId;
            }
            id = R.id.tv_permission_description_message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }
            id = R.id.tv_permission_description_title;
            // title maps to R.id.tv_permission_description_title, not to an ID named title.
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            return new PermissionDescriptionPopupLightBinding((FrameLayout) rootView, popContainer,
                    message,
                    title);
        }
        // For example, a layout lacking popContainer breaks at the first check. Neither TextView
        // is looked up, and the message names popContainer.
        String missingId = rootView.getResources().getResourceName(id);
        CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
        // Reached only if throwError returns normally.
        return null;
    }
}
