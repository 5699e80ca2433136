// Stands for BaseObservable of androidx.databinding:databinding-runtime (not served by Maven Central).
package androidx.databinding;

import java.util.ArrayList;

/** Tells its registered callbacks which property changed (BR id; 0 means all). */
public class BaseObservable implements Observable {
  private transient ArrayList<OnPropertyChangedCallback> mCallbacks;

  public BaseObservable() {
  }

  @Override
  public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
    synchronized (this) {
      if (mCallbacks == null) {
        mCallbacks = new ArrayList<>();
      }
      // A callback added twice is kept twice and called twice here, unlike the library's registry,
      // which ignores a callback it already holds.
      mCallbacks.add(callback);
    }
  }

  @Override
  public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
    synchronized (this) {
      if (mCallbacks != null) {
        mCallbacks.remove(callback);
      }
    }
  }

  public void notifyChange() {
    notifyPropertyChanged(0);
  }

  public void notifyPropertyChanged(int fieldId) {
    ArrayList<OnPropertyChangedCallback> callbacks;
    synchronized (this) {
      if (mCallbacks == null) {
        return;
      }
      callbacks = new ArrayList<>(mCallbacks);
    }
    for (OnPropertyChangedCallback callback : callbacks) {
      callback.onPropertyChanged(this, fieldId);
    }
  }
}
