/*
 * Resolves data-binding requests for five fragment layouts. getDataBinder translates a layout
 * resource id through layoutIds into a local code, checks that the root view's tag names the same
 * layout, and builds the matching binding. getLayoutId goes the other way, from a tag string to a
 * layout id through TagLayoutIdMap. convertBrIdToString turns a binding property id into its name
 * through BrIdNameMap. All three tables are filled in static initializers when their classes load.
 */
package com.solnodex.symphony;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Keep;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solnodex.symphony.databinding.FragmentChannelsBindingImpl;
import com.solnodex.symphony.databinding.FragmentClassificationBindingImpl;
import com.solnodex.symphony.databinding.FragmentPlayerBindingImpl;
import com.solnodex.symphony.databinding.FragmentPlayerCodiBindingImpl;
import com.solnodex.symphony.databinding.FragmentRadioBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ErrorMessageThrower;
import unnamed.ErrorThrower;

/**
 * Maps layout ids and view tags to binding classes for the player, channels, classification and radio layouts. Layouts not listed
 * here get null from this mapper and are left to the mappers returned by collectDependencies.
 */
@Keep
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for an absent key, and
   * getDataBinder treats 0 as not listed.
   */
  private static final int LAYOUT_FRAGMENTPLAYER = 1;

  private static final int LAYOUT_FRAGMENTPLAYERCODI = 2;

  private static final int LAYOUT_FRAGMENTCHANNELS = 3;

  private static final int LAYOUT_FRAGMENTCLASSIFICATION = 4;

  private static final int LAYOUT_FRAGMENTRADIO = 5;

  /**
   * Maps each layout resource id to one of the local codes above and is sized for its five
   * entries.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(5);

  static {
    layoutIds.put(R.layout.fragment_player, LAYOUT_FRAGMENTPLAYER);
    layoutIds.put(R.layout.fragment_player_codi, LAYOUT_FRAGMENTPLAYERCODI);
    layoutIds.put(R.layout.fragment_channels, LAYOUT_FRAGMENTCHANNELS);
    layoutIds.put(R.layout.fragment_classification, LAYOUT_FRAGMENTCLASSIFICATION);
    layoutIds.put(R.layout.fragment_radio, LAYOUT_FRAGMENTRADIO);
  }

  public DataBinderMapperImpl() {
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single dependency added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id outside 0 to 27, since SparseArray.get yields null for missing keys.
    return BrIdNameMap.namesById.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    // An id of 0 means the layout is not one of those listed, so the method falls through to
    // null.
    int id = layoutIds.get(layoutId);
    if(id > 0) {
      // The tag is what ties this view to its layout. For a listed layout with an untagged view,
      // the problem is reported through ErrorThrower.raise and, if that returns, the method ends
      // with null.
      final Object tag = view.getTag();
      if(tag == null) {
        ErrorThrower.raise("view must have a tag");
      } else {
        switch(id) {
          case LAYOUT_FRAGMENTPLAYER: {
            // The tag must match exactly. A view requested as fragment_player but tagged
            // "layout/fragment_player_1" falls through to the error call with the received tag,
            // and then null is returned.
            if ("layout/fragment_player_0".equals(tag)) {
              return new FragmentPlayerBindingImpl(component, view);
            }
            ErrorMessageThrower.raise("The tag for fragment_player is invalid. Received: ", tag);
            return null;
          }
          case  LAYOUT_FRAGMENTPLAYERCODI: {
            if ("layout/fragment_player_codi_0".equals(tag)) {
              return new FragmentPlayerCodiBindingImpl(component, view);
            }
            ErrorMessageThrower.raise("The tag for fragment_player_codi is invalid. Received: ", tag);
            return null;
          }
          case  LAYOUT_FRAGMENTCHANNELS: {
            if ("layout/fragment_channels_0".equals(tag)) {
              return new FragmentChannelsBindingImpl(component, view);
            }
            ErrorMessageThrower.raise("The tag for fragment_channels is invalid. Received: ", tag);
            return null;
          }
          case  LAYOUT_FRAGMENTCLASSIFICATION: {
            if ("layout/fragment_classification_0".equals(tag)) {
              return new FragmentClassificationBindingImpl(component, view);
            }
            ErrorMessageThrower.raise("The tag for fragment_classification is invalid. Received: ", tag);
            return null;
          }
          case  LAYOUT_FRAGMENTRADIO: {
            if ("layout/fragment_radio_0".equals(tag)) {
              return new FragmentRadioBindingImpl(component, view);
            }
            ErrorMessageThrower.raise("The tag for fragment_radio is invalid. Received: ", tag);
            return null;
          }
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and a tag with no entry both give 0. For example, "layout/fragment_radio_0" gives
    // R.layout.fragment_radio, while "layout/fragment_radio_1" gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = TagLayoutIdMap.tagToLayoutId.get(tag);
    // tmpVal is checked before unboxing, so a miss cannot throw.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Null or empty arrays return null without any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int id = layoutIds.get(layoutId);
    // Only views[0] is checked for a tag. No listed layout is built from several root views, so
    // every path here ends in null.
    if(id > 0 && views[0].getTag() == null) {
      ErrorThrower.raise("view must have a tag");
    }
    return null;
  }

  @Keep
  public static class BrIdNameMap {
    /**
     * The index is the binding property id and the value is its name; 0 maps to "_all".
     */
    public static final SparseArray<String> namesById;

    static {
      namesById = new SparseArray<String>(28);
      namesById.put(0, "_all");
      namesById.put(1, "canPlay");
      namesById.put(2, "canPlayNext");
      namesById.put(3, "canPrevious");
      namesById.put(4, "closeListener");
      namesById.put(5, "currentSupportPlayMode");
      namesById.put(6, "currentSupportPlaylist");
      namesById.put(7, "currentSupportSpeed");
      namesById.put(8, "currentTime");
      namesById.put(9, "currentVolumeProgress");
      namesById.put(10, "currentVolumeText");
      namesById.put(11, "deviceName");
      namesById.put(12, "duration");
      namesById.put(13, "enabled");
      namesById.put(14, "enabledPrevioous");
      namesById.put(15, "imageUrl");
      namesById.put(16, "isPreview");
      namesById.put(17, "localMode");
      namesById.put(18, "onClickLoop");
      namesById.put(19, "onClickPlayMode");
      namesById.put(20, "onVolumeProgressChanged");
      namesById.put(21, "playNext");
      namesById.put(22, "playPrevious");
      namesById.put(23, "progress_of_music");
      namesById.put(24, "subTitle");
      namesById.put(25, "supportPlayMode");
      namesById.put(26, "title");
      namesById.put(27, "toggleMusic");
    }

    private BrIdNameMap() {}
  }

  @Keep
  public static class TagLayoutIdMap {
    /**
     * The keys are the exact tag strings that getDataBinder accepts, so the two must change
     * together. Each value is a layout resource id that is also keyed in layoutIds.
     */
    public static final HashMap<String, Integer> tagToLayoutId;

    static {
      tagToLayoutId = new HashMap<String, Integer>(5);
      tagToLayoutId.put("layout/fragment_player_0", R.layout.fragment_player);
      tagToLayoutId.put("layout/fragment_player_codi_0", R.layout.fragment_player_codi);
      tagToLayoutId.put("layout/fragment_channels_0", R.layout.fragment_channels);
      tagToLayoutId.put("layout/fragment_classification_0", R.layout.fragment_classification);
      tagToLayoutId.put("layout/fragment_radio_0", R.layout.fragment_radio);
    }

    private TagLayoutIdMap() {}
  }
}
