/*
 * Gives typed access to the item_mine_play_history_music layout: a LinearLayout root containing an
 * ImageFilterView named cover and a TextView named title. Either inflate overload produces the
 * view tree and routes it through bind. bind finds both children by id, casts the root and returns
 * the holder. The fields are final, so a binding stays tied to the views it was built with.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemMinePlayHistoryMusicBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageFilterView cover;

  @NonNull
  public final TextView title;

  public ItemMinePlayHistoryMusicBinding(@NonNull LinearLayout rootView,
      @NonNull ImageFilterView cover, @NonNull TextView title) {
    this.rootView = rootView;
    this.cover = cover;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMinePlayHistoryMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMinePlayHistoryMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then calling addView gives the same tree as attaching in the
    // inflater. It also keeps the return value as the layout root, which bind needs.
    View root = inflater.inflate(R.layout.item_mine_play_history_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMinePlayHistoryMusicBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cover;
      ImageFilterView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemMinePlayHistoryMusicBinding((LinearLayout) rootView, cover, title);
    }
    // Reached only after a failed lookup. getResourceName turns the numeric id into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.raise("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
