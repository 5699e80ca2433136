/*
 * Binds dialog_select_preset_position, a LinearLayout root with three included preset views and a
 * TextView title. bind finds each preset view by ID and immediately wraps it with
 * ItemPresetsAddBinding.bind, so the preset fields hold nested bindings rather than raw views; the
 * title is found last. inflate creates the layout and passes its root to bind. The first missing
 * ID stops the search and is named in the error message.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class DialogSelectPresetPositionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * A nested binding for the view with ID preset0, built by ItemPresetsAddBinding.bind; preset1
   * and preset2 are built the same way.
   */
  @NonNull
  public final ItemPresetsAddBinding preset0;

  @NonNull
  public final ItemPresetsAddBinding preset1;

  @NonNull
  public final ItemPresetsAddBinding preset2;

  @NonNull
  public final TextView title;

  public DialogSelectPresetPositionBinding(@NonNull LinearLayout root,
      @NonNull ItemPresetsAddBinding preset0, @NonNull ItemPresetsAddBinding preset1,
      @NonNull ItemPresetsAddBinding preset2, @NonNull TextView title) {
    this.root = root;
    this.preset0 = preset0;
    this.preset1 = preset1;
    this.preset2 = preset2;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogSelectPresetPositionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectPresetPositionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_select_preset_position, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectPresetPositionBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error report below.
    int id;
    missingId: {
      id = R.id.preset0;
      // Found as a plain View because only the nested bind call below uses it.
      View preset0 = ViewBindings.findChildViewById(rootView, id);
      if (preset0 == null) {
        break missingId;
      }
      // Nested binding happens before the next lookup, so any failure inside
      // ItemPresetsAddBinding.bind for preset0 occurs before preset1, preset2 or title are
      // searched.
      ItemPresetsAddBinding binding_preset0 = ItemPresetsAddBinding.bind(preset0);

      id = R.id.preset1;
      View preset1 = ViewBindings.findChildViewById(rootView, id);
      if (preset1 == null) {
        break missingId;
      }
      ItemPresetsAddBinding binding_preset1 = ItemPresetsAddBinding.bind(preset1);

      id = R.id.preset2;
      View preset2 = ViewBindings.findChildViewById(rootView, id);
      if (preset2 == null) {
        break missingId;
      }
      ItemPresetsAddBinding binding_preset2 = ItemPresetsAddBinding.bind(preset2);

      // For example, if all three presets bind but title is missing, id holds R.id.title at the
      // break.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogSelectPresetPositionBinding((LinearLayout) rootView, binding_preset0,
          binding_preset1, binding_preset2, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
