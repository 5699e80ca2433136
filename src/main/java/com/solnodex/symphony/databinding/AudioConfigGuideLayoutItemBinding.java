/*
 * Holds the views of audio_config_guide_layout_item, a LinearLayout root containing a title
 * TextView, a content TextView and an ImageView. inflate builds the layout and forwards its root
 * to bind. bind looks up the three children in the order content, title, image, and constructs the
 * binding only when all are found. The first missing one stops the lookups, and its resource name
 * is put into the error message.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class AudioConfigGuideLayoutItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView audioConfigContent;

  @NonNull
  public final TextView audioConfigTitle;

  @NonNull
  public final ImageView guideImg;

  public AudioConfigGuideLayoutItemBinding(@NonNull LinearLayout root,
      @NonNull TextView audioConfigContent, @NonNull TextView audioConfigTitle,
      @NonNull ImageView guideImg) {
    this.root = root;
    this.audioConfigContent = audioConfigContent;
    this.audioConfigTitle = audioConfigTitle;
    this.guideImg = guideImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static AudioConfigGuideLayoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioConfigGuideLayoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attach false so the returned view is the layout root that bind
    // expects; addView then attaches it when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.audio_config_guide_layout_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioConfigGuideLayoutItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error report below.
    int id;
    missingId: {
      // The layout IDs use underscores while the fields use camelCase; binding keys on the
      // resource ID, not on the field name.
      id = R.id.audio_config_content;
      TextView audioConfigContent = ViewBindings.findChildViewById(rootView, id);
      if (audioConfigContent == null) {
        break missingId;
      }

      id = R.id.audio_config_title;
      TextView audioConfigTitle = ViewBindings.findChildViewById(rootView, id);
      if (audioConfigTitle == null) {
        break missingId;
      }

      id = R.id.guide_img;
      ImageView guideImg = ViewBindings.findChildViewById(rootView, id);
      if (guideImg == null) {
        break missingId;
      }

      return new AudioConfigGuideLayoutItemBinding((LinearLayout) rootView, audioConfigContent,
          audioConfigTitle, guideImg);
    }
    // getResourceName expands the int ID into its package:type/entry name, so the message shows
    // the resource name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
