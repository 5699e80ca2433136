/*
 * Gives typed access to the root and four child views of the fragment_speaker_setup_select_primary
 * layout. Both inflate overloads end in bind, and bind can also be called directly on a root that
 * is already inflated. bind looks up each required child by id in a fixed order and builds the
 * binding only when all four are found; otherwise it reports the first id it could not find. All
 * fields are final, so a binding keeps the views it was built with.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

/**
 * A view binding class for the layout file {@code fragment_speaker_setup_select_primary.xml}.
 */
@SuppressWarnings("unused")
public final class FragmentSpeakerSetupSelectPrimaryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView goon;

  @NonNull
  public final AppCompatTextView primaryLeft;

  @NonNull
  public final AppCompatTextView primaryRight;

  @NonNull
  public final DynaTitleBarView titleBar;

  /**
   * Stores the views as given; bind is the usual caller and passes rootView cast to LinearLayout.
   */
  public FragmentSpeakerSetupSelectPrimaryBinding(@NonNull LinearLayout rootView,
                                                  @NonNull TextView goon,
                                                  @NonNull AppCompatTextView primaryLeft,
                                                  @NonNull AppCompatTextView primaryRight,
                                                  @NonNull DynaTitleBarView titleBar) {
    this.rootLayout = rootView;
    this.goon = goon;
    this.primaryLeft = primaryLeft;
    this.primaryRight = primaryRight;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * The layout is always inflated with attachToParent false, so parent only supplies layout
   * parameters for the root, and attaching is done afterwards by addView; parent must be non-null
   * whenever attachToParent is true.
   */
  @NonNull
  public static FragmentSpeakerSetupSelectPrimaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_speaker_setup_select_primary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpeakerSetupSelectPrimaryBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * id is reassigned before each lookup, so after a break it still holds the id that was not
   * found; for example, with goon and primaryLeft present but primaryRight absent, the message
   * names primaryRight.
   */
  @NonNull
  public static FragmentSpeakerSetupSelectPrimaryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.goon;
      TextView goon = ViewBindings.findChildViewById(rootView, id);
      if (goon == null) {
        break missingId;
      }

      id = R.id.primaryLeft;
      AppCompatTextView primaryLeft = ViewBindings.findChildViewById(rootView, id);
      if (primaryLeft == null) {
        break missingId;
      }

      id = R.id.primaryRight;
      AppCompatTextView primaryRight = ViewBindings.findChildViewById(rootView, id);
      if (primaryRight == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentSpeakerSetupSelectPrimaryBinding((LinearLayout) rootView, goon,
          primaryLeft, primaryRight, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwMissingView("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
