/*
 * Binds the loading dialog layout, a FrameLayout root holding one Lottie animation view. Both
 * inflate overloads end in bind(), which looks up the animation child by ID and builds the
 * binding. If the child is missing, bind() reports the missing resource name instead.
 */
package com.solnodex.symphony.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.solnodex.symphony.common.R;

import unnamed.CastErrorThrower;

public final class DialogSymphonyLoadingBinding implements ViewBinding {
	public final FrameLayout rootView;
	public final LottieAnimationView lottieView;
	public DialogSymphonyLoadingBinding(FrameLayout rootView, LottieAnimationView lottieView) {
		this.rootView = rootView;
		this.lottieView = lottieView;
	}

	@Override
	public FrameLayout getRoot() {
		return rootView;
	}

	public static DialogSymphonyLoadingBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	public static DialogSymphonyLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent,
			boolean attachToParent) {
		// Inflates without attaching and adds the view by hand afterward, so the returned root is
		// always the inflated layout; attachToParent true with a null parent fails at addView.
		View root = inflater.inflate(R.layout.dialog_symphony_loading, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static DialogSymphonyLoadingBinding bind(View rootView) {
		int id;
		missingId: {
			id = R.id.lottieView;
      		LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
			if (lottieView != null) {
				return new DialogSymphonyLoadingBinding((FrameLayout) rootView, lottieView);
			}
			break missingId;
		}
		// Reached only when lottieView is absent; the message carries the resource name of that
		// ID, and the null return follows only if throwError returns.
		CastErrorThrower.throwError("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
		return null;
	}
}
