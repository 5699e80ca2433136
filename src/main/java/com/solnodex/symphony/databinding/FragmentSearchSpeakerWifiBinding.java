/*
 * Binds fragment_search_speaker_wifi, a LinearLayout root with a title bar, a FrameLayout content
 * container, a RecyclerView, a ConstraintLayout named searching and a CircleProgressBar. Inflation
 * leads to bind, which finds the six children one by one in a set order and constructs the binding
 * only after all are found. The first absent id is reported through an error message with its
 * resource name. The binding holds references only and does not show, hide or animate any view.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class FragmentSearchSpeakerWifiBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout codi;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout searching;

  /**
   * CircleProgressBar comes from an external progress bar library; this binding only holds the
   * instance and sets no progress on it.
   */
  @NonNull
  public final CircleProgressBar searchingProgress;

  @NonNull
  public final DynaTitleBarView titleBar;

  /**
   * Stores the root and the six children; no check is made that they belong to that root.
   */
  public FragmentSearchSpeakerWifiBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout codi, @NonNull FrameLayout contentContainer,
      @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout searching,
      @NonNull CircleProgressBar searchingProgress, @NonNull DynaTitleBarView titleBar) {
    this.rootView = rootView;
    this.codi = codi;
    this.contentContainer = contentContainer;
    this.recyclerView = recyclerView;
    this.searching = searching;
    this.searchingProgress = searchingProgress;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchSpeakerWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchSpeakerWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so inflate returns the layout root rather than the parent, which
    // is what bind expects.
    View root = inflater.inflate(R.layout.fragment_search_speaker_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchSpeakerWifiBinding bind(@NonNull View rootView) {
    int id;
    // If titleBar, the last lookup, is missing, all five earlier lookups still run before the
    // break, and id then holds R.id.titleBar for the message.
    missingId: {
      id = R.id.codi;
      LinearLayout codi = ViewBindings.findChildViewById(rootView, id);
      if (codi == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searching;
      ConstraintLayout searching = ViewBindings.findChildViewById(rootView, id);
      if (searching == null) {
        break missingId;
      }

      id = R.id.searchingProgress;
      CircleProgressBar searchingProgress = ViewBindings.findChildViewById(rootView, id);
      if (searchingProgress == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root view must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentSearchSpeakerWifiBinding((LinearLayout) rootView, codi, contentContainer,
          recyclerView, searching, searchingProgress, titleBar);
    }
    // Only reached after a break; id still holds the value of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
