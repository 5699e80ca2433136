package com.solnodex.symphony;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingActivity;

import unnamed.MainActivityInjector;
import unnamed.lob;
import unnamed.r4;
import unnamed.tg3;
import unnamed.w92;

/**
 * Base activity that owns the activity-level component and injects {@link MainActivity}
 * as soon as a context is available.
 */
public abstract class Hilt_MainActivity<VB extends ViewBinding> extends BaseViewBindingActivity<VB> implements tg3 {
  /**
   * volatile so the double-checked creation in componentManager publishes a fully built object to
   * other threads.
   */
  private volatile r4 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public Hilt_MainActivity() {
    super();
    registerContextListener();
  }

  private void registerContextListener() {
    // This callback fires at the start of ComponentActivity.onCreate, so fields are injected
    // before initComponent and before any subclass onCreate code.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
    inject();
      }
    });
  }

  private void initComponent() {
    componentManager().c();
  }

  @Override
  public final r4 componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public r4 createComponentManager() {
    return new r4(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return w92.a(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Injects the members of this Activity.
   */
  public void inject() {
    // The flag turns later calls into no-ops. No lock guards it.
    if (!injected) {
      injected = true;
      ((MainActivityInjector) generatedComponent()).injectMainActivity((MainActivity) lob.a(this));
    }
  }

  @CallSuper
  @SuppressWarnings("deprecation")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initComponent();
  }
  @CallSuper
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Runs after super.onDestroy, so the component is still reachable during the superclass
    // teardown.
    componentManager().a();
  }
}
