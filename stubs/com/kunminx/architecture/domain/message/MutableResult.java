// Stands for MutableResult of UnPeek-LiveData (com.kunminx.arch:unpeek-livedata; not served by Maven Central).
package com.kunminx.architecture.domain.message;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;

/**
 * A LiveData whose observers get only the values set after they started observing: a value set
 * before is not replayed to a new observer (no "sticky" events).
 */
public class MutableResult<T> extends LiveData<T> {
  private int version = 0;
  private final HashMap<Observer<? super T>, Observer<T>> wrappers = new HashMap<>();

  public MutableResult() {
  }

  @Override
  public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
    super.observe(owner, wrap(observer));
  }

  @Override
  public void observeForever(@NonNull Observer<? super T> observer) {
    super.observeForever(wrap(observer));
  }

  @Override
  public void removeObserver(@NonNull Observer<? super T> observer) {
    Observer<T> wrapper = wrappers.remove(observer);
    super.removeObserver(wrapper != null ? wrapper : observer);
  }

  @Override
  public void setValue(T value) {
    version++;
    super.setValue(value);
  }

  @Override
  public void postValue(T value) {
    super.postValue(value);
  }

  private Observer<T> wrap(Observer<? super T> observer) {
    final int start = version;
    Observer<T> wrapper = value -> {
      if (version > start) {
        observer.onChanged(value);
      }
    };
    wrappers.put(observer, wrapper);
    return wrapper;
  }
}
