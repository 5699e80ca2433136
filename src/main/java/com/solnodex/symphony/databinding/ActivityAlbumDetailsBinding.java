/*
 * Binds the album details layout to typed view references. inflate builds the tree from
 * R.layout.activity_album_details, and bind collects four children by id, wrapping the loading
 * child in its own ViewAlbumDetailsLoadingBinding. The root ConstraintLayout serves as both
 * rootView and contentView. A missing id stops the lookup and is reported by its resource name
 * through CastErrorThrower.fail.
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

import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.symphony.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import unnamed.CastErrorThrower;

@SuppressWarnings("all")
public final class ActivityAlbumDetailsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final RecyclerView echoList;

  /**
   * Holds a binding object built over the view with id loadingView, not that view itself.
   */
  @NonNull
  public final ViewAlbumDetailsLoadingBinding loadingView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final DynaTitleBarView titleBar;

  public ActivityAlbumDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentView, @NonNull RecyclerView echoList,
      @NonNull ViewAlbumDetailsLoadingBinding loadingView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull DynaTitleBarView titleBar) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.echoList = echoList;
    this.loadingView = loadingView;
    this.refreshLayout = refreshLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlbumDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is false so inflate returns the layout's root for bind rather than parent. Adding
   * to parent happens afterwards, so attachToParent true requires a non-null parent.
   */
  @NonNull
  public static ActivityAlbumDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_album_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityAlbumDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException before any id is checked.
      ConstraintLayout contentView = (ConstraintLayout) rootView;

      id = R.id.echoList;
      RecyclerView echoList = ViewBindings.findChildViewById(rootView, id);
      if (echoList == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Reached only once loadingView was found, so the nested bind always gets a non-null view.
      ViewAlbumDetailsLoadingBinding loadingViewBinding = ViewAlbumDetailsLoadingBinding.bind(loadingView);

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // contentView is passed twice, once as the root and once for the contentView field, so both
      // fields refer to the same view.
      return new ActivityAlbumDetailsBinding(contentView, contentView, echoList,
          loadingViewBinding, refreshLayout, titleBar);
    }
    // id still holds the lookup that broke out, e.g. R.id.refreshLayout when only that view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
