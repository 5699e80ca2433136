/*
 * Binds the account manager screen's inflated layout to typed fields, so callers reach each
 * required view without their own lookups. inflate loads the layout and passes its root to bind.
 * bind finds every required child by ID and wraps six profile-item views in
 * ComponentAccountViewProfileItemBinding. Only when every lookup succeeds does it build the
 * instance through the constructor. getRoot returns the same root that bind received, which must
 * be a ConstraintLayout. All fields are final and set once, so a binding reflects one inflated
 * view tree, and a fresh inflation needs a fresh binding.
 */
package com.solnodex.component.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.button.DynaButtonView;
import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.component.account.impl.R;

import unnamed.CastErrorThrower;

public final class ComponentAccountActivityAccountManagerBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot; the content field holds this same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final DynaButtonView accountManagerItems;

  @NonNull
  public final TextView accountSignOut;

  @NonNull
  public final LinearLayout firstFillContainer;

  @NonNull
  public final Group firstFillInfoGroup;

  @NonNull
  public final ImageFilterView ivAvatar;

  @NonNull
  public final ImageView ivAvatarEdit;

  @NonNull
  public final TextView ivAvatarReview;

  /**
   * Not looked up by ID: bind casts the root itself into this field, so content and rootView are
   * one view.
   */
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final Group settingGroup;

  @NonNull
  public final DynaButtonView setupFinish;

  @NonNull
  public final DynaTitleBarView titleBar;

  /**
   * Holds a nested binding over the item view with ID userIdItems rather than the raw View, so
   * callers reach the item's inner views through it; the other
   * ComponentAccountViewProfileItemBinding fields work the same way.
   */
  @NonNull
  public final ComponentAccountViewProfileItemBinding userIdItems;

  @NonNull
  public final LinearLayout userInfoLayout;

  @NonNull
  public final ComponentAccountViewProfileItemBinding userIntroduction;

  @NonNull
  public final LinearLayout userIntroductionContainer;

  @NonNull
  public final ComponentAccountViewProfileItemBinding userIntroductionEdit;

  @NonNull
  public final LinearLayout userIntroductionEditContainer;

  @NonNull
  public final ComponentAccountViewProfileItemBinding userName;

  @NonNull
  public final ComponentAccountViewProfileItemBinding userNameEdit;

  @NonNull
  public final LinearLayout userNameEditContainer;

  @NonNull
  public final ComponentAccountViewProfileItemBinding userPhoneItems;

  /**
   * Only stores the views it is given; bind is the path that checks each one exists before calling
   * here, so direct callers must supply real views themselves.
   */
  public ComponentAccountActivityAccountManagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull DynaButtonView accountManagerItems, @NonNull TextView accountSignOut,
      @NonNull LinearLayout firstFillContainer, @NonNull Group firstFillInfoGroup,
      @NonNull ImageFilterView ivAvatar, @NonNull ImageView ivAvatarEdit,
      @NonNull TextView ivAvatarReview, @NonNull ConstraintLayout content,
      @NonNull Group settingGroup, @NonNull DynaButtonView setupFinish,
      @NonNull DynaTitleBarView titleBar, @NonNull ComponentAccountViewProfileItemBinding userIdItems,
      @NonNull LinearLayout userInfoLayout,
      @NonNull ComponentAccountViewProfileItemBinding userIntroduction,
      @NonNull LinearLayout userIntroductionContainer,
      @NonNull ComponentAccountViewProfileItemBinding userIntroductionEdit,
      @NonNull LinearLayout userIntroductionEditContainer,
      @NonNull ComponentAccountViewProfileItemBinding userName,
      @NonNull ComponentAccountViewProfileItemBinding userNameEdit,
      @NonNull LinearLayout userNameEditContainer,
      @NonNull ComponentAccountViewProfileItemBinding userPhoneItems) {
    this.rootView = rootView;
    this.accountManagerItems = accountManagerItems;
    this.accountSignOut = accountSignOut;
    this.firstFillContainer = firstFillContainer;
    this.firstFillInfoGroup = firstFillInfoGroup;
    this.ivAvatar = ivAvatar;
    this.ivAvatarEdit = ivAvatarEdit;
    this.ivAvatarReview = ivAvatarReview;
    this.content = content;
    this.settingGroup = settingGroup;
    this.setupFinish = setupFinish;
    this.titleBar = titleBar;
    this.userIdItems = userIdItems;
    this.userInfoLayout = userInfoLayout;
    this.userIntroduction = userIntroduction;
    this.userIntroductionContainer = userIntroductionContainer;
    this.userIntroductionEdit = userIntroductionEdit;
    this.userIntroductionEditContainer = userIntroductionEditContainer;
    this.userName = userName;
    this.userNameEdit = userNameEdit;
    this.userNameEditContainer = userNameEditContainer;
    this.userPhoneItems = userPhoneItems;
  }

  /**
   * Returns the view to attach or set as activity content; it is the same object as content.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentAccountActivityAccountManagerBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and stays detached; the
    // caller must add getRoot to a container or set it as content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentAccountActivityAccountManagerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout params for it, while false stops it
    // attaching; with true, inflate would return the parent and bind would search the wrong tree,
    // so attaching is done separately below.
    View root = inflater.inflate(R.layout.component_account_activity_account_manager, parent, false);
    // A true attachToParent needs a non-null parent, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentAccountActivityAccountManagerBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it still names the view that was
    // missing.
    int id;
    // Each failed lookup breaks out of this labeled block to the error code after it, and reaching
    // the return inside means every required view was found. Lookups run in a fixed order, so only
    // the first missing ID is reported: with both titleBar and userName absent, the message names
    // titleBar.
    missingId: {
      id = R.id.accountManagerItems;
      // findChildViewById searches the root's descendants, not the root itself, and yields null
      // when no view has the ID; a view with this ID but another type fails at the assignment's
      // cast instead of breaking.
      DynaButtonView accountManagerItems = ViewBindings.findChildViewById(rootView, id);
      if (accountManagerItems == null) {
        break missingId;
      }

      id = R.id.accountSignOut;
      TextView accountSignOut = ViewBindings.findChildViewById(rootView, id);
      if (accountSignOut == null) {
        break missingId;
      }

      id = R.id.firstFillContainer;
      LinearLayout firstFillContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstFillContainer == null) {
        break missingId;
      }

      id = R.id.firstFillInfoGroup;
      Group firstFillInfoGroup = ViewBindings.findChildViewById(rootView, id);
      if (firstFillInfoGroup == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageFilterView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivAvatarEdit;
      ImageView ivAvatarEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarEdit == null) {
        break missingId;
      }

      id = R.id.ivAvatarReview;
      TextView ivAvatarReview = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarReview == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a ConstraintLayout throws
      // ClassCastException here, before the remaining lookups run.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = R.id.settingGroup;
      Group settingGroup = ViewBindings.findChildViewById(rootView, id);
      if (settingGroup == null) {
        break missingId;
      }

      id = R.id.setupFinish;
      DynaButtonView setupFinish = ViewBindings.findChildViewById(rootView, id);
      if (setupFinish == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.userIdItems;
      // Fetched as a plain View because it is only handed on to the nested binding; the null check
      // comes first so the nested bind never receives null.
      View userIdItems = ViewBindings.findChildViewById(rootView, id);
      if (userIdItems == null) {
        break missingId;
      }
      // Wraps the found item view; the constructor receives this nested binding, not the View.
      ComponentAccountViewProfileItemBinding binduserIdItems = ComponentAccountViewProfileItemBinding.bind(userIdItems);

      // The ID here is userInfoLl while the field is userInfoLayout; renaming the layout ID means
      // changing this line to match.
      id = R.id.userInfoLl;
      LinearLayout userInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (userInfoLayout == null) {
        break missingId;
      }

      id = R.id.userIntroduction;
      View userIntroduction = ViewBindings.findChildViewById(rootView, id);
      if (userIntroduction == null) {
        break missingId;
      }
      ComponentAccountViewProfileItemBinding binduserIntroduction = ComponentAccountViewProfileItemBinding.bind(userIntroduction);

      id = R.id.userIntroductionContainer;
      LinearLayout userIntroductionContainer = ViewBindings.findChildViewById(rootView, id);
      if (userIntroductionContainer == null) {
        break missingId;
      }

      id = R.id.userIntroductionEdit;
      View userIntroductionEdit = ViewBindings.findChildViewById(rootView, id);
      if (userIntroductionEdit == null) {
        break missingId;
      }
      ComponentAccountViewProfileItemBinding binduserIntroductionEdit = ComponentAccountViewProfileItemBinding.bind(userIntroductionEdit);

      id = R.id.userIntroductionEditContainer;
      LinearLayout userIntroductionEditContainer = ViewBindings.findChildViewById(rootView, id);
      if (userIntroductionEditContainer == null) {
        break missingId;
      }

      id = R.id.userName;
      View userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }
      ComponentAccountViewProfileItemBinding binduserName = ComponentAccountViewProfileItemBinding.bind(userName);

      id = R.id.userNameEdit;
      View userNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (userNameEdit == null) {
        break missingId;
      }
      ComponentAccountViewProfileItemBinding binduserNameEdit = ComponentAccountViewProfileItemBinding.bind(userNameEdit);

      id = R.id.userNameEditContainer;
      LinearLayout userNameEditContainer = ViewBindings.findChildViewById(rootView, id);
      if (userNameEditContainer == null) {
        break missingId;
      }

      id = R.id.userPhoneItems;
      View userPhoneItems = ViewBindings.findChildViewById(rootView, id);
      if (userPhoneItems == null) {
        break missingId;
      }
      ComponentAccountViewProfileItemBinding binduserPhoneItems = ComponentAccountViewProfileItemBinding.bind(userPhoneItems);

      // Casts rootView again for the rootView field; content came from the same cast, so both
      // fields point at one view.
      return new ComponentAccountActivityAccountManagerBinding((ConstraintLayout) rootView,
          accountManagerItems, accountSignOut, firstFillContainer, firstFillInfoGroup, ivAvatar,
          ivAvatarEdit, ivAvatarReview, content, settingGroup, setupFinish, titleBar,
          binduserIdItems, userInfoLayout, binduserIntroduction, userIntroductionContainer,
          binduserIntroductionEdit, userIntroductionEditContainer, binduserName, binduserNameEdit,
          userNameEditContainer, binduserPhoneItems);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, so the
    // message reads, for example, Missing required view with ID: <package>:id/titleBar.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.raise("Missing required view with ID: ".concat(missingId));
    // Reached only if raise returns; every path where all views are found returns from inside the
    // block.
    return null;
  }
}
