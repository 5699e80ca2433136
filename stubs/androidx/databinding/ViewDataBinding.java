// Stands for ViewDataBinding of androidx.databinding:databinding-runtime (not served by Maven Central at 7.4 to 8.13).
package androidx.databinding;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the generated data binding classes: the generated setters mark fields dirty and call
 * requestRebind(), which runs executeBindings() once on the main thread, after the lifecycle
 * owner (if any) has started and the root is attached.
 */
public abstract class ViewDataBinding extends BaseObservable implements ViewBinding {
  private static final int SDK_INT = Build.VERSION.SDK_INT;
  private static final String BINDING_TAG_PREFIX = "binding_";
  /** The binding of each root view, as setRootTag stored it. */
  private static final Map<View, ViewDataBinding> ROOT_BINDINGS = new WeakHashMap<>();
  private static final Handler UI_THREAD_HANDLER = new Handler(Looper.getMainLooper());

  private final View mRoot;
  protected final DataBindingComponent mBindingComponent;
  private boolean mPendingRebind;
  private boolean mIsExecutingPendingBindings;
  private LifecycleOwner mLifecycleOwner;
  private DefaultLifecycleObserver mOnStartListener;

  private final View.OnAttachStateChangeListener mReattachListener = new View.OnAttachStateChangeListener() {
    @Override
    public void onViewAttachedToWindow(@NonNull View v) {
      v.removeOnAttachStateChangeListener(this);
      executePendingBindings();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull View v) {
    }
  };

  private final Runnable mRebindRunnable = () -> {
    synchronized (this) {
      mPendingRebind = false;
    }
    if (!getRoot().isAttachedToWindow()) {
      getRoot().removeOnAttachStateChangeListener(mReattachListener);
      getRoot().addOnAttachStateChangeListener(mReattachListener);
      return;
    }
    executePendingBindings();
  };

  /**
   * The stub ignores localFieldCount and sets up no field listeners; the library keeps one
   * listener per observed field, so changes of observed objects reach onFieldChange.
   */
  protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    mBindingComponent = (DataBindingComponent) bindingComponent;
    mRoot = root;
  }

  @NonNull
  @Override
  public View getRoot() {
    return mRoot;
  }

  /** Bindings wait until this owner is started; null binds as soon as the main thread runs. */
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    if (mLifecycleOwner == lifecycleOwner) {
      return;
    }
    if (mLifecycleOwner != null && mOnStartListener != null) {
      mLifecycleOwner.getLifecycle().removeObserver(mOnStartListener);
    }
    mLifecycleOwner = lifecycleOwner;
    if (lifecycleOwner != null) {
      mOnStartListener = new DefaultLifecycleObserver() {
        @Override
        public void onStart(@NonNull LifecycleOwner owner) {
          executePendingBindings();
        }
      };
      lifecycleOwner.getLifecycle().addObserver(mOnStartListener);
    }
  }

  @Nullable
  public LifecycleOwner getLifecycleOwner() {
    return mLifecycleOwner;
  }

  public abstract boolean setVariable(int variableId, @Nullable Object value);

  public abstract boolean hasPendingBindings();

  public abstract void invalidateAll();

  protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

  protected abstract void executeBindings();

  /** Runs the pending bindings now, on the calling (main) thread. */
  public void executePendingBindings() {
    if (mIsExecutingPendingBindings) {
      requestRebind();
      return;
    }
    if (!hasPendingBindings()) {
      return;
    }
    mIsExecutingPendingBindings = true;
    try {
      executeBindings();
    } finally {
      mIsExecutingPendingBindings = false;
    }
  }

  protected void requestRebind() {
    if (mLifecycleOwner != null
        && !mLifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
      return; // runs on start
    }
    synchronized (this) {
      if (mPendingRebind) {
        return;
      }
      mPendingRebind = true;
    }
    // This stub always posts to a main-thread Handler; the library, on current SDKs, waits for the
    // next Choreographer frame instead.
    UI_THREAD_HANDLER.post(mRebindRunnable);
  }

  protected void setRootTag(View view) {
    ROOT_BINDINGS.put(view, this);
  }

  protected void setRootTag(View[] views) {
    for (View view : views) {
      ROOT_BINDINGS.put(view, this);
    }
  }

  /** The binding whose root is [view], or null. */
  @Nullable
  static ViewDataBinding getBinding(@Nullable View view) {
    return view == null ? null : ROOT_BINDINGS.get(view);
  }

  protected static int getBuildSdkInt() {
    return SDK_INT;
  }

  protected static int getColorFromResource(View view, int resourceId) {
    return view.getContext().getColor(resourceId);
  }

  protected static boolean safeUnbox(Boolean boxed) {
    return boxed != null && boxed;
  }

  protected static int safeUnbox(Integer boxed) {
    return boxed == null ? 0 : boxed;
  }

  protected static long safeUnbox(Long boxed) {
    return boxed == null ? 0L : boxed;
  }

  protected static float safeUnbox(Float boxed) {
    return boxed == null ? 0f : boxed;
  }

  protected static double safeUnbox(Double boxed) {
    return boxed == null ? 0d : boxed;
  }

  protected static <T extends ViewDataBinding> T inflateInternal(@NonNull LayoutInflater inflater,
      int layoutId, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
        (DataBindingComponent) bindingComponent);
  }

  /**
   * Finds the views of a bound layout: slot 0 is the root (tag "layout/<name>_0"), slot N a view
   * tagged "binding_N", and a view with an id listed in viewsWithIds the slot given there.
   */
  protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
      int numBindings, @Nullable IncludedLayouts includes, @Nullable SparseIntArray viewsWithIds) {
    // The stub ignores includes and bindingComponent and stores only views. The library binds the
    // root of each included layout and stores that binding in the layout's slot.
    Object[] bindings = new Object[numBindings];
    mapBindings(root, bindings, viewsWithIds, true);
    return bindings;
  }

  private static void mapBindings(View view, Object[] bindings, @Nullable SparseIntArray viewsWithIds,
      boolean isRoot) {
    if (!isRoot && getBinding(view) != null) {
      return; // bound by another binding
    }
    Object objTag = view.getTag();
    String tag = objTag instanceof String ? (String) objTag : null;
    boolean isBound = false;
    if (isRoot && tag != null && tag.startsWith("layout")) {
      int underscore = tag.lastIndexOf('_');
      if (underscore > 0 && isNumeric(tag, underscore + 1)) {
        int index = Integer.parseInt(tag.substring(underscore + 1));
        if (bindings[index] == null) {
          bindings[index] = view;
        }
        isBound = true;
      }
    } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)
        && isNumeric(tag, BINDING_TAG_PREFIX.length())) {
      int index = Integer.parseInt(tag.substring(BINDING_TAG_PREFIX.length()));
      if (bindings[index] == null) {
        bindings[index] = view;
      }
      isBound = true;
    }
    if (!isBound) {
      int id = view.getId();
      if (id > 0 && viewsWithIds != null) {
        int index = viewsWithIds.get(id, -1);
        if (index >= 0 && bindings[index] == null) {
          bindings[index] = view;
        }
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
      }
    }
  }

  private static boolean isNumeric(String tag, int start) {
    if (start >= tag.length()) {
      return false;
    }
    for (int i = start; i < tag.length(); i++) {
      if (!Character.isDigit(tag.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  /** The layouts included in a bound layout, by the index of the view that includes them. */
  protected static class IncludedLayouts {
    public final String[][] layouts;
    public final int[][] indexes;
    public final int[][] layoutIds;

    public IncludedLayouts(int bindingCount) {
      layouts = new String[bindingCount][];
      indexes = new int[bindingCount][];
      layoutIds = new int[bindingCount][];
    }

    public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
      this.layouts[index] = layouts;
      this.indexes[index] = indexes;
      this.layoutIds[index] = layoutIds;
    }
  }
}
