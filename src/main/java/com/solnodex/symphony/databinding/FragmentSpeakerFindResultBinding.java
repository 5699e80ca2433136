/*
 * Holds typed references to the speaker-search result screen: a LinearLayout root with a TextView,
 * a RecyclerView and a DynaTitleBarView. The inflate overloads create the tree from the layout
 * resource and pass its root to bind, which resolves the three children by id and reports the
 * resource name of the first one absent.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class FragmentSpeakerFindResultBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView addNewSpeaker;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final DynaTitleBarView titleBar;

  public FragmentSpeakerFindResultBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addNewSpeaker, @NonNull RecyclerView recyclerView,
      @NonNull DynaTitleBarView titleBar) {
    this.rootView = rootView;
    this.addNewSpeaker = addNewSpeaker;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpeakerFindResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With parent null, as the one-argument overload passes, the root gets no parent-derived layout
   * params and is never attached.
   */
  @NonNull
  public static FragmentSpeakerFindResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_speaker_find_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order addNewSpeaker, recyclerView, titleBar, and only the first missing one
   * is named, so a layout lacking both recyclerView and titleBar reports only recyclerView.
   */
  public static FragmentSpeakerFindResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.addNewSpeaker;
      TextView addNewSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (addNewSpeaker == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new FragmentSpeakerFindResultBinding((LinearLayout) rootView, addNewSpeaker,
          recyclerView, titleBar);
    }
    // getResourceName turns the numeric id into its full package:type/entry form for the message,
    // using the root view's resources.
    CastErrorThrower.throwError("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
