/*
 * Binds dialog_hifi_content_tip, a LinearLayout root with one TextView, done. inflate creates the
 * layout and passes its root to bind, which finds done by ID and wraps it with the root, or
 * reports its ID name when it is absent.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class DialogHifiContentTipBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView done;

  public DialogHifiContentTipBinding(@NonNull LinearLayout root, @NonNull TextView done) {
    this.root = root;
    this.done = done;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogHifiContentTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHifiContentTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so the returned view is the layout root; addView attaches it afterwards
    // and requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_hifi_content_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHifiContentTipBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error report below.
    int id;
    // With a single lookup, id is always R.id.done when the error path is reached.
    missingId: {
      id = R.id.done;
      TextView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new DialogHifiContentTipBinding((LinearLayout) rootView, done);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
