/*
 * Binds a toast layout whose root view is itself a DynaTextView, so the binding holds just that
 * one view. Both inflate overloads pass the inflated root to bind().
 */
package com.solnodex.symphony.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.common.R;

import unnamed.CastErrorThrower;

public final class ToastSymphonyViewBinding implements ViewBinding {
	public final DynaTextView rootView;
	public ToastSymphonyViewBinding(DynaTextView rootView) {
		this.rootView = rootView;
	}

	@Override
	public DynaTextView getRoot() {
		return rootView;
	}

	public static ToastSymphonyViewBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	public static ToastSymphonyViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
			boolean attachToParent) {
		View root = inflater.inflate(R.layout.toast_symphony_view, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static ToastSymphonyViewBinding bind(View rootView) {
		// There is no child lookup here; only a null view is rejected, and a non-null root of
		// another type fails at the DynaTextView cast below.
		if (rootView == null) {
			CastErrorThrower.throwError("rootView");
			return null;
		}
		return new ToastSymphonyViewBinding((DynaTextView) rootView);
	}
}
