/*
 * Binds the view_record layout, a LinearLayout root holding an ImageFilterView cover, an
 * ImageView, an inner LinearLayout container and eight TextViews for price, author, titles and
 * subtitles. inflate builds the root and hands it to bind, which looks up eleven children by id in
 * turn and only then constructs the binding. The root is also stored a second time as rootLayout.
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
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ViewRecordBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView goodsPrice;

  @NonNull
  public final TextView recordAuthor;

  /**
   * This is the same LinearLayout as rootView. bind takes it by cast rather than by id.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageFilterView recordCover;

  @NonNull
  public final ImageView recordDecor;

  @NonNull
  public final LinearLayout recordOnlineContainer;

  @NonNull
  public final TextView recordSubtitle;

  @NonNull
  public final TextView recordSubtitleSecond;

  @NonNull
  public final TextView recordThirdTitle;

  @NonNull
  public final TextView recordThirdTitleSecond;

  @NonNull
  public final TextView recordTitle;

  @NonNull
  public final TextView recordTitleOffline;

  public ViewRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView goodsPrice,
      @NonNull TextView recordAuthor, @NonNull LinearLayout rootLayout,
      @NonNull ImageFilterView recordCover, @NonNull ImageView recordDecor,
      @NonNull LinearLayout recordOnlineContainer, @NonNull TextView recordSubtitle,
      @NonNull TextView recordSubtitleSecond, @NonNull TextView recordThirdTitle,
      @NonNull TextView recordThirdTitleSecond, @NonNull TextView recordTitle,
      @NonNull TextView recordTitleOffline) {
    this.rootView = rootView;
    this.goodsPrice = goodsPrice;
    this.recordAuthor = recordAuthor;
    this.rootLayout = rootLayout;
    this.recordCover = recordCover;
    this.recordDecor = recordDecor;
    this.recordOnlineContainer = recordOnlineContainer;
    this.recordSubtitle = recordSubtitle;
    this.recordSubtitleSecond = recordSubtitleSecond;
    this.recordThirdTitle = recordThirdTitle;
    this.recordThirdTitleSecond = recordThirdTitleSecond;
    this.recordTitle = recordTitle;
    this.recordTitleOffline = recordTitleOffline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching, when asked, happens through addView
    // below, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.view_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRecordBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its id.
    int id;
    // Each step sets id before its lookup, so the id left after a break is the first missing view.
    // For example, with record_cover absent, goods_price and record_author are found, rootLayout
    // is cast, and id is R.id.record_cover at the break.
    missingId: {
      id = R.id.goods_price;
      TextView goodsPrice = ViewBindings.findChildViewById(rootView, id);
      if (goodsPrice == null) {
        break missingId;
      }

      id = R.id.record_author;
      TextView recordAuthor = ViewBindings.findChildViewById(rootView, id);
      if (recordAuthor == null) {
        break missingId;
      }

      // Taken from the root by cast rather than lookup, so this step sets no id and cannot trigger
      // the missing-view path. A root of another type fails here with ClassCastException.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.record_cover;
      ImageFilterView recordCover = ViewBindings.findChildViewById(rootView, id);
      if (recordCover == null) {
        break missingId;
      }

      id = R.id.record_decor;
      ImageView recordDecor = ViewBindings.findChildViewById(rootView, id);
      if (recordDecor == null) {
        break missingId;
      }

      id = R.id.recordOnlineContainer;
      // The lookup succeeds wherever this view sits below the root, not only when it is a direct
      // child, as long as the view has the expected type.
      LinearLayout recordOnlineContainer = ViewBindings.findChildViewById(rootView, id);
      if (recordOnlineContainer == null) {
        break missingId;
      }

      id = R.id.record_subtitle;
      TextView recordSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (recordSubtitle == null) {
        break missingId;
      }

      id = R.id.record_subtitle_second;
      TextView recordSubtitleSecond = ViewBindings.findChildViewById(rootView, id);
      if (recordSubtitleSecond == null) {
        break missingId;
      }

      id = R.id.record_third_title;
      TextView recordThirdTitle = ViewBindings.findChildViewById(rootView, id);
      if (recordThirdTitle == null) {
        break missingId;
      }

      id = R.id.record_third_title_second;
      TextView recordThirdTitleSecond = ViewBindings.findChildViewById(rootView, id);
      if (recordThirdTitleSecond == null) {
        break missingId;
      }

      id = R.id.record_title;
      TextView recordTitle = ViewBindings.findChildViewById(rootView, id);
      if (recordTitle == null) {
        break missingId;
      }

      id = R.id.record_title_offline;
      TextView recordTitleOffline = ViewBindings.findChildViewById(rootView, id);
      if (recordTitleOffline == null) {
        break missingId;
      }

      // The root is passed both as rootView and as rootLayout, so the thirteen constructor
      // arguments are the eleven looked-up children plus the root twice.
      return new ViewRecordBinding((LinearLayout) rootView, goodsPrice, recordAuthor, rootLayout,
          recordCover, recordDecor, recordOnlineContainer, recordSubtitle, recordSubtitleSecond,
          recordThirdTitle, recordThirdTitleSecond, recordTitle, recordTitleOffline);
    }
    // The id left by the break is turned into its resource name to make the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
