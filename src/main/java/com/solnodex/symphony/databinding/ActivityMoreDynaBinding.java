/*
 * Binds a layout with a LinearLayout root. The root must contain one row wrapped by
 * LayoutItemBinding, three rows wrapped by LayoutItemStyleTwoBinding, and two ImageViews. bind
 * checks them in a fixed order and builds each nested binding as soon as its view is found. It
 * stops at the first missing view and passes that view's resource name to
 * CastErrorThrower.throwError. The root is exposed as both rootView and container.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ActivityMoreDynaBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LayoutItemBinding dealerItem;

  /**
   * Filled from R.id.family_ll, so the field name does not match the layout ID.
   */
  @NonNull
  public final LayoutItemStyleTwoBinding familyItem;

  @NonNull
  public final LinearLayout container;

  /**
   * Filled from R.id.wei_chat_img. Throughout this class the fields and the layout IDs are spelled
   * differently.
   */
  @NonNull
  public final ImageView weChatImage;

  @NonNull
  public final LayoutItemStyleTwoBinding weChatItem;

  @NonNull
  public final ImageView weiboImage;

  @NonNull
  public final LayoutItemStyleTwoBinding weiboItem;

  public ActivityMoreDynaBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutItemBinding dealerItem, @NonNull LayoutItemStyleTwoBinding familyItem,
      @NonNull LinearLayout container, @NonNull ImageView weChatImage,
      @NonNull LayoutItemStyleTwoBinding weChatItem, @NonNull ImageView weiboImage,
      @NonNull LayoutItemStyleTwoBinding weiboItem) {
    this.rootView = rootView;
    this.dealerItem = dealerItem;
    this.familyItem = familyItem;
    this.container = container;
    this.weChatImage = weChatImage;
    this.weChatItem = weChatItem;
    this.weiboImage = weiboImage;
    this.weiboItem = weiboItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMoreDynaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMoreDynaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_more_dyna, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoreDynaBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out of the block and is reported by its ID.
    int id;
    missingId: {
      id = R.id.dealer_item;
      // Looked up as a plain View because LayoutItemBinding.bind receives it next. The nested
      // binding is stored, not this view.
      View dealerItem = ViewBindings.findChildViewById(rootView, id);
      if (dealerItem == null) {
        break missingId;
      }
      LayoutItemBinding binding_dealerItem = LayoutItemBinding.bind(dealerItem);

      id = R.id.family_ll;
      View familyLl = ViewBindings.findChildViewById(rootView, id);
      if (familyLl == null) {
        break missingId;
      }
      // The row is wrapped right away. If a later lookup fails, this binding and the one before it
      // are dropped.
      LayoutItemStyleTwoBinding binding_familyLl = LayoutItemStyleTwoBinding.bind(familyLl);

      // container is rootView itself. Because the cast sits between lookups, a root that is a
      // ViewGroup but not a LinearLayout fails only after the first two rows are found.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.wei_chat_img;
      ImageView weiChatImg = ViewBindings.findChildViewById(rootView, id);
      if (weiChatImg == null) {
        break missingId;
      }

      id = R.id.wei_chat_ll;
      View weiChatLl = ViewBindings.findChildViewById(rootView, id);
      if (weiChatLl == null) {
        break missingId;
      }
      LayoutItemStyleTwoBinding binding_weiChatLl = LayoutItemStyleTwoBinding.bind(weiChatLl);

      id = R.id.weibo_img;
      ImageView weiboImg = ViewBindings.findChildViewById(rootView, id);
      if (weiboImg == null) {
        break missingId;
      }

      id = R.id.weibo_ll;
      View weiboLl = ViewBindings.findChildViewById(rootView, id);
      if (weiboLl == null) {
        break missingId;
      }
      LayoutItemStyleTwoBinding binding_weiboLl = LayoutItemStyleTwoBinding.bind(weiboLl);

      // The arguments follow the constructor's order: root, dealer row, family row, container,
      // then an image and a row for each of the last two pairs. The three
      // LayoutItemStyleTwoBinding arguments share a type, so a swap would still compile.
      return new ActivityMoreDynaBinding((LinearLayout) rootView, binding_dealerItem,
          binding_familyLl, container, weiChatImg, binding_weiChatLl, weiboImg, binding_weiboLl);
    }
    // If only R.id.weibo_ll is absent, id still holds that ID here, and the results of the five
    // earlier lookups are discarded.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
