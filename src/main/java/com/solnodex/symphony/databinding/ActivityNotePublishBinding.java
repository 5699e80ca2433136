/*
 * Holds typed references to the views of the activity_note_publish layout, whose root is a
 * ConstraintLayout. A caller gets an instance in one of two ways. inflate builds the view tree
 * from R.layout.activity_note_publish and passes it to bind. bind can also be called directly on a
 * tree that is already inflated. bind looks up each view by id in a fixed order under the root.
 * Either it passes all of them to the constructor, or it stops at the first id with no view and
 * builds an error message naming that id. Every field is final and set once, so an instance never
 * changes after construction.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.button.DynaButtonView;
import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.common.ui.typography.DynaEditText;
import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;
import com.solnodex.symphony.note.publish.view.KeyboardAwareScrollView;
import com.solnodex.symphony.note.publish.view.ParagraphSpacingEditText;
import com.solnodex.symphony.widget.FlowLayout;

import unnamed.CastErrorThrower;

/**
 * Implements ViewBinding so that getRoot gives the top view of the bound tree. That view is what a
 * caller attaches to a window or to a parent.
 */
public final class ActivityNotePublishBinding implements ViewBinding {
  /**
   * Top of the bound tree. bind casts the given root to ConstraintLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * This is a binding for a nested layout, not a single view. bind wraps the found view with
   * LayoutAlbumPreviewBinding.bind, so the views inside it are reached through this object's own
   * fields.
   */
  @NonNull
  public final LayoutAlbumPreviewBinding albumPreview;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final LinearLayout bottomSlidingArea;

  @NonNull
  public final ImageView btnAddImageKeyboard;

  @NonNull
  public final ImageView btnAddRecordKeyboard;

  @NonNull
  public final DynaTextView btnDone;

  @NonNull
  public final LinearLayout btnPrivacy;

  @NonNull
  public final DynaButtonView btnPublishBottom;

  @NonNull
  public final LinearLayout btnRecordStoreBottom;

  @NonNull
  public final ImageView btnRecordStoreKeyboard;

  @NonNull
  public final LinearLayout btnTopicBottom;

  @NonNull
  public final ImageView btnTopicKeyboard;

  @NonNull
  public final Space contentBottomSpace;

  @NonNull
  public final ParagraphSpacingEditText etContent;

  @NonNull
  public final DynaEditText etTitle;

  @NonNull
  public final ImageView ivOneImage;

  @NonNull
  public final LinearLayout keyboardBar;

  /**
   * Held as an ImageView, as declared, whatever its name suggests.
   */
  @NonNull
  public final ImageView labelTv;

  @NonNull
  public final LinearLayout llCountBar;

  @NonNull
  public final ConstraintLayout llImages;

  @NonNull
  public final ImageView oneImageDelete;

  /**
   * A ConstraintLayout Group draws nothing itself. Setting its visibility sets the visibility of
   * every view it references, so those views can be shown or hidden together.
   */
  @NonNull
  public final Group oneImageGroup;

  @NonNull
  public final FlowLayout publishMetaFlow;

  @NonNull
  public final ImageView recordStoreDelIv;

  @NonNull
  public final ImageView recordStoreIconIv;

  @NonNull
  public final LinearLayout recordStoreLl;

  @NonNull
  public final DynaTextView recordStoreTv;

  /**
   * Shows nothing until it has an adapter and a layout manager. The layout manager may also come
   * from the layout XML.
   */
  @NonNull
  public final RecyclerView rvImages;

  @NonNull
  public final KeyboardAwareScrollView scContent;

  /**
   * A Space draws nothing and only takes up room in its parent. This one and
   * spaceAfterAddRecordKeyboard are bound like any other view.
   */
  @NonNull
  public final Space spaceAfterAddImageKeyboard;

  @NonNull
  public final Space spaceAfterAddRecordKeyboard;

  @NonNull
  public final DynaTitleBarView titleBar;

  @NonNull
  public final ImageView topicDelIv;

  @NonNull
  public final LinearLayout topicLl;

  @NonNull
  public final DynaTextView topicTv;

  @NonNull
  public final DynaTextView tvContentCountBar;

  @NonNull
  public final DynaTextView tvPrivacy;

  @NonNull
  public final DynaTextView tvTitleLimit;

  @NonNull
  public final DynaTextView tvTopicBottom;

  /**
   * Stores the given views as they are, with no checks. bind builds an instance only after every
   * lookup has succeeded; calling this constructor directly skips that check. The caller must then
   * make sure all the views belong to the tree under rootView.
   */
  public ActivityNotePublishBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutAlbumPreviewBinding albumPreview, @NonNull LinearLayout bottomBar,
      @NonNull LinearLayout bottomSlidingArea, @NonNull ImageView btnAddImageKeyboard,
      @NonNull ImageView btnAddRecordKeyboard, @NonNull DynaTextView btnDone,
      @NonNull LinearLayout btnPrivacy, @NonNull DynaButtonView btnPublishBottom,
      @NonNull LinearLayout btnRecordStoreBottom, @NonNull ImageView btnRecordStoreKeyboard,
      @NonNull LinearLayout btnTopicBottom, @NonNull ImageView btnTopicKeyboard,
      @NonNull Space contentBottomSpace, @NonNull ParagraphSpacingEditText etContent,
      @NonNull DynaEditText etTitle, @NonNull ImageView ivOneImage,
      @NonNull LinearLayout keyboardBar, @NonNull ImageView labelTv,
      @NonNull LinearLayout llCountBar, @NonNull ConstraintLayout llImages,
      @NonNull ImageView oneImageDelete, @NonNull Group oneImageGroup,
      @NonNull FlowLayout publishMetaFlow, @NonNull ImageView recordStoreDelIv,
      @NonNull ImageView recordStoreIconIv, @NonNull LinearLayout recordStoreLl,
      @NonNull DynaTextView recordStoreTv, @NonNull RecyclerView rvImages,
      @NonNull KeyboardAwareScrollView scContent, @NonNull Space spaceAfterAddImageKeyboard,
      @NonNull Space spaceAfterAddRecordKeyboard, @NonNull DynaTitleBarView titleBar,
      @NonNull ImageView topicDelIv, @NonNull LinearLayout topicLl, @NonNull DynaTextView topicTv,
      @NonNull DynaTextView tvContentCountBar, @NonNull DynaTextView tvPrivacy,
      @NonNull DynaTextView tvTitleLimit, @NonNull DynaTextView tvTopicBottom) {
    this.rootView = rootView;
    this.albumPreview = albumPreview;
    this.bottomBar = bottomBar;
    this.bottomSlidingArea = bottomSlidingArea;
    this.btnAddImageKeyboard = btnAddImageKeyboard;
    this.btnAddRecordKeyboard = btnAddRecordKeyboard;
    this.btnDone = btnDone;
    this.btnPrivacy = btnPrivacy;
    this.btnPublishBottom = btnPublishBottom;
    this.btnRecordStoreBottom = btnRecordStoreBottom;
    this.btnRecordStoreKeyboard = btnRecordStoreKeyboard;
    this.btnTopicBottom = btnTopicBottom;
    this.btnTopicKeyboard = btnTopicKeyboard;
    this.contentBottomSpace = contentBottomSpace;
    this.etContent = etContent;
    this.etTitle = etTitle;
    this.ivOneImage = ivOneImage;
    this.keyboardBar = keyboardBar;
    this.labelTv = labelTv;
    this.llCountBar = llCountBar;
    this.llImages = llImages;
    this.oneImageDelete = oneImageDelete;
    this.oneImageGroup = oneImageGroup;
    this.publishMetaFlow = publishMetaFlow;
    this.recordStoreDelIv = recordStoreDelIv;
    this.recordStoreIconIv = recordStoreIconIv;
    this.recordStoreLl = recordStoreLl;
    this.recordStoreTv = recordStoreTv;
    this.rvImages = rvImages;
    this.scContent = scContent;
    this.spaceAfterAddImageKeyboard = spaceAfterAddImageKeyboard;
    this.spaceAfterAddRecordKeyboard = spaceAfterAddRecordKeyboard;
    this.titleBar = titleBar;
    this.topicDelIv = topicDelIv;
    this.topicLl = topicLl;
    this.topicTv = topicTv;
    this.tvContentCountBar = tvContentCountBar;
    this.tvPrivacy = tvPrivacy;
    this.tvTitleLimit = tvTitleLimit;
    this.tvTopicBottom = tvTopicBottom;
  }

  /**
   * Returns the same object that bind received, typed as ConstraintLayout, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. The root's layout_* attributes then have no parent to build layout
   * params from, and the caller must attach the returned root itself.
   */
  @NonNull
  public static ActivityNotePublishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotePublishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With true, inflate would return the parent instead of
    // this layout's root, and bind would search the wrong tree. The parent argument still supplies
    // layout params for the root.
    View root = inflater.inflate(R.layout.activity_note_publish, parent, false);
    // Adding the root by hand after inflating keeps root pointing at the layout's own top view. If
    // attachToParent is true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs rootView to be the top of an activity_note_publish tree. Any subtree, or a root of
   * another type, either fails a lookup or fails the final cast.
   */
  @NonNull
  public static ActivityNotePublishBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is assigned before every lookup, so after a break it still holds the id that was not
    // found. For example, if btnDone is absent, the first five lookups pass, id is R.id.btnDone
    // when the break happens, and the error message names btnDone.
    missingId: {
      id = R.id.albumPreview;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself. An id that only the root carries would therefore never match.
      View albumPreview = ViewBindings.findChildViewById(rootView, id);
      if (albumPreview == null) {
        break missingId;
      }
      // The inner binding is built only once its root view has been found. Its own bind then
      // checks the views inside that nested layout.
      LayoutAlbumPreviewBinding binding_albumPreview = LayoutAlbumPreviewBinding.bind(albumPreview);

      // Each later step follows the same three moves: set id, look up, break on null. A new view
      // added here must keep that order, or the error would name the wrong id.
      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.bottomSlidingArea;
      LinearLayout bottomSlidingArea = ViewBindings.findChildViewById(rootView, id);
      if (bottomSlidingArea == null) {
        break missingId;
      }

      id = R.id.btnAddImageKeyboard;
      // findChildViewById returns a generic type. If the view under this id is not an ImageView,
      // the assignment throws a ClassCastException rather than taking the null branch.
      ImageView btnAddImageKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (btnAddImageKeyboard == null) {
        break missingId;
      }

      id = R.id.btnAddRecordKeyboard;
      ImageView btnAddRecordKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (btnAddRecordKeyboard == null) {
        break missingId;
      }

      id = R.id.btnDone;
      DynaTextView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btnPrivacy;
      LinearLayout btnPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacy == null) {
        break missingId;
      }

      id = R.id.btnPublishBottom;
      DynaButtonView btnPublishBottom = ViewBindings.findChildViewById(rootView, id);
      if (btnPublishBottom == null) {
        break missingId;
      }

      id = R.id.btnRecordStoreBottom;
      LinearLayout btnRecordStoreBottom = ViewBindings.findChildViewById(rootView, id);
      if (btnRecordStoreBottom == null) {
        break missingId;
      }

      id = R.id.btnRecordStoreKeyboard;
      ImageView btnRecordStoreKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (btnRecordStoreKeyboard == null) {
        break missingId;
      }

      id = R.id.btnTopicBottom;
      LinearLayout btnTopicBottom = ViewBindings.findChildViewById(rootView, id);
      if (btnTopicBottom == null) {
        break missingId;
      }

      id = R.id.btnTopicKeyboard;
      ImageView btnTopicKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (btnTopicKeyboard == null) {
        break missingId;
      }

      id = R.id.contentBottomSpace;
      Space contentBottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (contentBottomSpace == null) {
        break missingId;
      }

      id = R.id.etContent;
      ParagraphSpacingEditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.etTitle;
      DynaEditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.ivOneImage;
      ImageView ivOneImage = ViewBindings.findChildViewById(rootView, id);
      if (ivOneImage == null) {
        break missingId;
      }

      id = R.id.keyboardBar;
      LinearLayout keyboardBar = ViewBindings.findChildViewById(rootView, id);
      if (keyboardBar == null) {
        break missingId;
      }

      id = R.id.labelTv;
      ImageView labelTv = ViewBindings.findChildViewById(rootView, id);
      if (labelTv == null) {
        break missingId;
      }

      id = R.id.llCountBar;
      LinearLayout llCountBar = ViewBindings.findChildViewById(rootView, id);
      if (llCountBar == null) {
        break missingId;
      }

      id = R.id.llImages;
      ConstraintLayout llImages = ViewBindings.findChildViewById(rootView, id);
      if (llImages == null) {
        break missingId;
      }

      id = R.id.oneImageDelete;
      ImageView oneImageDelete = ViewBindings.findChildViewById(rootView, id);
      if (oneImageDelete == null) {
        break missingId;
      }

      id = R.id.oneImageGroup;
      // A Group is a helper view inside the ConstraintLayout, so it has an id and is found like
      // any child.
      Group oneImageGroup = ViewBindings.findChildViewById(rootView, id);
      if (oneImageGroup == null) {
        break missingId;
      }

      id = R.id.publishMetaFlow;
      FlowLayout publishMetaFlow = ViewBindings.findChildViewById(rootView, id);
      if (publishMetaFlow == null) {
        break missingId;
      }

      id = R.id.recordStoreDelIv;
      ImageView recordStoreDelIv = ViewBindings.findChildViewById(rootView, id);
      if (recordStoreDelIv == null) {
        break missingId;
      }

      id = R.id.recordStoreIconIv;
      ImageView recordStoreIconIv = ViewBindings.findChildViewById(rootView, id);
      if (recordStoreIconIv == null) {
        break missingId;
      }

      id = R.id.recordStoreLl;
      LinearLayout recordStoreLl = ViewBindings.findChildViewById(rootView, id);
      if (recordStoreLl == null) {
        break missingId;
      }

      id = R.id.recordStoreTv;
      DynaTextView recordStoreTv = ViewBindings.findChildViewById(rootView, id);
      if (recordStoreTv == null) {
        break missingId;
      }

      id = R.id.rvImages;
      RecyclerView rvImages = ViewBindings.findChildViewById(rootView, id);
      if (rvImages == null) {
        break missingId;
      }

      id = R.id.scContent;
      KeyboardAwareScrollView scContent = ViewBindings.findChildViewById(rootView, id);
      if (scContent == null) {
        break missingId;
      }

      id = R.id.spaceAfterAddImageKeyboard;
      Space spaceAfterAddImageKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (spaceAfterAddImageKeyboard == null) {
        break missingId;
      }

      id = R.id.spaceAfterAddRecordKeyboard;
      Space spaceAfterAddRecordKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (spaceAfterAddRecordKeyboard == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.topicDelIv;
      ImageView topicDelIv = ViewBindings.findChildViewById(rootView, id);
      if (topicDelIv == null) {
        break missingId;
      }

      id = R.id.topicLl;
      LinearLayout topicLl = ViewBindings.findChildViewById(rootView, id);
      if (topicLl == null) {
        break missingId;
      }

      id = R.id.topicTv;
      DynaTextView topicTv = ViewBindings.findChildViewById(rootView, id);
      if (topicTv == null) {
        break missingId;
      }

      id = R.id.tvContentCountBar;
      DynaTextView tvContentCountBar = ViewBindings.findChildViewById(rootView, id);
      if (tvContentCountBar == null) {
        break missingId;
      }

      id = R.id.tvPrivacy;
      DynaTextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tvTitleLimit;
      DynaTextView tvTitleLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleLimit == null) {
        break missingId;
      }

      id = R.id.tvTopicBottom;
      DynaTextView tvTopicBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvTopicBottom == null) {
        break missingId;
      }

      // Reached only when all forty lookups have found a view. The cast still throws a
      // ClassCastException if the layout's top element is not a ConstraintLayout.
      return new ActivityNotePublishBinding((ConstraintLayout) rootView, binding_albumPreview,
          bottomBar, bottomSlidingArea, btnAddImageKeyboard, btnAddRecordKeyboard, btnDone,
          btnPrivacy, btnPublishBottom, btnRecordStoreBottom, btnRecordStoreKeyboard,
          btnTopicBottom, btnTopicKeyboard, contentBottomSpace, etContent, etTitle, ivOneImage,
          keyboardBar, labelTv, llCountBar, llImages, oneImageDelete, oneImageGroup, publishMetaFlow,
          recordStoreDelIv, recordStoreIconIv, recordStoreLl, recordStoreTv, rvImages, scContent,
          spaceAfterAddImageKeyboard, spaceAfterAddRecordKeyboard, titleBar, topicDelIv, topicLl,
          topicTv, tvContentCountBar, tvPrivacy, tvTitleLimit, tvTopicBottom);
    }
    // Reached only through a break. getResourceName turns the stored id into package:type/entry
    // text; for example, if only the last lookup fails, the message ends in id/tvTopicBottom.
    CastErrorThrower.throwError("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
