// Stands for DataBindingUtil of androidx.databinding:databinding-runtime (not served by Maven Central).
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DataBindingUtil {
  private static DataBinderMapper sMapper;
  private static DataBindingComponent sDefaultComponent = null;

  private DataBindingUtil() {
  }

  private static synchronized DataBinderMapper mapper() {
    // This stub builds the mapper on the first inflate, so a missing app mapper fails there; the
    // library builds it when the class loads.
    if (sMapper == null) {
      sMapper = new DataBinderMapperImpl();
    }
    return sMapper;
  }

  @Nullable
  public static DataBindingComponent getDefaultComponent() {
    return sDefaultComponent;
  }

  public static void setDefaultComponent(@Nullable DataBindingComponent bindingComponent) {
    sDefaultComponent = bindingComponent;
  }

  /** Inflates [layoutId] and returns its binding (null when no mapper knows the layout). */
  @SuppressWarnings("unchecked")
  public static <T extends ViewDataBinding> T inflate(@NonNull LayoutInflater inflater, int layoutId,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent bindingComponent) {
    final boolean useChildren = parent != null && attachToParent;
    final int startChildren = useChildren ? parent.getChildCount() : 0;
    final View view = inflater.inflate(layoutId, parent, attachToParent);
    if (useChildren) {
      final int added = parent.getChildCount() - startChildren;
      if (added == 1) {
        return (T) mapper().getDataBinder(bindingComponent, parent.getChildAt(startChildren), layoutId);
      }
      final View[] children = new View[added];
      for (int i = 0; i < added; i++) {
        children[i] = parent.getChildAt(i + startChildren);
      }
      return (T) mapper().getDataBinder(bindingComponent, children, layoutId);
    }
    return (T) mapper().getDataBinder(bindingComponent, view, layoutId);
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public static <T extends ViewDataBinding> T getBinding(@NonNull View view) {
    return (T) ViewDataBinding.getBinding(view);
  }
}
