/*
 * Binds the fragment_mine_demo layout to twenty-four typed fields under a FrameLayout root. The
 * fields include eight setting item rows, four rounded cards, a nested coordinator with an app
 * bar, a refresh layout with its header, a list, a pager, a title bar, and a profile area with
 * nickname, avatar and actions. inflate builds the view tree and passes the root to bind. bind
 * looks up twenty-three children by id in a fixed sequence and throws a NullPointerException
 * naming the first id it cannot find. Callers read views through the public final fields, and
 * getRoot gives the FrameLayout to display.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.RoundedLinearLayout;
import com.solnodex.symphony.widget.SettingItemView;
import com.solnodex.symphony.widget.TitleBarView;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.header.TwoLevelHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentMineDemoBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final SettingItemView settingItemFirst;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Looked up beneath the FrameLayout root, so this coordinator is a nested container and not the
   * root view itself.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final SettingItemView settingItemSecond;

  @NonNull
  public final TwoLevelHeader headerView;

  @NonNull
  public final SettingItemView settingItemThird;

  @NonNull
  public final RoundedLinearLayout cardFirst;

  @NonNull
  public final SettingItemView settingItemFourth;

  @NonNull
  public final RoundedLinearLayout cardSecond;

  @NonNull
  public final TextView nicknameText;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final SettingItemView settingItemFifth;

  @NonNull
  public final RoundedLinearLayout cardThird;

  @NonNull
  public final RoundedLinearLayout cardFourth;

  @NonNull
  public final RecyclerView recyclerList;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final SettingItemView settingItemSixth;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final SettingItemView settingItemSeventh;

  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final SettingItemView settingItemEighth;

  /**
   * Takes the 24 views in field order. Eight arguments are SettingItemView and four are
   * RoundedLinearLayout, so swapping two of the same type still compiles and silently binds the
   * wrong views; any caller must keep the order bind uses.
   */
  public FragmentMineDemoBinding(@NonNull FrameLayout rootView,
      @NonNull SettingItemView settingItemFirst, @NonNull AppBarLayout appBarLayout,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull SettingItemView settingItemSecond,
      @NonNull TwoLevelHeader headerView, @NonNull SettingItemView settingItemThird,
      @NonNull RoundedLinearLayout cardFirst, @NonNull SettingItemView settingItemFourth,
      @NonNull RoundedLinearLayout cardSecond, @NonNull TextView nicknameText,
      @NonNull ImageView avatarImage, @NonNull LinearLayout actionLayout,
      @NonNull SettingItemView settingItemFifth, @NonNull RoundedLinearLayout cardThird,
      @NonNull RoundedLinearLayout cardFourth, @NonNull RecyclerView recyclerList,
      @NonNull FrameLayout contentContainer, @NonNull SettingItemView settingItemSixth,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull SettingItemView settingItemSeventh,
      @NonNull TitleBarView titleBar, @NonNull ViewPager2 viewPager,
      @NonNull SettingItemView settingItemEighth) {
    this.rootView = rootView;
    this.settingItemFirst = settingItemFirst;
    this.appBarLayout = appBarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.settingItemSecond = settingItemSecond;
    this.headerView = headerView;
    this.settingItemThird = settingItemThird;
    this.cardFirst = cardFirst;
    this.settingItemFourth = settingItemFourth;
    this.cardSecond = cardSecond;
    this.nicknameText = nicknameText;
    this.avatarImage = avatarImage;
    this.actionLayout = actionLayout;
    this.settingItemFifth = settingItemFifth;
    this.cardThird = cardThird;
    this.cardFourth = cardFourth;
    this.recyclerList = recyclerList;
    this.contentContainer = contentContainer;
    this.settingItemSixth = settingItemSixth;
    this.refreshLayout = refreshLayout;
    this.settingItemSeventh = settingItemSeventh;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
    this.settingItemEighth = settingItemEighth;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineDemoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching; the caller must add the returned root to a
    // container or set it as content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build matching layout params while attachment is left
    // to the check below. A true attachToParent with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.fragment_mine_demo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineDemoBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Every lookup below shares this one exit. A null result breaks here with id holding the
    // failed id, and execution falls through to the exception after the block.
    missingId: {
      // The 23 lookups run in this order, so when several views are absent only the earliest one
      // in this sequence is named in the exception.
      id = R.id.about_item;
      SettingItemView settingItemFirst = ViewBindings.findChildViewById(rootView, id);
      if (settingItemFirst == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // Unlike the album details bak layout, where the root is the coordinator, this coordinator
      // must be found as a descendant and can be reported missing.
      id = R.id.coordinator_layout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.done;
      SettingItemView settingItemSecond = ViewBindings.findChildViewById(rootView, id);
      if (settingItemSecond == null) {
        break missingId;
      }

      id = R.id.ethernetMacInfo;
      // findChildViewById is generic, and the result is cast to TwoLevelHeader on assignment. A
      // view of another type under this id throws ClassCastException rather than the missing-view
      // exception; the same holds for each typed lookup here.
      TwoLevelHeader headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.settingItemThird;
      SettingItemView settingItemThird = ViewBindings.findChildViewById(rootView, id);
      if (settingItemThird == null) {
        break missingId;
      }

      id = R.id.cardFirst;
      RoundedLinearLayout cardFirst = ViewBindings.findChildViewById(rootView, id);
      if (cardFirst == null) {
        break missingId;
      }

      id = R.id.settingItemFourth;
      SettingItemView settingItemFourth = ViewBindings.findChildViewById(rootView, id);
      if (settingItemFourth == null) {
        break missingId;
      }

      id = R.id.cardSecond;
      RoundedLinearLayout cardSecond = ViewBindings.findChildViewById(rootView, id);
      if (cardSecond == null) {
        break missingId;
      }

      id = R.id.nicknameText;
      TextView nicknameText = ViewBindings.findChildViewById(rootView, id);
      if (nicknameText == null) {
        break missingId;
      }

      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.actionLayout;
      LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.settingItemFifth;
      SettingItemView settingItemFifth = ViewBindings.findChildViewById(rootView, id);
      if (settingItemFifth == null) {
        break missingId;
      }

      id = R.id.cardThird;
      RoundedLinearLayout cardThird = ViewBindings.findChildViewById(rootView, id);
      if (cardThird == null) {
        break missingId;
      }

      id = R.id.nav_view;
      RoundedLinearLayout cardFourth = ViewBindings.findChildViewById(rootView, id);
      if (cardFourth == null) {
        break missingId;
      }

      id = R.id.recyclerList;
      RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerList == null) {
        break missingId;
      }

      id = R.id.contentContainerLit;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.settingItemSixth;
      SettingItemView settingItemSixth = ViewBindings.findChildViewById(rootView, id);
      if (settingItemSixth == null) {
        break missingId;
      }

      id = R.id.playAllContainer;
      // Resolved like the other views even though it is a container. A missing refresh layout
      // stops binding before the title bar, pager and eighth setting item are checked.
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.settingItemSeventh;
      SettingItemView settingItemSeventh = ViewBindings.findChildViewById(rootView, id);
      if (settingItemSeventh == null) {
        break missingId;
      }

      id = R.id.rvRecords;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.soundBalance;
      SettingItemView settingItemEighth = ViewBindings.findChildViewById(rootView, id);
      if (settingItemEighth == null) {
        break missingId;
      }

      // Reached only when all 23 lookups returned non-null views. The unchecked cast to
      // FrameLayout throws ClassCastException if the layout root is any other type.
      return new FragmentMineDemoBinding((FrameLayout) rootView, settingItemFirst, appBarLayout,
          coordinatorLayout, settingItemSecond, headerView, settingItemThird, cardFirst,
          settingItemFourth, cardSecond, nicknameText, avatarImage, actionLayout, settingItemFifth,
          cardThird, cardFourth, recyclerList, contentContainer, settingItemSixth, refreshLayout,
          settingItemSeventh, titleBar, viewPager, settingItemEighth);
    }
    // getResourceName turns the numeric id into a package:type/entry string for the message. This
    // makes a layout mismatch readable in a crash log instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
