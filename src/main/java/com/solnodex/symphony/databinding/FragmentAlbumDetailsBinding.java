/*
 * Binds the fragment_album_details layout to typed fields: a ConstraintLayout root, a track list,
 * a refresh layout, a title bar and a nested loading binding. inflate passes its root to bind.
 * bind resolves the children in order, hands the loading section to
 * ViewAlbumDetailsLoadingBinding.bind, and throws a NullPointerException naming the first id it
 * cannot find.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.TitleBarView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentAlbumDetailsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RecyclerView trackList;

  /**
   * Holds a binding for an included layout rather than a single view, so its child views are
   * reached through that object's own fields.
   */
  @NonNull
  public final ViewAlbumDetailsLoadingBinding loadingBinding;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TitleBarView titleBar;

  public FragmentAlbumDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull RecyclerView trackList,
      @NonNull ViewAlbumDetailsLoadingBinding loadingBinding,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.trackList = trackList;
    this.loadingBinding = loadingBinding;
    this.refreshLayout = refreshLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlbumDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlbumDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the root's layout params. Attaching happens next, and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_album_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlbumDetailsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // The root doubles as contentLayout, so both fields refer to one object. This cast runs
      // before any lookup, so a root of the wrong type throws ClassCastException before any
      // missing child can be reported.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.trackList;
      RecyclerView trackList = ViewBindings.findChildViewById(rootView, id);
      if (trackList == null) {
        break missingId;
      }

      id = R.id.loadingBinding;
      // Fetched as a plain View because it is the root of an included layout. Its typed children
      // are resolved in the next step by the nested binding's own bind.
      View loadingBinding = ViewBindings.findChildViewById(rootView, id);
      if (loadingBinding == null) {
        break missingId;
      }
      ViewAlbumDetailsLoadingBinding loadingBinding_ = ViewAlbumDetailsLoadingBinding.bind(loadingBinding);

      id = R.id.navigation_mine;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rvRecords;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new FragmentAlbumDetailsBinding((ConstraintLayout) rootView, contentLayout, trackList,
          loadingBinding_, refreshLayout, titleBar);
    }
    // id holds the id of the lookup that broke out of the block, which is the first missing view
    // in the order above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
