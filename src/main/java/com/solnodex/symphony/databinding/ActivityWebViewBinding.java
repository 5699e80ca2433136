/*
 * Binds the WebView screen layout, a FrameLayout root whose descendants include a web view
 * container, a fullscreen container, a Lottie loading animation, an error container, a retry
 * label, two title bars with their container and mask, and two ComposeView hosts. inflate builds
 * R.layout.activity_web_view and passes the root to bind. bind looks up twelve IDs in turn and
 * stops at the first absent one to report it. Otherwise it returns a binding whose fields all
 * point into that tree.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

/**
 * WebView页面
 */
public final class ActivityWebViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * A ComposeView host, like shareDialogContainer; bind only finds it and sets no content.
   */
  @NonNull
  public final ComposeView bottomContainer;

  @NonNull
  public final LinearLayout errorContainer;

  @NonNull
  public final FrameLayout fullscreenContainer;

  @NonNull
  public final LottieAnimationView loadingContainer;

  @NonNull
  public final TextView retry;

  @NonNull
  public final ComposeView shareDialogContainer;

  /**
   * Found by the framework ID android.R.id.text2, not by an app ID, so the layout must use that
   * platform ID for this label.
   */
  @NonNull
  public final TextView text2;

  /**
   * titleBar and transparentTitleBar are two DynaTitleBarView instances under different IDs; bind
   * requires both.
   */
  @NonNull
  public final DynaTitleBarView titleBar;

  @NonNull
  public final ConstraintLayout titleBarContainer;

  @NonNull
  public final View titleBarMask;

  @NonNull
  public final DynaTitleBarView transparentTitleBar;

  @NonNull
  public final FrameLayout webViewContainer;

  /**
   * Stores all thirteen views as given; non-null values are ensured by bind, not by this
   * constructor.
   */
  public ActivityWebViewBinding(@NonNull FrameLayout rootView,
      @NonNull ComposeView bottomContainer, @NonNull LinearLayout errorContainer,
      @NonNull FrameLayout fullscreenContainer, @NonNull LottieAnimationView loadingContainer,
      @NonNull TextView retry, @NonNull ComposeView shareDialogContainer, @NonNull TextView text2,
      @NonNull DynaTitleBarView titleBar, @NonNull ConstraintLayout titleBarContainer,
      @NonNull View titleBarMask, @NonNull DynaTitleBarView transparentTitleBar,
      @NonNull FrameLayout webViewContainer) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.errorContainer = errorContainer;
    this.fullscreenContainer = fullscreenContainer;
    this.loadingContainer = loadingContainer;
    this.retry = retry;
    this.shareDialogContainer = shareDialogContainer;
    this.text2 = text2;
    this.titleBar = titleBar;
    this.titleBarContainer = titleBarContainer;
    this.titleBarMask = titleBarMask;
    this.transparentTitleBar = transparentTitleBar;
    this.webViewContainer = webViewContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null because addView is called on it; the
   * inflater itself is always told not to attach.
   */
  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The FrameLayout cast on rootView runs only after all twelve lookups succeed, so a missing ID
   * is reported before a wrong root type is.
   */
  public static ActivityWebViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that, once a break leaves the block, it holds the ID that
      // was missing.
      id = R.id.bottomContainer;
      ComposeView bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      LinearLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.fullscreenContainer;
      FrameLayout fullscreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenContainer == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      LottieAnimationView loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.retry;
      TextView retry = ViewBindings.findChildViewById(rootView, id);
      if (retry == null) {
        break missingId;
      }

      id = R.id.shareDialogContainer;
      ComposeView shareDialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (shareDialogContainer == null) {
        break missingId;
      }

      // This lookup switches from the app R class to the platform one, so if the label is absent
      // the report names android:id/text2 and not an app resource.
      id = android.R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.titleBarContainer;
      ConstraintLayout titleBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleBarContainer == null) {
        break missingId;
      }

      id = R.id.titleBarMask;
      View titleBarMask = ViewBindings.findChildViewById(rootView, id);
      if (titleBarMask == null) {
        break missingId;
      }

      id = R.id.transparentTitleBar;
      DynaTitleBarView transparentTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (transparentTitleBar == null) {
        break missingId;
      }

      // This is the last lookup; passing it means all twelve IDs were found under the root.
      id = R.id.webViewContainer;
      FrameLayout webViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewContainer == null) {
        break missingId;
      }

      return new ActivityWebViewBinding((FrameLayout) rootView, bottomContainer, errorContainer,
          fullscreenContainer, loadingContainer, retry, shareDialogContainer, text2, titleBar,
          titleBarContainer, titleBarMask, transparentTitleBar, webViewContainer);
    }
    // getResourceName gives the full package:id/entry name, so an absent retry label yields a
    // message ending in id/retry.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    // Java needs a return after the call; if throwError returns normally, bind returns null and no
    // binding exists.
    return null;
  }
}
