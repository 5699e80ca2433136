/*
 * Binds the views of the dyna button layout to typed fields. inflate() attaches the layout to a
 * non-null parent and then calls bind() on that parent. bind() looks up six child views by ID in a
 * fixed order and returns a binding that holds them together with the root. If the parent is null
 * or a view is missing, the problem is passed to CastErrorThrower.throwError, and otherwise null
 * is returned.
 */
package com.solnodex.symphony.ui_components.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.ui_components.R;

import unnamed.CastErrorThrower;

public final class UiComponentsViewDynaButtonBinding implements ViewBinding {
    /**
     * The view given to bind; after inflate, this is the parent and not a view created from the
     * layout.
     */
    public final View rootView;

    public final LinearLayout disabledButtonContainer;

    public final ImageView disabledIconView;

    public final TextView disabledTextView;

    public final LinearLayout enabledButtonContainer;

    public final ImageView iconView;

    public final TextView textView;

    public UiComponentsViewDynaButtonBinding(View rootView, LinearLayout disabledButtonContainer,
            ImageView disabledIconView, TextView disabledTextView,
            LinearLayout enabledButtonContainer, ImageView iconView,
            TextView textView) {
        this.rootView = rootView;
        this.disabledButtonContainer = disabledButtonContainer;
        this.disabledIconView = disabledIconView;
        this.disabledTextView = disabledTextView;
        this.enabledButtonContainer = enabledButtonContainer;
        this.iconView = iconView;
        this.textView = textView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static UiComponentsViewDynaButtonBinding inflate(LayoutInflater inflater,
            ViewGroup parent) {
        // With a non-null root and no attachToRoot flag, LayoutInflater adds the layout to parent
        // and returns parent, which is why parent is what gets bound. Without a parent there is
        // nothing to bind against.
        if (parent == null) {
            CastErrorThrower.throwError("parent");
            return null;
        }
        inflater.inflate(R.layout.ui_components_view_dyna_button, parent);
        return bind(parent);
    }

    public static UiComponentsViewDynaButtonBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.disabledButtonContainer;
            LinearLayout disabledButtonContainer = ViewBindings.findChildViewById(rootView, id);
            if (disabledButtonContainer == null) {
                break missingId;
            }

            id = R.id.disabledIconView;
            ImageView disabledIconView = ViewBindings.findChildViewById(rootView, id);
            if (disabledIconView == null) {
                break missingId;
            }

            id = R.id.disabledTextView;
            TextView disabledTextView = ViewBindings.findChildViewById(rootView, id);
            if (disabledTextView == null) {
                break missingId;
            }

            id = R.id.enabledButtonContainer;
            LinearLayout enabledButtonContainer = ViewBindings.findChildViewById(rootView, id);
            if (enabledButtonContainer == null) {
                break missingId;
            }

            id = R.id.iconView;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // Reached only when all six lookups found a view.
            return new UiComponentsViewDynaButtonBinding(rootView, disabledButtonContainer,
                    disabledIconView, disabledTextView, enabledButtonContainer, iconView, textView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
