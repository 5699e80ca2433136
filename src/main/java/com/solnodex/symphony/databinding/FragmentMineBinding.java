/*
 * Holds typed references to the views of the fragment_mine layout, so callers can reach each one
 * without their own ID lookups. The inflate methods build the layout, attach it to a parent if
 * asked, and pass the root to bind. bind finds each required child by ID in a fixed order and
 * stops at the first one that is absent. Otherwise it passes every found view, with the root cast
 * to FrameLayout, to the constructor, which stores them in final fields. getRoot exposes that
 * root, which is what satisfies the ViewBinding contract.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.common.ui.widget.DynaStateView;
import com.solnodex.functional.ui.record.DynaRecordCoverView;
import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.BadgeBarView;
import com.solnodex.symphony.widget.FollowStatusView;
import com.solnodex.symphony.widget.NestedScrollDispatchLayout;
import com.solnodex.symphony.widget.RecordsWallRefreshHeader;
import com.solnodex.symphony.widget.RoundedFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.header.TwoLevelHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import eightbitlab.com.blurview.BlurView;

import unnamed.CastErrorThrower;

/**
 * ViewBinding is met through getRoot alone. Every other member is a final view reference or a
 * static factory, so an instance never changes after construction and stays tied to the one view
 * tree it was built from.
 */
public final class FragmentMineBinding implements ViewBinding {
  /**
   * bind obtains this value by casting the view it was given. The layout's top element must
   * therefore be a FrameLayout, or building the binding fails with ClassCastException.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final DynaTitleBarView header;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageFilterView avatar;

  @NonNull
  public final BadgeBarView badgeContainer;

  /**
   * This is a separate view from badgeContainer. It is a LinearLayout found under the ID
   * badgeContainer1, while badgeContainer is a BadgeBarView found under its own ID.
   */
  @NonNull
  public final LinearLayout badgeContainer1;

  @NonNull
  public final DynaTextView badgeTv;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final RoundedFrameLayout collectionEntry;

  @NonNull
  public final HorizontalScrollView collectionScrollView;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final RoundedFrameLayout download;

  @NonNull
  public final LinearLayout followCountStatus;

  @NonNull
  public final FollowStatusView followStatus;

  @NonNull
  public final DynaTextView followerCount;

  @NonNull
  public final LinearLayout followerEntry;

  @NonNull
  public final DynaTextView followingCount;

  @NonNull
  public final LinearLayout followingEntry;

  @NonNull
  public final AppCompatImageView guestMallShopArrow;

  @NonNull
  public final DynaTextView guestMallShopCount;

  @NonNull
  public final DynaRecordCoverView guestMallShopCover;

  @NonNull
  public final RoundedFrameLayout guestMallShopEntry;

  @NonNull
  public final DynaTextView guestMallShopTitle;

  @NonNull
  public final TwoLevelHeader twoLevelHeader;

  @NonNull
  public final DynaTextView like;

  @NonNull
  public final LinearLayout likeCountContainer;

  @NonNull
  public final DynaTextView likeNumber;

  @NonNull
  public final NestedScrollDispatchLayout mainTabContainer;

  @NonNull
  public final RoundedFrameLayout mallBuyerOrdersEntry;

  @NonNull
  public final RoundedFrameLayout mallSellerOrdersEntry;

  @NonNull
  public final RoundedFrameLayout mallShopEntry;

  @NonNull
  public final RoundedFrameLayout myUploaded;

  @NonNull
  public final DynaTextView nicknameTv;

  @NonNull
  public final RoundedFrameLayout playHistory;

  @NonNull
  public final ImageFilterView profile;

  @NonNull
  public final View profileBackgroundExtension;

  @NonNull
  public final ImageView recordStoreTag;

  @NonNull
  public final FragmentContainerView recordWall;

  @NonNull
  public final FrameLayout recordWallGuideAlbum;

  @NonNull
  public final BlurView recordWallGuideBlur;

  @NonNull
  public final DynaTextView recordWallGuideBubble;

  @NonNull
  public final FrameLayout recordWallGuideContainer;

  @NonNull
  public final LinearLayout recordsCollectionContainer;

  @NonNull
  public final DynaTextView recordsCollectionCount;

  @NonNull
  public final RecyclerView recordsCollectionRecyclerView;

  @NonNull
  public final LinearLayout recordsCollectionTitle;

  @NonNull
  public final RecordsWallRefreshHeader recordsWallRefreshHeader;

  @NonNull
  public final LinearLayout recordsWantListContainer;

  @NonNull
  public final DynaTextView recordsWantListCount;

  @NonNull
  public final RecyclerView recordsWantListRecyclerView;

  @NonNull
  public final LinearLayout recordsWantListTitle;

  @NonNull
  public final View refreshMask;

  @NonNull
  public final DynaTextView region;

  @NonNull
  public final LinearLayout regionParent;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final DynaStateView pageStateView;

  @NonNull
  public final RecyclerView storeRecyclerView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final View titleBackgroundOverlay;

  @NonNull
  public final ConstraintLayout topInfo;

  @NonNull
  public final DynaTextView userProfileListTitle;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final RoundedFrameLayout visitRecords;

  /**
   * Covers the main pager while the record wall is partly pulled open.
   */
  @NonNull
  public final View mainPagerDragOverlay;

  public FragmentMineBinding(@NonNull FrameLayout rootView,
      @NonNull DynaTitleBarView header, @NonNull AppBarLayout appBarLayout,
      @NonNull ImageFilterView avatar, @NonNull BadgeBarView badgeContainer,
      @NonNull LinearLayout badgeContainer1, @NonNull DynaTextView badgeTv,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull RoundedFrameLayout collectionEntry, @NonNull HorizontalScrollView collectionScrollView,
      @NonNull ConstraintLayout contentContainer, @NonNull RoundedFrameLayout download,
      @NonNull LinearLayout followCountStatus, @NonNull FollowStatusView followStatus,
      @NonNull DynaTextView followerCount, @NonNull LinearLayout followerEntry,
      @NonNull DynaTextView followingCount, @NonNull LinearLayout followingEntry,
      @NonNull AppCompatImageView guestMallShopArrow, @NonNull DynaTextView guestMallShopCount,
      @NonNull DynaRecordCoverView guestMallShopCover,
      @NonNull RoundedFrameLayout guestMallShopEntry, @NonNull DynaTextView guestMallShopTitle,
      @NonNull TwoLevelHeader twoLevelHeader, @NonNull DynaTextView like,
      @NonNull LinearLayout likeCountContainer, @NonNull DynaTextView likeNumber,
      @NonNull NestedScrollDispatchLayout mainTabContainer,
      @NonNull RoundedFrameLayout mallBuyerOrdersEntry,
      @NonNull RoundedFrameLayout mallSellerOrdersEntry, @NonNull RoundedFrameLayout mallShopEntry,
      @NonNull RoundedFrameLayout myUploaded, @NonNull DynaTextView nicknameTv,
      @NonNull RoundedFrameLayout playHistory, @NonNull ImageFilterView profile,
      @NonNull View profileBackgroundExtension, @NonNull ImageView recordStoreTag,
      @NonNull FragmentContainerView recordWall, @NonNull FrameLayout recordWallGuideAlbum,
      @NonNull BlurView recordWallGuideBlur, @NonNull DynaTextView recordWallGuideBubble,
      @NonNull FrameLayout recordWallGuideContainer,
      @NonNull LinearLayout recordsCollectionContainer,
      @NonNull DynaTextView recordsCollectionCount,
      @NonNull RecyclerView recordsCollectionRecyclerView,
      @NonNull LinearLayout recordsCollectionTitle,
      @NonNull RecordsWallRefreshHeader recordsWallRefreshHeader,
      @NonNull LinearLayout recordsWantListContainer, @NonNull DynaTextView recordsWantListCount,
      @NonNull RecyclerView recordsWantListRecyclerView,
      @NonNull LinearLayout recordsWantListTitle, @NonNull View refreshMask,
      @NonNull DynaTextView region, @NonNull LinearLayout regionParent,
      @NonNull SmartRefreshLayout smartRefreshLayout, @NonNull DynaStateView pageStateView,
      @NonNull RecyclerView storeRecyclerView, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull TabLayout tabLayout, @NonNull View titleBackgroundOverlay,
      @NonNull ConstraintLayout topInfo, @NonNull DynaTextView userProfileListTitle,
      @NonNull ViewPager2 viewPager, @NonNull RoundedFrameLayout visitRecords,
      @NonNull View mainPagerDragOverlay) {
    // Assignments follow the parameter list one to one. Adding a view means adding five things in
    // matching positions: a field, a parameter here, an assignment, a lookup in bind, and an
    // argument in bind's constructor call.
    this.rootView = rootView;
    this.header = header;
    this.appBarLayout = appBarLayout;
    this.avatar = avatar;
    this.badgeContainer = badgeContainer;
    this.badgeContainer1 = badgeContainer1;
    this.badgeTv = badgeTv;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.collectionEntry = collectionEntry;
    this.collectionScrollView = collectionScrollView;
    this.contentContainer = contentContainer;
    this.download = download;
    this.followCountStatus = followCountStatus;
    this.followStatus = followStatus;
    this.followerCount = followerCount;
    this.followerEntry = followerEntry;
    this.followingCount = followingCount;
    this.followingEntry = followingEntry;
    this.guestMallShopArrow = guestMallShopArrow;
    this.guestMallShopCount = guestMallShopCount;
    this.guestMallShopCover = guestMallShopCover;
    this.guestMallShopEntry = guestMallShopEntry;
    this.guestMallShopTitle = guestMallShopTitle;
    this.twoLevelHeader = twoLevelHeader;
    this.like = like;
    this.likeCountContainer = likeCountContainer;
    this.likeNumber = likeNumber;
    this.mainTabContainer = mainTabContainer;
    this.mallBuyerOrdersEntry = mallBuyerOrdersEntry;
    this.mallSellerOrdersEntry = mallSellerOrdersEntry;
    this.mallShopEntry = mallShopEntry;
    this.myUploaded = myUploaded;
    this.nicknameTv = nicknameTv;
    this.playHistory = playHistory;
    this.profile = profile;
    this.profileBackgroundExtension = profileBackgroundExtension;
    this.recordStoreTag = recordStoreTag;
    this.recordWall = recordWall;
    this.recordWallGuideAlbum = recordWallGuideAlbum;
    this.recordWallGuideBlur = recordWallGuideBlur;
    this.recordWallGuideBubble = recordWallGuideBubble;
    this.recordWallGuideContainer = recordWallGuideContainer;
    this.recordsCollectionContainer = recordsCollectionContainer;
    this.recordsCollectionCount = recordsCollectionCount;
    this.recordsCollectionRecyclerView = recordsCollectionRecyclerView;
    this.recordsCollectionTitle = recordsCollectionTitle;
    this.recordsWallRefreshHeader = recordsWallRefreshHeader;
    this.recordsWantListContainer = recordsWantListContainer;
    this.recordsWantListCount = recordsWantListCount;
    this.recordsWantListRecyclerView = recordsWantListRecyclerView;
    this.recordsWantListTitle = recordsWantListTitle;
    this.refreshMask = refreshMask;
    this.region = region;
    this.regionParent = regionParent;
    this.smartRefreshLayout = smartRefreshLayout;
    this.pageStateView = pageStateView;
    this.storeRecyclerView = storeRecyclerView;
    this.coordinatorLayout = coordinatorLayout;
    this.tabLayout = tabLayout;
    this.titleBackgroundOverlay = titleBackgroundOverlay;
    this.topInfo = topInfo;
    this.userProfileListTitle = userProfileListTitle;
    this.viewPager = viewPager;
    this.visitRecords = visitRecords;
    this.mainPagerDragOverlay = mainPagerDragOverlay;
  }

  /**
   * Narrows the ViewBinding return type to FrameLayout, so callers get the concrete root type
   * without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    // This is the same object bind received, not a copy or a wrapper.
    return rootView;
  }

  /**
   * Delegates with no parent and no attach. Because LayoutInflater has no parent to build layout
   * params from, the layout_ attributes on the XML root are not applied until the view is added
   * somewhere.
   */
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When a parent is given, it still supplies layout params for the new root even though the
   * inflater is never told to attach.
   */
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here. With true, LayoutInflater would return the parent
    // instead of the new root, and bind needs the layout's own root to cast it and search below
    // it.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    // Attaching is done by hand. A true flag requires a non-null parent, because with null the
    // addView call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching. If a required view is missing, the root has already been added
    // to the parent by the time the failure is reported.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the required IDs, for example a root inflated elsewhere
   * from fragment_mine. Each lookup is checked before the next begins. So when several views are
   * missing, the one earliest in this sequence is named: actionTitleContainer is tried first and
   * mainPagerDragOverlay last.
   */
  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // Looks up every required child in turn; the first missing ID is reported.
    int id;
    // A labeled block, not a loop. break missingId skips all remaining lookups and the constructor
    // call, and lands on the error path below the block.
    missingId: {
      // The field named header is filled from the ID actionTitleContainer. The ID header is used
      // further down for twoLevelHeader.
      id = R.id.actionTitleContainer;
      // findChildViewById searches the views below rootView and returns null when none carries the
      // ID. The result is cast to the declared type on assignment. So a view of an unrelated class
      // under this ID fails with ClassCastException instead of taking the missing-ID path, and the
      // same holds for every typed lookup below.
      DynaTitleBarView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageFilterView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.badgeContainer;
      BadgeBarView badgeContainer = ViewBindings.findChildViewById(rootView, id);
      if (badgeContainer == null) {
        break missingId;
      }

      id = R.id.badgeContainer1;
      LinearLayout badgeContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (badgeContainer1 == null) {
        break missingId;
      }

      id = R.id.badgeTv;
      DynaTextView badgeTv = ViewBindings.findChildViewById(rootView, id);
      if (badgeTv == null) {
        break missingId;
      }

      id = R.id.collapsingToolbarLayout;
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      // The layout ID is collection; the local variable and the field are collectionEntry.
      id = R.id.collection;
      RoundedFrameLayout collectionEntry = ViewBindings.findChildViewById(rootView, id);
      if (collectionEntry == null) {
        break missingId;
      }

      id = R.id.collectionScrollView;
      HorizontalScrollView collectionScrollView = ViewBindings.findChildViewById(rootView, id);
      if (collectionScrollView == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.download;
      RoundedFrameLayout download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.followCountStatus;
      LinearLayout followCountStatus = ViewBindings.findChildViewById(rootView, id);
      if (followCountStatus == null) {
        break missingId;
      }

      id = R.id.followStatus;
      FollowStatusView followStatus = ViewBindings.findChildViewById(rootView, id);
      if (followStatus == null) {
        break missingId;
      }

      id = R.id.followerCount;
      DynaTextView followerCount = ViewBindings.findChildViewById(rootView, id);
      if (followerCount == null) {
        break missingId;
      }

      // The layout ID is followerCountContainer; the local variable and the field are
      // followerEntry.
      id = R.id.followerCountContainer;
      LinearLayout followerEntry = ViewBindings.findChildViewById(rootView, id);
      if (followerEntry == null) {
        break missingId;
      }

      id = R.id.followingCount;
      DynaTextView followingCount = ViewBindings.findChildViewById(rootView, id);
      if (followingCount == null) {
        break missingId;
      }

      // The layout ID is followingCountContainer; the local variable and the field are
      // followingEntry.
      id = R.id.followingCountContainer;
      LinearLayout followingEntry = ViewBindings.findChildViewById(rootView, id);
      if (followingEntry == null) {
        break missingId;
      }

      id = R.id.guestMallShopArrow;
      AppCompatImageView guestMallShopArrow = ViewBindings.findChildViewById(rootView, id);
      if (guestMallShopArrow == null) {
        break missingId;
      }

      id = R.id.guestMallShopCount;
      DynaTextView guestMallShopCount = ViewBindings.findChildViewById(rootView, id);
      if (guestMallShopCount == null) {
        break missingId;
      }

      id = R.id.guestMallShopCover;
      DynaRecordCoverView guestMallShopCover = ViewBindings.findChildViewById(rootView, id);
      if (guestMallShopCover == null) {
        break missingId;
      }

      id = R.id.guestMallShopEntry;
      RoundedFrameLayout guestMallShopEntry = ViewBindings.findChildViewById(rootView, id);
      if (guestMallShopEntry == null) {
        break missingId;
      }

      id = R.id.guestMallShopTitle;
      DynaTextView guestMallShopTitle = ViewBindings.findChildViewById(rootView, id);
      if (guestMallShopTitle == null) {
        break missingId;
      }

      // The ID header feeds twoLevelHeader, while the field named header came from
      // actionTitleContainer at the start. Renaming either field or ID means keeping these two
      // lookups apart.
      id = R.id.header;
      TwoLevelHeader twoLevelHeader = ViewBindings.findChildViewById(rootView, id);
      if (twoLevelHeader == null) {
        break missingId;
      }

      id = R.id.like;
      DynaTextView like = ViewBindings.findChildViewById(rootView, id);
      if (like == null) {
        break missingId;
      }

      id = R.id.likeCountContainer;
      LinearLayout likeCountContainer = ViewBindings.findChildViewById(rootView, id);
      if (likeCountContainer == null) {
        break missingId;
      }

      id = R.id.likeNumber;
      DynaTextView likeNumber = ViewBindings.findChildViewById(rootView, id);
      if (likeNumber == null) {
        break missingId;
      }

      id = R.id.mainTabContainer;
      NestedScrollDispatchLayout mainTabContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainTabContainer == null) {
        break missingId;
      }

      id = R.id.mallBuyerOrdersEntry;
      RoundedFrameLayout mallBuyerOrdersEntry = ViewBindings.findChildViewById(rootView, id);
      if (mallBuyerOrdersEntry == null) {
        break missingId;
      }

      id = R.id.mallSellerOrdersEntry;
      RoundedFrameLayout mallSellerOrdersEntry = ViewBindings.findChildViewById(rootView, id);
      if (mallSellerOrdersEntry == null) {
        break missingId;
      }

      id = R.id.mallShopEntry;
      RoundedFrameLayout mallShopEntry = ViewBindings.findChildViewById(rootView, id);
      if (mallShopEntry == null) {
        break missingId;
      }

      id = R.id.myUploaded;
      RoundedFrameLayout myUploaded = ViewBindings.findChildViewById(rootView, id);
      if (myUploaded == null) {
        break missingId;
      }

      // The layout ID is nick_name; the local variable and the field are nicknameTv.
      id = R.id.nick_name;
      DynaTextView nicknameTv = ViewBindings.findChildViewById(rootView, id);
      if (nicknameTv == null) {
        break missingId;
      }

      id = R.id.playHistory;
      RoundedFrameLayout playHistory = ViewBindings.findChildViewById(rootView, id);
      if (playHistory == null) {
        break missingId;
      }

      id = R.id.profile;
      ImageFilterView profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      id = R.id.profileBackgroundExtension;
      // Typed as plain View, so any view class under this ID is accepted and no cast can fail. The
      // same holds for refreshMask, titleBackgroundOverlay and mainPagerDragOverlay.
      View profileBackgroundExtension = ViewBindings.findChildViewById(rootView, id);
      if (profileBackgroundExtension == null) {
        break missingId;
      }

      id = R.id.recordStoreTag;
      ImageView recordStoreTag = ViewBindings.findChildViewById(rootView, id);
      if (recordStoreTag == null) {
        break missingId;
      }

      id = R.id.recordWall;
      // Only the container view is found here. Any fragment it hosts is not reached through this
      // binding.
      FragmentContainerView recordWall = ViewBindings.findChildViewById(rootView, id);
      if (recordWall == null) {
        break missingId;
      }

      id = R.id.recordWallGuideAlbum;
      FrameLayout recordWallGuideAlbum = ViewBindings.findChildViewById(rootView, id);
      if (recordWallGuideAlbum == null) {
        break missingId;
      }

      id = R.id.recordWallGuideBlur;
      BlurView recordWallGuideBlur = ViewBindings.findChildViewById(rootView, id);
      if (recordWallGuideBlur == null) {
        break missingId;
      }

      id = R.id.recordWallGuideBubble;
      DynaTextView recordWallGuideBubble = ViewBindings.findChildViewById(rootView, id);
      if (recordWallGuideBubble == null) {
        break missingId;
      }

      id = R.id.recordWallGuideContainer;
      FrameLayout recordWallGuideContainer = ViewBindings.findChildViewById(rootView, id);
      if (recordWallGuideContainer == null) {
        break missingId;
      }

      id = R.id.recordsCollectionContainer;
      LinearLayout recordsCollectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (recordsCollectionContainer == null) {
        break missingId;
      }

      id = R.id.recordsCollectionCount;
      DynaTextView recordsCollectionCount = ViewBindings.findChildViewById(rootView, id);
      if (recordsCollectionCount == null) {
        break missingId;
      }

      id = R.id.recordsCollectionRecyclerView;
      RecyclerView recordsCollectionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recordsCollectionRecyclerView == null) {
        break missingId;
      }

      id = R.id.recordsCollectionTitle;
      LinearLayout recordsCollectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (recordsCollectionTitle == null) {
        break missingId;
      }

      id = R.id.recordsWallRefreshHeader;
      RecordsWallRefreshHeader recordsWallRefreshHeader = ViewBindings.findChildViewById(rootView, id);
      if (recordsWallRefreshHeader == null) {
        break missingId;
      }

      id = R.id.recordsWantListContainer;
      LinearLayout recordsWantListContainer = ViewBindings.findChildViewById(rootView, id);
      if (recordsWantListContainer == null) {
        break missingId;
      }

      id = R.id.recordsWantListCount;
      DynaTextView recordsWantListCount = ViewBindings.findChildViewById(rootView, id);
      if (recordsWantListCount == null) {
        break missingId;
      }

      id = R.id.recordsWantListRecyclerView;
      RecyclerView recordsWantListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recordsWantListRecyclerView == null) {
        break missingId;
      }

      id = R.id.recordsWantListTitle;
      LinearLayout recordsWantListTitle = ViewBindings.findChildViewById(rootView, id);
      if (recordsWantListTitle == null) {
        break missingId;
      }

      id = R.id.refreshMask;
      View refreshMask = ViewBindings.findChildViewById(rootView, id);
      if (refreshMask == null) {
        break missingId;
      }

      id = R.id.region;
      DynaTextView region = ViewBindings.findChildViewById(rootView, id);
      if (region == null) {
        break missingId;
      }

      id = R.id.regionParent;
      LinearLayout regionParent = ViewBindings.findChildViewById(rootView, id);
      if (regionParent == null) {
        break missingId;
      }

      id = R.id.smartRefreshLayout;
      SmartRefreshLayout smartRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (smartRefreshLayout == null) {
        break missingId;
      }

      // The layout ID is stateView; the local variable and the field are pageStateView.
      id = R.id.stateView;
      DynaStateView pageStateView = ViewBindings.findChildViewById(rootView, id);
      if (pageStateView == null) {
        break missingId;
      }

      id = R.id.storeRecyclerView;
      RecyclerView storeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (storeRecyclerView == null) {
        break missingId;
      }

      // The layout ID is successContainer; the local variable and the field are coordinatorLayout,
      // named after the type rather than the ID.
      id = R.id.successContainer;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.titleBackgroundOverlay;
      View titleBackgroundOverlay = ViewBindings.findChildViewById(rootView, id);
      if (titleBackgroundOverlay == null) {
        break missingId;
      }

      // The layout ID is top_info; the local variable and the field are topInfo. Apart from
      // nick_name, this is the only ID here written with an underscore.
      id = R.id.top_info;
      ConstraintLayout topInfo = ViewBindings.findChildViewById(rootView, id);
      if (topInfo == null) {
        break missingId;
      }

      id = R.id.userProfileListTitle;
      DynaTextView userProfileListTitle = ViewBindings.findChildViewById(rootView, id);
      if (userProfileListTitle == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.visitRecords;
      RoundedFrameLayout visitRecords = ViewBindings.findChildViewById(rootView, id);
      if (visitRecords == null) {
        break missingId;
      }

      // Checked last, so this ID is reported as missing only when every earlier lookup succeeded.
      id = R.id.mainPagerDragOverlay;
      View mainPagerDragOverlay = ViewBindings.findChildViewById(rootView, id);
      if (mainPagerDragOverlay == null) {
        break missingId;
      }

      // The FrameLayout cast of rootView runs only here, after every lookup has passed. A layout
      // whose top element is some other ViewGroup therefore reports no missing ID and fails with
      // ClassCastException at this point instead. The arguments must keep the constructor's
      // parameter order exactly, since several share a type.
      return new FragmentMineBinding((FrameLayout) rootView, header, appBarLayout,
          avatar, badgeContainer, badgeContainer1, badgeTv, collapsingToolbarLayout, collectionEntry,
          collectionScrollView, contentContainer, download, followCountStatus, followStatus,
          followerCount, followerEntry, followingCount, followingEntry,
          guestMallShopArrow, guestMallShopCount, guestMallShopCover, guestMallShopEntry,
          guestMallShopTitle, twoLevelHeader, like, likeCountContainer, likeNumber, mainTabContainer,
          mallBuyerOrdersEntry, mallSellerOrdersEntry, mallShopEntry, myUploaded, nicknameTv,
          playHistory, profile, profileBackgroundExtension, recordStoreTag, recordWall,
          recordWallGuideAlbum, recordWallGuideBlur, recordWallGuideBubble, recordWallGuideContainer,
          recordsCollectionContainer, recordsCollectionCount, recordsCollectionRecyclerView,
          recordsCollectionTitle, recordsWallRefreshHeader, recordsWantListContainer,
          recordsWantListCount, recordsWantListRecyclerView, recordsWantListTitle, refreshMask,
          region, regionParent, smartRefreshLayout, pageStateView, storeRecyclerView, coordinatorLayout,
          tabLayout, titleBackgroundOverlay, topInfo, userProfileListTitle, viewPager, visitRecords,
          mainPagerDragOverlay);
    }
    // Reached only through a break above, with id holding the failed lookup. getResourceName
    // yields the package:type/entry form, so a missing avatar is reported as "Missing required
    // view with ID: com.solnodex.symphony:id/avatar".
    CastErrorThrower.raise("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
