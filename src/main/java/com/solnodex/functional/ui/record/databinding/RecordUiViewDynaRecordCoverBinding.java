/*
 * Binds the views of one layout resource to typed final fields: a FrameLayout root, four
 * ImageViews and a TextView. inflate turns the layout into views and hands the root to bind. bind
 * looks up each child by id and builds the binding only when every lookup succeeds; otherwise it
 * reports the missing view by its resource name. Callers keep the returned object and reach the
 * views through its fields and getRoot.
 */
package com.solnodex.functional.ui.record.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.functional.ui.record.R;

import unnamed.CastErrorThrower;

public final class RecordUiViewDynaRecordCoverBinding implements ViewBinding {
    /**
     * This is the view passed to bind and returned by getRoot. bind casts it, so the layout's root
     * must be a FrameLayout.
     */
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final ImageView recordUiIvCover;

    @NonNull
    public final ImageView recordUiIvDecor;

    @NonNull
    public final ImageView recordUiIvMask;

    @NonNull
    public final ImageView recordUiIvMaskBottom;

    @NonNull
    public final TextView recordUiTvArchiveNo;

    public RecordUiViewDynaRecordCoverBinding(
        @NonNull FrameLayout rootLayout,
        @NonNull ImageView recordUiIvCover,
        @NonNull ImageView recordUiIvDecor,
        @NonNull ImageView recordUiIvMask,
        @NonNull ImageView recordUiIvMaskBottom,
        @NonNull TextView recordUiTvArchiveNo) {
      this.rootLayout = rootLayout;
      this.recordUiIvCover = recordUiIvCover;
      this.recordUiIvDecor = recordUiIvDecor;
      this.recordUiIvMask = recordUiIvMask;
      this.recordUiIvMaskBottom = recordUiIvMaskBottom;
      this.recordUiTvArchiveNo = recordUiTvArchiveNo;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
      return rootLayout;
    }

    @NonNull
    public static RecordUiViewDynaRecordCoverBinding inflate(@NonNull LayoutInflater inflater) {
      // The layout is inflated with no parent, so the root gets no layout params from a container
      // and is not attached anywhere.
      return inflate(inflater, null, false);
    }

    @NonNull
    public static RecordUiViewDynaRecordCoverBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // False is always passed here, so the inflater uses parent only to build layout params and
      // returns the layout's own root. Attaching is done in the next step, which means bind still
      // receives that root and not the parent.
      View root = inflater.inflate(R.layout.record_ui_view_dyna_record_cover, parent, false);
      // When attachToParent is true, parent must be non-null; otherwise addView throws a
      // NullPointerException.
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static RecordUiViewDynaRecordCoverBinding bind(@NonNull View rootView) {
            int id = 0;
      // Each lookup keeps its id so the failure message can name the missing view.
      missingId: {
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id = R.id.record_ui_iv_cover);
      if (ivCover == null) {
        break missingId;
      }

      ImageView ivDecor = ViewBindings.findChildViewById(rootView, id = R.id.record_ui_iv_decor);
      if (ivDecor == null) {
        break missingId;
      }

      ImageView ivMask = ViewBindings.findChildViewById(rootView, id = R.id.record_ui_iv_mask);
      if (ivMask == null) {
        break missingId;
      }

      ImageView ivMaskBottom = ViewBindings.findChildViewById(rootView, id = R.id.record_ui_iv_mask_bottom);
      if (ivMaskBottom == null) {
        break missingId;
      }

      TextView tvArchiveNo = ViewBindings.findChildViewById(rootView, id = R.id.record_ui_tv_archive_no);
      if (tvArchiveNo == null) {
        break missingId;
      }

      // This line is reached only after all five lookups return non-null. A root that is not a
      // FrameLayout makes this cast throw a ClassCastException.
      return new RecordUiViewDynaRecordCoverBinding((FrameLayout) rootView, ivCover,
              ivDecor, ivMask, ivMaskBottom, tvArchiveNo);
    }
    // id still holds the value assigned in the lookup that failed, so getResourceName names that
    // view. If raise returns, bind returns null instead of a binding.
    CastErrorThrower.raise("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
    }
}
