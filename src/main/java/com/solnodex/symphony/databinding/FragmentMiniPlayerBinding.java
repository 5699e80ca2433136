/*
 * Binds the fragment_mini_player layout: a ConstraintLayout root with a PlayerCoverView, an
 * ImageView, a LoadingView, a TextView and a MarqueeAndroidTextView. inflate creates the tree and
 * calls bind, which resolves the five children in order and returns a binding only when every one
 * exists. Field names differ from the layout IDs (cover comes from iv_cover, next from iv_next,
 * play from iv_play, source from tvSource, title from tv_title). A search of the layout must
 * therefore use the R.id names in bind, not the field names.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.solnodex.symphony.player.widget.LoadingView;
import com.solnodex.symphony.player.widget.MarqueeAndroidTextView;
import com.solnodex.symphony.player.widget.PlayerCoverView;

import unnamed.CastErrorThrower;

public final class FragmentMiniPlayerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final PlayerCoverView cover;

  @NonNull
  public final ImageView next;

  @NonNull
  public final LoadingView play;

  @NonNull
  public final TextView source;

  @NonNull
  public final MarqueeAndroidTextView title;

  /**
   * Stores the views as given without checking them; use bind to get a binding whose children were
   * looked up and found.
   */
  public FragmentMiniPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull PlayerCoverView cover, @NonNull ImageView next, @NonNull LoadingView play,
      @NonNull TextView source, @NonNull MarqueeAndroidTextView title) {
    this.rootView = rootView;
    this.cover = cover;
    this.next = next;
    this.play = play;
    this.source = source;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMiniPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToParent false and then calling addView still gives the root the parent's
   * layout params while attaching it; a true flag with a null parent fails at addView.
   */
  @NonNull
  public static FragmentMiniPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_mini_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMiniPlayerBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.iv_cover;
      PlayerCoverView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.iv_next;
      ImageView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      // The view under iv_play is read as a LoadingView; a different view class under that ID
      // would fail at this assignment with a ClassCastException, not with the missing-view
      // message.
      id = R.id.iv_play;
      LoadingView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.tvSource;
      TextView source = ViewBindings.findChildViewById(rootView, id);
      if (source == null) {
        break missingId;
      }

      id = R.id.tv_title;
      MarqueeAndroidTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all five lookups pass, so a layout with
      // another root type fails here.
      return new FragmentMiniPlayerBinding((ConstraintLayout) rootView, cover, next, play, source,
          title);
    }
    // id holds the last ID assigned before the break; if iv_next is missing, the message names
    // iv_next and iv_play onward are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwException("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
