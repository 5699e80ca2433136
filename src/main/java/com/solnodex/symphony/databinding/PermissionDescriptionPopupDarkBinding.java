/*
 * Binds the dark permission-description popup layout: a FrameLayout root holding a LinearLayout
 * container and two TextViews for the title and the message. inflate loads
 * permission_description_popup_dark, optionally attaches it, and delegates to bind. bind looks up
 * the three children in the order container, message, title, and builds the binding only if all
 * three exist. The first absent ID is reported through CastErrorThrower.throwError with its full
 * resource name.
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

public final class PermissionDescriptionPopupDarkBinding implements ViewBinding {

    /**
     * root view of {@link PermissionDescriptionPopupDarkBinding}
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
    public PermissionDescriptionPopupDarkBinding(@NonNull FrameLayout rootView,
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
    public static PermissionDescriptionPopupDarkBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    @NonNull
    public static PermissionDescriptionPopupDarkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the parent only supplies LayoutParams. Attaching is done just
        // below, and only when requested.
        final View root = inflater.inflate(R.layout.permission_description_popup_dark, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return PermissionDescriptionPopupDarkBinding.bind(root);
    }
    @NonNull
    public static PermissionDescriptionPopupDarkBinding bind(@NonNull View rootView) {
                int id;
        missingId: {
            id = R.id.popContainer;
            LinearLayout popContainer = ViewBindings.findChildViewById(rootView, id);
            if (popContainer == null) {
                break missingId;
            }
            // The field named message is bound to R.id.tv_permission_description_message, so the
            // field name and the layout ID differ. Renaming either side must keep this pairing
            // intact.
            id = R.id.tv_permission_description_message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }
            id = R.id.tv_permission_description_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            // Needs the layout's root to be a FrameLayout; otherwise the cast throws a
            // ClassCastException.
            return new PermissionDescriptionPopupDarkBinding((FrameLayout) rootView, popContainer,
                    message,
                    title);
        }
        // id still holds the lookup that failed. If only the title is missing, popContainer and
        // message were found, and the message names tv_permission_description_title.
        String missingId = rootView.getResources().getResourceName(id);
        CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
