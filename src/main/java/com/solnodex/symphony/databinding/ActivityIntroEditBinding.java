/*
 * Binds R.layout.activity_intro_edit to an EditText, a text-count label and a title bar, with the
 * root ConstraintLayout stored as both rootView and root. inflate passes the new view to bind,
 * which looks up each child in a fixed order and throws a NullPointerException naming the first id
 * it cannot find.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.solnodex.symphony.ui_components.titlebar.TitleBarView;

public final class ActivityIntroEditBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText edit;

  @NonNull
  public final TextView textCount;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TitleBarView titleBar;

  public ActivityIntroEditBinding(@NonNull ConstraintLayout rootView, @NonNull EditText edit,
      @NonNull TextView textCount, @NonNull ConstraintLayout root,
      @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.edit = edit;
    this.textCount = textCount;
    this.root = root;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntroEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true with a null parent throws at parent.addView; with false, parent
   * may be null.
   */
  @NonNull
  public static ActivityIntroEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_intro_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntroEditBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The edit field is found under R.id.editLit and the count label under R.id.downloadStatus,
      // so in this layout those ids must hold an EditText and a TextView.
      id = R.id.editLit;
      EditText edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.downloadStatus;
      TextView textCount = ViewBindings.findChildViewById(rootView, id);
      if (textCount == null) {
        break missingId;
      }

      // Runs after both child lookups succeed, so a root that is not a ConstraintLayout fails here
      // with ClassCastException.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.softStandbySwitch;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivityIntroEditBinding(root, edit, textCount, root, titleBar);
    }
    // Reached only through a break, when id still holds the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
