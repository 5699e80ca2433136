/*
 * Binds the success toast layout: a LinearLayout root with one DynaTextView child for the message.
 * The inflate overloads feed bind(), which finds the message view by ID. If the message view is
 * absent, bind() reports its resource name instead of returning a binding.
 */
package com.solnodex.symphony.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.common.R;

import unnamed.CastErrorThrower;

public final class ToastSuccessViewBinding implements ViewBinding {
	public final LinearLayout rootView;
	public final DynaTextView message;
	public ToastSuccessViewBinding(LinearLayout rootView, DynaTextView message) {
		this.rootView = rootView;
		this.message = message;
	}

	@Override
	public LinearLayout getRoot() {
		return rootView;
	}

	public static ToastSuccessViewBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	public static ToastSuccessViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
			boolean attachToParent) {
		// Inflates detached, then attaches manually when requested; the returned root is the toast
		// layout itself, not the parent.
		View root = inflater.inflate(R.layout.toast_success_view, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static ToastSuccessViewBinding bind(View rootView) {
		int id;
		missingId: {
			// The root is cast to LinearLayout only after the child is found, so a layout with a
			// different root type fails with a cast error rather than the missing-view message.
			id = R.id.message;
      		DynaTextView message = ViewBindings.findChildViewById(rootView, id);
			if (message != null) {
				return new ToastSuccessViewBinding((LinearLayout) rootView, message);
			}
			break missingId;
		}
		CastErrorThrower.throwError("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
		return null;
	}
}
