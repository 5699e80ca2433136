/*
 * Gives typed access to the fragment_speaker_setup_choice_wifi layout: a ConstraintLayout root
 * holding anchor, research and text views, a RecyclerView and a DynaTitleBarView. Inflation and
 * binding are split, so an already-inflated root can be passed straight to bind, which resolves
 * the five children by id and either returns the holder or reports the first id it failed on.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class FragmentSpeakerSetupChoiceWifiBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView anchor;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView research;

  @NonNull
  public final TextView text;

  @NonNull
  public final DynaTitleBarView titleBar;

  public FragmentSpeakerSetupChoiceWifiBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView anchor, @NonNull RecyclerView recyclerView, @NonNull TextView research,
      @NonNull TextView text, @NonNull DynaTitleBarView titleBar) {
    this.rootView = rootView;
    this.anchor = anchor;
    this.recyclerView = recyclerView;
    this.research = research;
    this.text = text;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attachment, leaving placement to the caller.
   */
  @NonNull
  public static FragmentSpeakerSetupChoiceWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpeakerSetupChoiceWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the root take layout params from it; adding it with
    // addView below gives the attached tree, but requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_speaker_setup_choice_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSpeakerSetupChoiceWifiBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.anchor;
      TextView anchor = ViewBindings.findChildViewById(rootView, id);
      if (anchor == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.research;
      TextView research = ViewBindings.findChildViewById(rootView, id);
      if (research == null) {
        break missingId;
      }

      // The field text is looked up under the platform id android.R.id.text1, so the layout must
      // use @android:id/text1 for it.
      id = android.R.id.text1;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new FragmentSpeakerSetupChoiceWifiBinding((ConstraintLayout) rootView, anchor,
          recyclerView, research, text, titleBar);
    }
    // Only reached when a lookup breaks out; id then holds the missing resource, converted to its
    // full name for the message.
    CastErrorThrower.throwError("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
