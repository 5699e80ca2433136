/*
 * Binds the avatar-edit layout to typed fields: an avatar image, an edit button and a title bar,
 * with the root also exposed as the content layout. inflate loads the layout and passes its root
 * to bind. bind finds each child by ID and builds the binding only when all three are present;
 * otherwise it reports the first missing ID by resource name.
 */
package com.solnodex.component.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.button.DynaButtonView;
import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.component.account.impl.R;

import unnamed.CastErrorThrower;

public final class ComponentAccountActivityAvatarEditBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageFilterView avatar;

  /**
   * Bound from the ID ivAvatarEdit, which the account manager layout uses for an ImageView; in
   * this layout it must be a DynaButtonView.
   */
  @NonNull
  public final DynaButtonView avatarEdit;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final DynaTitleBarView titleBar;

  public ComponentAccountActivityAvatarEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageFilterView avatar, @NonNull DynaButtonView avatarEdit,
      @NonNull ConstraintLayout contentLayout, @NonNull DynaTitleBarView titleBar) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarEdit = avatarEdit;
    this.contentLayout = contentLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentAccountActivityAvatarEditBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentAccountActivityAvatarEditBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_account_activity_avatar_edit, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentAccountActivityAvatarEditBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks out with id naming that view: ivAvatar is checked first, then
    // ivAvatarEdit, then titleBar.
    missingId: {
      id = R.id.ivAvatar;
      ImageFilterView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.ivAvatarEdit;
      DynaButtonView avatarEdit = ViewBindings.findChildViewById(rootView, id);
      if (avatarEdit == null) {
        break missingId;
      }

      // The root is cast, not looked up, so contentLayout and rootView are the same
      // ConstraintLayout.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ComponentAccountActivityAvatarEditBinding((ConstraintLayout) rootView, avatar,
          avatarEdit, contentLayout, titleBar);
    }
    // Turns the id into its resource name for the error message, such as <package>:id/ivAvatar
    // when the avatar view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.raise("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
