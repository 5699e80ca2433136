/*
 * Binds the progress dialog layout, a LinearLayout root holding a Lottie animation and a progress
 * text view. Both inflate overloads end in bind(). bind() looks up the two children in order and
 * fails on the first one it cannot find. It builds the binding only when both are present.
 */
package com.solnodex.symphony.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.solnodex.symphony.common.R;

import unnamed.CastErrorThrower;

public final class DialogSymphonyProgressBinding implements ViewBinding {
	public final LinearLayout rootView;
	public final LottieAnimationView lottieView;

	public final TextView tvProgress;

	public DialogSymphonyProgressBinding(LinearLayout rootView, LottieAnimationView lottieView,
			TextView tvProgress) {
		this.rootView = rootView;
		this.lottieView = lottieView;
		this.tvProgress = tvProgress;
	}

	@Override
	public LinearLayout getRoot() {
		return rootView;
	}

	public static DialogSymphonyProgressBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	public static DialogSymphonyProgressBinding inflate(LayoutInflater inflater, ViewGroup parent,
			boolean attachToParent) {
		// The layout is inflated detached and added to the parent only when asked; a null parent
		// with attachToParent true fails at addView.
		View root = inflater.inflate(R.layout.dialog_symphony_progress, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static DialogSymphonyProgressBinding bind(View rootView) {
		int id;
		missingId: {
			id = R.id.lottieView;
			LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
			if (lottieView != null) {
				// id is reassigned before each lookup so that on failure it names the first view
				// not found; for example, with lottieView present and tvProgress absent, the error
				// reports tvProgress.
				id = R.id.tvProgress;
        TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
				if (tvProgress != null) {
					return new DialogSymphonyProgressBinding((LinearLayout) rootView, lottieView, tvProgress);
				}
			}
			break missingId;
		}
		// Shared failure path for both missing children; the null return follows only if
		// throwError returns.
		CastErrorThrower.throwError("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
		return null;
	}
}
