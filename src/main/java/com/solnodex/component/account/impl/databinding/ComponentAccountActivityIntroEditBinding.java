/*
 * Binds the introduction-edit layout to typed fields: an EditText, a DynaTextView found under
 * etContentNum, and a title bar, with the root also exposed as the content layout. inflate loads
 * the layout and hands its root to bind. bind builds the binding only after all three lookups
 * succeed, and otherwise reports the first missing view by resource name.
 */
package com.solnodex.component.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.component.account.impl.R;

import unnamed.CastErrorThrower;

public final class ComponentAccountActivityIntroEditBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found under the ID etContent, not a name matching the field.
   */
  @NonNull
  public final EditText introContent;

  /**
   * Found under the ID etContentNum and typed as DynaTextView, so a view of another type under
   * that ID fails the cast in bind.
   */
  @NonNull
  public final DynaTextView introContentNum;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final DynaTitleBarView titleBar;

  public ComponentAccountActivityIntroEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText introContent, @NonNull DynaTextView introContentNum,
      @NonNull ConstraintLayout contentLayout, @NonNull DynaTitleBarView titleBar) {
    this.rootView = rootView;
    this.introContent = introContent;
    this.introContentNum = introContentNum;
    this.contentLayout = contentLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentAccountActivityIntroEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root comes back detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentAccountActivityIntroEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_account_activity_intro_edit, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentAccountActivityIntroEditBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is etContent, etContentNum, then titleBar, and only the first one missing
    // is reported.
    missingId: {
      id = R.id.etContent;
      EditText introContent = ViewBindings.findChildViewById(rootView, id);
      if (introContent == null) {
        break missingId;
      }

      id = R.id.etContentNum;
      DynaTextView introContentNum = ViewBindings.findChildViewById(rootView, id);
      if (introContentNum == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so contentLayout and rootView are one object.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ComponentAccountActivityIntroEditBinding((ConstraintLayout) rootView, introContent,
          introContentNum, contentLayout, titleBar);
    }
    // Resolves id to a name such as <package>:id/etContent for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.raise("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
