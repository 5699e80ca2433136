/*
 * Binds the account manager screen's layout: it inflates R.layout.activity_account_manager, finds
 * each required child view by id and holds them in public final fields for the screen to use. Both
 * inflate overloads end in bind, and bind can also wrap a view inflated elsewhere. bind runs its
 * lookups in a fixed order inside one labelled block. The first null result leaves the block, and
 * the id still held in the local id variable becomes a resource name in the thrown exception. The
 * root ConstraintLayout is stored twice, as rootView and as root.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.solnodex.symphony.ui_components.titlebar.TitleBarView;
import com.solnodex.symphony.widget.RoundedLinearLayout;
import com.solnodex.symphony.widget.SettingItemView;

public final class ActivityAccountManagerBinding implements ViewBinding {
  /**
   * Same object as root: bind passes the one cast root view for both, and getRoot returns this
   * field.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView profileDes;

  @NonNull
  public final TextView profileTitle;

  @NonNull
  public final Group profileGroup;

  @NonNull
  public final ImageFilterView image;

  @NonNull
  public final ImageView logoutIcon;

  @NonNull
  public final TextView imageLabel;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final Group thirdTitleDesGroup;

  @NonNull
  public final TextView thirdTitle;

  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final SettingItemView fourthSettingItem;

  @NonNull
  public final RoundedLinearLayout twoSettingContainer;

  @NonNull
  public final SettingItemView twoSettingEmail;

  @NonNull
  public final SettingItemView twoSettingPassword;

  @NonNull
  public final SettingItemView twoSettingPhone;

  /**
   * Stores the views as given, without checks; in this class only bind calls it, and only after
   * every lookup has returned a non-null view.
   */
  public ActivityAccountManagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView profileDes, @NonNull TextView profileTitle, @NonNull Group profileGroup,
      @NonNull ImageFilterView image, @NonNull ImageView logoutIcon, @NonNull TextView imageLabel,
      @NonNull ConstraintLayout root, @NonNull Group thirdTitleDesGroup,
      @NonNull TextView thirdTitle, @NonNull TitleBarView titleBar,
      @NonNull SettingItemView fourthSettingItem,
      @NonNull RoundedLinearLayout twoSettingContainer, @NonNull SettingItemView twoSettingEmail,
      @NonNull SettingItemView twoSettingPassword, @NonNull SettingItemView twoSettingPhone) {
    this.rootView = rootView;
    this.profileDes = profileDes;
    this.profileTitle = profileTitle;
    this.profileGroup = profileGroup;
    this.image = image;
    this.logoutIcon = logoutIcon;
    this.imageLabel = imageLabel;
    this.root = root;
    this.thirdTitleDesGroup = thirdTitleDesGroup;
    this.thirdTitle = thirdTitle;
    this.titleBar = titleBar;
    this.fourthSettingItem = fourthSettingItem;
    this.twoSettingContainer = twoSettingContainer;
    this.twoSettingEmail = twoSettingEmail;
    this.twoSettingPassword = twoSettingPassword;
    this.twoSettingPhone = twoSettingPhone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only while attachToParent is false; a true flag with a null parent reaches
   * parent.addView and throws NullPointerException.
   */
  @NonNull
  public static ActivityAccountManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root, where true would return parent instead;
    // parent still supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_account_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails with NullPointerException naming the first missing id, or with ClassCastException when a
   * found view, or the root, is not the type its field declares.
   */
  @NonNull
  public static ActivityAccountManagerBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.profileDes;
      // findChildViewById searches only the descendants of rootView, never rootView itself, so an
      // id set on the root would be reported missing.
      TextView profileDes = ViewBindings.findChildViewById(rootView, id);
      if (profileDes == null) {
        break missingId;
      }

      id = R.id.profileTitle;
      TextView profileTitle = ViewBindings.findChildViewById(rootView, id);
      if (profileTitle == null) {
        break missingId;
      }

      id = R.id.profileGroup;
      Group profileGroup = ViewBindings.findChildViewById(rootView, id);
      if (profileGroup == null) {
        break missingId;
      }

      // The image field is found under R.id.handleDeepLink, and imageLabel below is found under
      // R.id.hasDataGroup, so those ids must stay on an ImageFilterView and a TextView in the
      // layout.
      id = R.id.handleDeepLink;
      ImageFilterView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.logoutIcon;
      ImageView logoutIcon = ViewBindings.findChildViewById(rootView, id);
      if (logoutIcon == null) {
        break missingId;
      }

      id = R.id.hasDataGroup;
      TextView imageLabel = ViewBindings.findChildViewById(rootView, id);
      if (imageLabel == null) {
        break missingId;
      }

      // This cast runs only after the six lookups above succeed, so a root that is not a
      // ConstraintLayout still goes through them before it fails.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.recordWallGuideBubble;
      Group thirdTitleDesGroup = ViewBindings.findChildViewById(rootView, id);
      if (thirdTitleDesGroup == null) {
        break missingId;
      }

      id = R.id.recordWallGuideContainer;
      TextView thirdTitle = ViewBindings.findChildViewById(rootView, id);
      if (thirdTitle == null) {
        break missingId;
      }

      // The title bar uses the same id in every binding here, since ids only have to be
      // unique within one layout.
      id = R.id.softStandbySwitch;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.fourthSettingItem;
      SettingItemView fourthSettingItem = ViewBindings.findChildViewById(rootView, id);
      if (fourthSettingItem == null) {
        break missingId;
      }

      // The container and the email item use R.id.tab_item and R.id.tab_item_num; renaming either
      // id in the layout means changing it here too.
      id = R.id.tab_item;
      RoundedLinearLayout twoSettingContainer = ViewBindings.findChildViewById(rootView, id);
      if (twoSettingContainer == null) {
        break missingId;
      }

      id = R.id.tab_item_num;
      SettingItemView twoSettingEmail = ViewBindings.findChildViewById(rootView, id);
      if (twoSettingEmail == null) {
        break missingId;
      }

      id = R.id.twoSettingPassword;
      SettingItemView twoSettingPassword = ViewBindings.findChildViewById(rootView, id);
      if (twoSettingPassword == null) {
        break missingId;
      }

      id = R.id.twoSettingPhone;
      SettingItemView twoSettingPhone = ViewBindings.findChildViewById(rootView, id);
      if (twoSettingPhone == null) {
        break missingId;
      }

      // root is passed twice, once for rootView and once for root.
      return new ActivityAccountManagerBinding(root, profileDes, profileTitle, profileGroup,
          image, logoutIcon, imageLabel, root, thirdTitleDesGroup, thirdTitle, titleBar,
          fourthSettingItem, twoSettingContainer, twoSettingEmail, twoSettingPassword,
          twoSettingPhone);
    }
    // Reached only through a break, with id holding the failed lookup's id; getResourceName gives
    // that id in package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
