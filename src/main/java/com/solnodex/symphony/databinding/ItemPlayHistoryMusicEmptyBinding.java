/*
 * Holds the views of the item_play_history_music_empty layout. inflate builds the view tree and
 * passes its root to bind. bind looks up three RoundedView children by ID and stores them with the
 * ConstraintLayout root in one holder. Every field is final and set once in the constructor, so a
 * holder stays tied to the tree it was built from.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.RoundedView;

import unnamed.CastErrorThrower;

public final class ItemPlayHistoryMusicEmptyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RoundedView index;

  @NonNull
  public final RoundedView subtitle;

  @NonNull
  public final RoundedView title;

  public ItemPlayHistoryMusicEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedView index, @NonNull RoundedView subtitle, @NonNull RoundedView title) {
    this.rootView = rootView;
    this.index = index;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlayHistoryMusicEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayHistoryMusicEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater uses parent only for layout params and does not
    // attach the view. The addView below does the attaching, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_play_history_music_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayHistoryMusicEmptyBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in the order index, subtitle, title, and each one reassigns id before it
      // searches. After a break, id names the first view that was missing; for example, if only
      // title is absent, id ends as R.id.title.
      id = R.id.index;
      RoundedView index = ViewBindings.findChildViewById(rootView, id);
      if (index == null) {
        break missingId;
      }

      id = R.id.subtitle;
      RoundedView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      RoundedView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type fails with
      // ClassCastException.
      return new ItemPlayHistoryMusicEmptyBinding((ConstraintLayout) rootView, index, subtitle,
          title);
    }
    // This line is reached only through a break. getResourceName turns the int ID into a readable
    // name such as package:id/title for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
