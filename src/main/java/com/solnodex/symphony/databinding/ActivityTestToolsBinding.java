/*
 * Binds the test-tools layout to typed references for its buttons, text inputs, title bar and
 * result labels, so screen code never calls findViewById itself. A caller gets an instance from
 * inflate, which inflates R.layout.activity_test_tools and passes the root to bind, or calls bind
 * directly on a root that is already inflated. bind looks up each child ID in a fixed order and
 * leaves at the first one that is absent, naming it in an error message. Only when every lookup
 * succeeds does it call the constructor, so each field of a returned binding points into that one
 * view tree.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.symphony.R;
import com.google.android.material.button.MaterialButton;

import unnamed.CastErrorThrower;

/**
 * 示例工具页
 */
public final class ActivityTestToolsBinding implements ViewBinding {
  /**
   * Root of the inflated tree, which getRoot returns; bind fills it by casting its argument, not
   * by an ID lookup.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * addCollection and removeCollection are typed as plain Button while most buttons here are
   * MaterialButton; because MaterialButton extends Button, either class under these IDs passes the
   * cast in bind.
   */
  @NonNull
  public final Button addCollection;

  @NonNull
  public final MaterialButton allAlbum;

  @NonNull
  public final EditText allAlbumId;

  @NonNull
  public final MaterialButton clearAuthCookie;

  @NonNull
  public final EditText contentType;

  @NonNull
  public final EditText deepLinkEditText;

  @NonNull
  public final EditText echoId;

  @NonNull
  public final EditText entityId;

  @NonNull
  public final MaterialButton handleDeepLink;

  @NonNull
  public final EditText imageTextId;

  @NonNull
  public final MaterialButton jumpFlutter;

  /**
   * Always the same object as rootView, because bind fills it by casting the root itself and does
   * not search for it among the descendants.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final EditText noteDetailsId;

  @NonNull
  public final MaterialButton openFlutterProxy;

  @NonNull
  public final MaterialButton openImageText;

  @NonNull
  public final MaterialButton openKnowledgeAlbumList;

  @NonNull
  public final MaterialButton openNoteDetails;

  @NonNull
  public final TextView openNoteResult;

  @NonNull
  public final MaterialButton openReleaseDetails;

  @NonNull
  public final MaterialButton recordSearch;

  @NonNull
  public final EditText recordSearchId;

  @NonNull
  public final Button removeCollection;

  @NonNull
  public final MaterialButton testDynaButton;

  @NonNull
  public final MaterialButton testMessageCenter;

  @NonNull
  public final MaterialButton testMessageCenter2;

  @NonNull
  public final MaterialButton testSampleRoute;

  @NonNull
  public final MaterialButton testSampleService;

  @NonNull
  public final MaterialButton testSwipeRefresh;

  @NonNull
  public final MaterialButton testTheRouter;

  @NonNull
  public final MaterialButton testUploadImage;

  @NonNull
  public final MaterialButton testVideo;

  @NonNull
  public final DynaTitleBarView titleBar;

  @NonNull
  public final TextView tvSampleResult;

  public ActivityTestToolsBinding(@NonNull LinearLayout rootView, @NonNull Button addCollection,
      @NonNull MaterialButton allAlbum, @NonNull EditText allAlbumId,
      @NonNull MaterialButton clearAuthCookie, @NonNull EditText contentType,
      @NonNull EditText deepLinkEditText, @NonNull EditText echoId, @NonNull EditText entityId,
      @NonNull MaterialButton handleDeepLink, @NonNull EditText imageTextId,
      @NonNull MaterialButton jumpFlutter, @NonNull LinearLayout linearLayout,
      @NonNull EditText noteDetailsId, @NonNull MaterialButton openFlutterProxy,
      @NonNull MaterialButton openImageText, @NonNull MaterialButton openKnowledgeAlbumList,
      @NonNull MaterialButton openNoteDetails, @NonNull TextView openNoteResult,
      @NonNull MaterialButton openReleaseDetails, @NonNull MaterialButton recordSearch,
      @NonNull EditText recordSearchId, @NonNull Button removeCollection,
      @NonNull MaterialButton testDynaButton, @NonNull MaterialButton testMessageCenter,
      @NonNull MaterialButton testMessageCenter2, @NonNull MaterialButton testSampleRoute,
      @NonNull MaterialButton testSampleService, @NonNull MaterialButton testSwipeRefresh,
      @NonNull MaterialButton testTheRouter, @NonNull MaterialButton testUploadImage,
      @NonNull MaterialButton testVideo, @NonNull DynaTitleBarView titleBar,
      @NonNull TextView tvSampleResult) {
    this.rootView = rootView;
    this.addCollection = addCollection;
    this.allAlbum = allAlbum;
    this.allAlbumId = allAlbumId;
    this.clearAuthCookie = clearAuthCookie;
    this.contentType = contentType;
    this.deepLinkEditText = deepLinkEditText;
    this.echoId = echoId;
    this.entityId = entityId;
    this.handleDeepLink = handleDeepLink;
    this.imageTextId = imageTextId;
    this.jumpFlutter = jumpFlutter;
    this.linearLayout = linearLayout;
    this.noteDetailsId = noteDetailsId;
    this.openFlutterProxy = openFlutterProxy;
    this.openImageText = openImageText;
    this.openKnowledgeAlbumList = openKnowledgeAlbumList;
    this.openNoteDetails = openNoteDetails;
    this.openNoteResult = openNoteResult;
    this.openReleaseDetails = openReleaseDetails;
    this.recordSearch = recordSearch;
    this.recordSearchId = recordSearchId;
    this.removeCollection = removeCollection;
    this.testDynaButton = testDynaButton;
    this.testMessageCenter = testMessageCenter;
    this.testMessageCenter2 = testMessageCenter2;
    this.testSampleRoute = testSampleRoute;
    this.testSampleService = testSampleService;
    this.testSwipeRefresh = testSwipeRefresh;
    this.testTheRouter = testTheRouter;
    this.testUploadImage = testUploadImage;
    this.testVideo = testVideo;
    this.titleBar = titleBar;
    this.tvSampleResult = tvSampleResult;
  }

  /**
   * Narrows the View return type that the ViewBinding interface declares to LinearLayout, so
   * callers get the concrete root type without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestToolsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent with attachToParent false, so the non-null-parent rule of the
    // three-argument overload never applies here.
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params during inflation unless attachToParent is true; in that
   * case parent must be non-null, because addView is then called on it.
   */
  @NonNull
  public static ActivityTestToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching is wanted, so the inflater only uses parent for layout
    // params and the explicit addView below does the attaching before bind runs.
    View root = inflater.inflate(R.layout.activity_test_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose descendants carry all 32 looked-up IDs, and the root itself must be a
   * LinearLayout or the casts below raise ClassCastException.
   */
  public static ActivityTestToolsBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it still holds the ID of the view that was not
    // found.
    int id;
    // Labeled block: a break skips the remaining lookups and the return, and jumps straight to the
    // error report after the block.
    missingId: {
      id = R.id.addCollection;
      // findChildViewById searches below rootView and returns null when no descendant has the ID.
      // Its generic result is cast on assignment, so a view of the wrong class under this ID
      // raises ClassCastException and produces no missing-ID message.
      Button addCollection = ViewBindings.findChildViewById(rootView, id);
      if (addCollection == null) {
        break missingId;
      }

      id = R.id.allAlbum;
      // Lookups run in field order. If allAlbum and tvSampleResult were both absent, only allAlbum
      // would be reported, because the first break ends the search.
      MaterialButton allAlbum = ViewBindings.findChildViewById(rootView, id);
      if (allAlbum == null) {
        break missingId;
      }

      id = R.id.allAlbumId;
      EditText allAlbumId = ViewBindings.findChildViewById(rootView, id);
      if (allAlbumId == null) {
        break missingId;
      }

      id = R.id.clearAuthCookie;
      MaterialButton clearAuthCookie = ViewBindings.findChildViewById(rootView, id);
      if (clearAuthCookie == null) {
        break missingId;
      }

      id = R.id.contentType;
      EditText contentType = ViewBindings.findChildViewById(rootView, id);
      if (contentType == null) {
        break missingId;
      }

      id = R.id.deepLinkEditText;
      EditText deepLinkEditText = ViewBindings.findChildViewById(rootView, id);
      if (deepLinkEditText == null) {
        break missingId;
      }

      id = R.id.echoId;
      EditText echoId = ViewBindings.findChildViewById(rootView, id);
      if (echoId == null) {
        break missingId;
      }

      id = R.id.entityId;
      EditText entityId = ViewBindings.findChildViewById(rootView, id);
      if (entityId == null) {
        break missingId;
      }

      id = R.id.handleDeepLink;
      MaterialButton handleDeepLink = ViewBindings.findChildViewById(rootView, id);
      if (handleDeepLink == null) {
        break missingId;
      }

      id = R.id.imageTextId;
      EditText imageTextId = ViewBindings.findChildViewById(rootView, id);
      if (imageTextId == null) {
        break missingId;
      }

      id = R.id.jumpFlutter;
      MaterialButton jumpFlutter = ViewBindings.findChildViewById(rootView, id);
      if (jumpFlutter == null) {
        break missingId;
      }

      // Not a lookup: the root is cast directly. The cast runs only after the eleven lookups above
      // it succeed, so a root that is not a LinearLayout fails here with ClassCastException,
      // before noteDetailsId is ever checked.
      LinearLayout linearLayout = (LinearLayout) rootView;

      id = R.id.noteDetailsId;
      EditText noteDetailsId = ViewBindings.findChildViewById(rootView, id);
      if (noteDetailsId == null) {
        break missingId;
      }

      id = R.id.openFlutterProxy;
      MaterialButton openFlutterProxy = ViewBindings.findChildViewById(rootView, id);
      if (openFlutterProxy == null) {
        break missingId;
      }

      id = R.id.openImageText;
      MaterialButton openImageText = ViewBindings.findChildViewById(rootView, id);
      if (openImageText == null) {
        break missingId;
      }

      id = R.id.openKnowledgeAlbumList;
      MaterialButton openKnowledgeAlbumList = ViewBindings.findChildViewById(rootView, id);
      if (openKnowledgeAlbumList == null) {
        break missingId;
      }

      id = R.id.openNoteDetails;
      MaterialButton openNoteDetails = ViewBindings.findChildViewById(rootView, id);
      if (openNoteDetails == null) {
        break missingId;
      }

      id = R.id.openNoteResult;
      TextView openNoteResult = ViewBindings.findChildViewById(rootView, id);
      if (openNoteResult == null) {
        break missingId;
      }

      id = R.id.openReleaseDetails;
      MaterialButton openReleaseDetails = ViewBindings.findChildViewById(rootView, id);
      if (openReleaseDetails == null) {
        break missingId;
      }

      id = R.id.recordSearch;
      MaterialButton recordSearch = ViewBindings.findChildViewById(rootView, id);
      if (recordSearch == null) {
        break missingId;
      }

      id = R.id.recordSearchId;
      EditText recordSearchId = ViewBindings.findChildViewById(rootView, id);
      if (recordSearchId == null) {
        break missingId;
      }

      id = R.id.removeCollection;
      // Declared as Button, so any Button subclass found under this ID satisfies the cast.
      Button removeCollection = ViewBindings.findChildViewById(rootView, id);
      if (removeCollection == null) {
        break missingId;
      }

      id = R.id.testDynaButton;
      MaterialButton testDynaButton = ViewBindings.findChildViewById(rootView, id);
      if (testDynaButton == null) {
        break missingId;
      }

      id = R.id.testMessageCenter;
      MaterialButton testMessageCenter = ViewBindings.findChildViewById(rootView, id);
      if (testMessageCenter == null) {
        break missingId;
      }

      id = R.id.testMessageCenter2;
      MaterialButton testMessageCenter2 = ViewBindings.findChildViewById(rootView, id);
      if (testMessageCenter2 == null) {
        break missingId;
      }

      id = R.id.testSampleRoute;
      MaterialButton testSampleRoute = ViewBindings.findChildViewById(rootView, id);
      if (testSampleRoute == null) {
        break missingId;
      }

      id = R.id.testSampleService;
      MaterialButton testSampleService = ViewBindings.findChildViewById(rootView, id);
      if (testSampleService == null) {
        break missingId;
      }

      id = R.id.testSwipeRefresh;
      MaterialButton testSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (testSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.testTheRouter;
      MaterialButton testTheRouter = ViewBindings.findChildViewById(rootView, id);
      if (testTheRouter == null) {
        break missingId;
      }

      id = R.id.testUploadImage;
      MaterialButton testUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (testUploadImage == null) {
        break missingId;
      }

      id = R.id.testVideo;
      MaterialButton testVideo = ViewBindings.findChildViewById(rootView, id);
      if (testVideo == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvSampleResult;
      // This is the last required view; getting past this check means all 32 lookups found their
      // views.
      TextView tvSampleResult = ViewBindings.findChildViewById(rootView, id);
      if (tvSampleResult == null) {
        break missingId;
      }

      // rootView is cast a second time and passed next to linearLayout, so both fields hold the
      // same LinearLayout.
      return new ActivityTestToolsBinding((LinearLayout) rootView, addCollection, allAlbum,
          allAlbumId, clearAuthCookie, contentType, deepLinkEditText, echoId, entityId,
          handleDeepLink, imageTextId, jumpFlutter, linearLayout, noteDetailsId, openFlutterProxy,
          openImageText, openKnowledgeAlbumList, openNoteDetails, openNoteResult,
          openReleaseDetails, recordSearch, recordSearchId, removeCollection, testDynaButton,
          testMessageCenter, testMessageCenter2, testSampleRoute, testSampleService,
          testSwipeRefresh, testTheRouter, testUploadImage, testVideo, titleBar, tvSampleResult);
    }
    // getResourceName turns the numeric ID into its full name in package:type/entry form, so a
    // missing allAlbum button yields a message ending in id/allAlbum.
    String missingId = rootView.getResources().getResourceName(id);
    // The message goes to CastErrorThrower.throwError; this path never builds a binding.
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    // Java needs a return after the call because it cannot treat a method call as ending the
    // method; if throwError returns normally, bind returns null.
    return null;
  }
}
