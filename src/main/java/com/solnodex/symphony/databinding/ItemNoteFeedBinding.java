/*
 * Binds the item_note_feed layout to typed fields so callers reach each child view without their
 * own lookups. Either inflate overload inflates the layout and hands its root to bind. bind looks
 * up 39 required children by id in a fixed order, reuses the root itself as noteFeedSkeleton, and
 * passes everything by position to the constructor. If any child is missing, bind builds nothing
 * and instead reports the first absent id's resource name through CastErrorThrower.fail. A built
 * binding holds only final references into the inflated view tree and keeps no other state.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.functional.ui.record.DynaReleaseCardView;
import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.AuthorInfoView;
import com.solnodex.symphony.widget.FlowLayout;
import com.solnodex.symphony.widget.RecommendShadowCardView;
import com.solnodex.symphony.widget.RoundedImageView;

import unnamed.CastErrorThrower;

/**
 * Arguments are matched by position, and the field order, the constructor parameter order and the
 * argument order in bind all line up. Adding, removing or reordering a view therefore means
 * changing all three together. Two neighbouring views of the same type swapped in the call would
 * still compile.
 */
public final class ItemNoteFeedBinding implements ViewBinding {
  /**
   * When built by bind this is the same object as noteFeedSkeleton, so both fields refer to one
   * view.
   */
  @NonNull
  public final RecommendShadowCardView rootView;

  @NonNull
  public final RecyclerView albumRecyclerView;

  @NonNull
  public final AuthorInfoView authorInfoView;

  @NonNull
  public final DynaTextView collectOwner;

  @NonNull
  public final ImageView collectRecord;

  /**
   * Both Guideline fields are bound like any other child, so removing either from the layout makes
   * bind fail even though this class itself never reads them.
   */
  @NonNull
  public final Guideline guideline33;

  @NonNull
  public final Guideline guideline66;

  @NonNull
  public final ConstraintLayout noteActionsContainer;

  @NonNull
  public final LinearLayout noteCollectContainer;

  @NonNull
  public final DynaTextView noteCollectCount;

  @NonNull
  public final LottieAnimationView noteCollectIcon;

  @NonNull
  public final ImageView noteCollectIconGray;

  @NonNull
  public final LinearLayout noteCommentContainer;

  @NonNull
  public final DynaTextView noteCommentCount;

  @NonNull
  public final ImageView noteCommentIcon;

  @NonNull
  public final DynaTextView noteContent;

  /**
   * Not looked up by id: bind sets it to the root view itself, so it is not a child of rootView.
   */
  @NonNull
  public final RecommendShadowCardView noteFeedSkeleton;

  /**
   * The six numbered image views are separate fields rather than an array, so code that picks one
   * by index has to map the index to a field itself. noteImageSingle is bound on its own, apart
   * from them.
   */
  @NonNull
  public final RoundedImageView noteImage0;

  @NonNull
  public final RoundedImageView noteImage1;

  @NonNull
  public final RoundedImageView noteImage2;

  @NonNull
  public final RoundedImageView noteImage3;

  @NonNull
  public final RoundedImageView noteImage4;

  @NonNull
  public final RoundedImageView noteImage5;

  @NonNull
  public final RoundedImageView noteImageSingle;

  @NonNull
  public final ConstraintLayout noteImagesContainer;

  @NonNull
  public final LinearLayout noteLikeContainer;

  @NonNull
  public final DynaTextView noteLikeCount;

  @NonNull
  public final LottieAnimationView noteLikeIcon;

  @NonNull
  public final LinearLayout noteRecordContainer;

  @NonNull
  public final View noteRecordDivider;

  @NonNull
  public final LinearLayout noteRecordStoreContainer;

  @NonNull
  public final DynaTextView noteRecordStoreTitle;

  @NonNull
  public final DynaTextView noteTitle;

  @NonNull
  public final DynaTextView noteTopic;

  @NonNull
  public final FlowLayout noteTopicStoreArea;

  @NonNull
  public final LinearLayout permissionPrivateContainer;

  @NonNull
  public final LinearLayout profileContainer;

  @NonNull
  public final DynaTextView publishTime;

  @NonNull
  public final DynaReleaseCardView releaseCardView;

  @NonNull
  public final TextView stateReviewFail;

  @NonNull
  public final TextView stateReviewing;

  public ItemNoteFeedBinding(@NonNull RecommendShadowCardView rootView,
      @NonNull RecyclerView albumRecyclerView, @NonNull AuthorInfoView authorInfoView,
      @NonNull DynaTextView collectOwner, @NonNull ImageView collectRecord,
      @NonNull Guideline guideline33, @NonNull Guideline guideline66,
      @NonNull ConstraintLayout noteActionsContainer, @NonNull LinearLayout noteCollectContainer,
      @NonNull DynaTextView noteCollectCount, @NonNull LottieAnimationView noteCollectIcon,
      @NonNull ImageView noteCollectIconGray, @NonNull LinearLayout noteCommentContainer,
      @NonNull DynaTextView noteCommentCount, @NonNull ImageView noteCommentIcon,
      @NonNull DynaTextView noteContent, @NonNull RecommendShadowCardView noteFeedSkeleton,
      @NonNull RoundedImageView noteImage0, @NonNull RoundedImageView noteImage1,
      @NonNull RoundedImageView noteImage2, @NonNull RoundedImageView noteImage3,
      @NonNull RoundedImageView noteImage4, @NonNull RoundedImageView noteImage5,
      @NonNull RoundedImageView noteImageSingle, @NonNull ConstraintLayout noteImagesContainer,
      @NonNull LinearLayout noteLikeContainer, @NonNull DynaTextView noteLikeCount,
      @NonNull LottieAnimationView noteLikeIcon, @NonNull LinearLayout noteRecordContainer,
      @NonNull View noteRecordDivider, @NonNull LinearLayout noteRecordStoreContainer,
      @NonNull DynaTextView noteRecordStoreTitle, @NonNull DynaTextView noteTitle,
      @NonNull DynaTextView noteTopic, @NonNull FlowLayout noteTopicStoreArea,
      @NonNull LinearLayout permissionPrivateContainer, @NonNull LinearLayout profileContainer,
      @NonNull DynaTextView publishTime, @NonNull DynaReleaseCardView releaseCardView,
      @NonNull TextView stateReviewFail, @NonNull TextView stateReviewing) {
    this.rootView = rootView;
    this.albumRecyclerView = albumRecyclerView;
    this.authorInfoView = authorInfoView;
    this.collectOwner = collectOwner;
    this.collectRecord = collectRecord;
    this.guideline33 = guideline33;
    this.guideline66 = guideline66;
    this.noteActionsContainer = noteActionsContainer;
    this.noteCollectContainer = noteCollectContainer;
    this.noteCollectCount = noteCollectCount;
    this.noteCollectIcon = noteCollectIcon;
    this.noteCollectIconGray = noteCollectIconGray;
    this.noteCommentContainer = noteCommentContainer;
    this.noteCommentCount = noteCommentCount;
    this.noteCommentIcon = noteCommentIcon;
    this.noteContent = noteContent;
    this.noteFeedSkeleton = noteFeedSkeleton;
    this.noteImage0 = noteImage0;
    this.noteImage1 = noteImage1;
    this.noteImage2 = noteImage2;
    this.noteImage3 = noteImage3;
    this.noteImage4 = noteImage4;
    this.noteImage5 = noteImage5;
    this.noteImageSingle = noteImageSingle;
    this.noteImagesContainer = noteImagesContainer;
    this.noteLikeContainer = noteLikeContainer;
    this.noteLikeCount = noteLikeCount;
    this.noteLikeIcon = noteLikeIcon;
    this.noteRecordContainer = noteRecordContainer;
    this.noteRecordDivider = noteRecordDivider;
    this.noteRecordStoreContainer = noteRecordStoreContainer;
    this.noteRecordStoreTitle = noteRecordStoreTitle;
    this.noteTitle = noteTitle;
    this.noteTopic = noteTopic;
    this.noteTopicStoreArea = noteTopicStoreArea;
    this.permissionPrivateContainer = permissionPrivateContainer;
    this.profileContainer = profileContainer;
    this.publishTime = publishTime;
    this.releaseCardView = releaseCardView;
    this.stateReviewFail = stateReviewFail;
    this.stateReviewing = stateReviewing;
  }

  @Override
  @NonNull
  public RecommendShadowCardView getRoot() {
    // Returns the root typed as the card view, the same reference that bind cast from its
    // argument.
    return rootView;
  }

  @NonNull
  public static ItemNoteFeedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout parameters from. The root's own
    // layout_ attributes in the XML therefore do not become layout params until the view is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNoteFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater create layout params suited to
    // that parent without attaching the view. Attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.item_note_feed, parent, false);
    // attachToParent true needs a non-null parent; with parent null, addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been attached, so if a required child is missing, the root is
    // already in parent when the failure is reported.
    return bind(root);
  }

  @NonNull
  public static ItemNoteFeedBinding bind(@NonNull View rootView) {
    // On the first missing child view, leaves the block with its id in "id".
    int id;
    // Each id is assigned before its lookup, so after any break it still holds the id that was not
    // found. Lookups stop at the first gap: if both note_title and note_topic are absent, only
    // note_title is reported, because its check comes first.
    missingId: {
      id = R.id.albumRecyclerView;
      // findChildViewById returns a generic type inferred from the target variable. A view that
      // has this id but a different class therefore fails with ClassCastException at this
      // assignment instead of taking the missing-id path.
      RecyclerView albumRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (albumRecyclerView == null) {
        break missingId;
      }

      id = R.id.authorInfoView;
      AuthorInfoView authorInfoView = ViewBindings.findChildViewById(rootView, id);
      if (authorInfoView == null) {
        break missingId;
      }

      id = R.id.collect_owner;
      DynaTextView collectOwner = ViewBindings.findChildViewById(rootView, id);
      if (collectOwner == null) {
        break missingId;
      }

      id = R.id.collect_record;
      ImageView collectRecord = ViewBindings.findChildViewById(rootView, id);
      if (collectRecord == null) {
        break missingId;
      }

      id = R.id.guideline_33;
      Guideline guideline33 = ViewBindings.findChildViewById(rootView, id);
      if (guideline33 == null) {
        break missingId;
      }

      id = R.id.guideline_66;
      Guideline guideline66 = ViewBindings.findChildViewById(rootView, id);
      if (guideline66 == null) {
        break missingId;
      }

      id = R.id.note_actions_container;
      ConstraintLayout noteActionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (noteActionsContainer == null) {
        break missingId;
      }

      id = R.id.note_collect_container;
      LinearLayout noteCollectContainer = ViewBindings.findChildViewById(rootView, id);
      if (noteCollectContainer == null) {
        break missingId;
      }

      id = R.id.note_collect_count;
      DynaTextView noteCollectCount = ViewBindings.findChildViewById(rootView, id);
      if (noteCollectCount == null) {
        break missingId;
      }

      id = R.id.note_collect_icon;
      LottieAnimationView noteCollectIcon = ViewBindings.findChildViewById(rootView, id);
      if (noteCollectIcon == null) {
        break missingId;
      }

      id = R.id.note_collect_icon_gray;
      ImageView noteCollectIconGray = ViewBindings.findChildViewById(rootView, id);
      if (noteCollectIconGray == null) {
        break missingId;
      }

      id = R.id.note_comment_container;
      LinearLayout noteCommentContainer = ViewBindings.findChildViewById(rootView, id);
      if (noteCommentContainer == null) {
        break missingId;
      }

      id = R.id.note_comment_count;
      DynaTextView noteCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (noteCommentCount == null) {
        break missingId;
      }

      id = R.id.note_comment_icon;
      ImageView noteCommentIcon = ViewBindings.findChildViewById(rootView, id);
      if (noteCommentIcon == null) {
        break missingId;
      }

      id = R.id.note_content;
      DynaTextView noteContent = ViewBindings.findChildViewById(rootView, id);
      if (noteContent == null) {
        break missingId;
      }

      // This cast comes after the first fifteen lookups. A child missing among those is reported
      // before a root of the wrong class can fail here with ClassCastException. The lookups below
      // run only once the root has passed this cast.
      RecommendShadowCardView noteFeedSkeleton = (RecommendShadowCardView) rootView;

      id = R.id.note_image_0;
      RoundedImageView noteImage0 = ViewBindings.findChildViewById(rootView, id);
      if (noteImage0 == null) {
        break missingId;
      }

      id = R.id.note_image_1;
      RoundedImageView noteImage1 = ViewBindings.findChildViewById(rootView, id);
      if (noteImage1 == null) {
        break missingId;
      }

      id = R.id.note_image_2;
      RoundedImageView noteImage2 = ViewBindings.findChildViewById(rootView, id);
      if (noteImage2 == null) {
        break missingId;
      }

      id = R.id.note_image_3;
      RoundedImageView noteImage3 = ViewBindings.findChildViewById(rootView, id);
      if (noteImage3 == null) {
        break missingId;
      }

      id = R.id.note_image_4;
      RoundedImageView noteImage4 = ViewBindings.findChildViewById(rootView, id);
      if (noteImage4 == null) {
        break missingId;
      }

      id = R.id.note_image_5;
      RoundedImageView noteImage5 = ViewBindings.findChildViewById(rootView, id);
      if (noteImage5 == null) {
        break missingId;
      }

      // note_image_single is looked up after all six numbered images, so a layout missing both
      // note_image_3 and note_image_single reports note_image_3.
      id = R.id.note_image_single;
      RoundedImageView noteImageSingle = ViewBindings.findChildViewById(rootView, id);
      if (noteImageSingle == null) {
        break missingId;
      }

      id = R.id.note_images_container;
      ConstraintLayout noteImagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (noteImagesContainer == null) {
        break missingId;
      }

      id = R.id.note_like_container;
      LinearLayout noteLikeContainer = ViewBindings.findChildViewById(rootView, id);
      if (noteLikeContainer == null) {
        break missingId;
      }

      id = R.id.note_like_count;
      DynaTextView noteLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (noteLikeCount == null) {
        break missingId;
      }

      id = R.id.note_like_icon;
      LottieAnimationView noteLikeIcon = ViewBindings.findChildViewById(rootView, id);
      if (noteLikeIcon == null) {
        break missingId;
      }

      id = R.id.note_record_container;
      LinearLayout noteRecordContainer = ViewBindings.findChildViewById(rootView, id);
      if (noteRecordContainer == null) {
        break missingId;
      }

      // Typed as plain View, so any view class with this id satisfies the lookup; only its
      // presence is checked.
      id = R.id.note_record_divider;
      View noteRecordDivider = ViewBindings.findChildViewById(rootView, id);
      if (noteRecordDivider == null) {
        break missingId;
      }

      id = R.id.note_record_store_container;
      LinearLayout noteRecordStoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (noteRecordStoreContainer == null) {
        break missingId;
      }

      id = R.id.note_record_store_title;
      DynaTextView noteRecordStoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (noteRecordStoreTitle == null) {
        break missingId;
      }

      id = R.id.note_title;
      DynaTextView noteTitle = ViewBindings.findChildViewById(rootView, id);
      if (noteTitle == null) {
        break missingId;
      }

      id = R.id.note_topic;
      DynaTextView noteTopic = ViewBindings.findChildViewById(rootView, id);
      if (noteTopic == null) {
        break missingId;
      }

      id = R.id.note_topic_store_area;
      FlowLayout noteTopicStoreArea = ViewBindings.findChildViewById(rootView, id);
      if (noteTopicStoreArea == null) {
        break missingId;
      }

      id = R.id.permissionPrivateContainer;
      LinearLayout permissionPrivateContainer = ViewBindings.findChildViewById(rootView, id);
      if (permissionPrivateContainer == null) {
        break missingId;
      }

      id = R.id.profileContainer;
      LinearLayout profileContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileContainer == null) {
        break missingId;
      }

      id = R.id.publishTime;
      DynaTextView publishTime = ViewBindings.findChildViewById(rootView, id);
      if (publishTime == null) {
        break missingId;
      }

      id = R.id.releaseCardView;
      DynaReleaseCardView releaseCardView = ViewBindings.findChildViewById(rootView, id);
      if (releaseCardView == null) {
        break missingId;
      }

      id = R.id.stateReviewFail;
      TextView stateReviewFail = ViewBindings.findChildViewById(rootView, id);
      if (stateReviewFail == null) {
        break missingId;
      }

      // This is the last lookup. Once it passes, every local holds a non-null view, which is what
      // makes the @NonNull fields hold for bindings built here.
      id = R.id.stateReviewing;
      TextView stateReviewing = ViewBindings.findChildViewById(rootView, id);
      if (stateReviewing == null) {
        break missingId;
      }

      // The root is cast again here and also passed once more as noteFeedSkeleton, so both
      // constructor slots receive the same object.
      return new ItemNoteFeedBinding((RecommendShadowCardView) rootView, albumRecyclerView,
          authorInfoView, collectOwner, collectRecord, guideline33, guideline66,
          noteActionsContainer, noteCollectContainer, noteCollectCount, noteCollectIcon,
          noteCollectIconGray, noteCommentContainer, noteCommentCount, noteCommentIcon, noteContent,
          noteFeedSkeleton, noteImage0, noteImage1, noteImage2, noteImage3, noteImage4, noteImage5,
          noteImageSingle, noteImagesContainer, noteLikeContainer, noteLikeCount, noteLikeIcon,
          noteRecordContainer, noteRecordDivider, noteRecordStoreContainer, noteRecordStoreTitle,
          noteTitle, noteTopic, noteTopicStoreArea, permissionPrivateContainer, profileContainer,
          publishTime, releaseCardView, stateReviewFail, stateReviewing);
    }
    // Reached only through a break. getResourceName turns the int id into its package:type/entry
    // name, so a missing publishTime view yields the message text followed by that full name, not
    // a bare number.
    CastErrorThrower.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    // Java needs a return on this path because it cannot tell whether CastErrorThrower.fail
    // completes. A caller sees null only if that call returns normally.
    return null;
  }
}
