/*
 * Adds Hilt field injection to MoreDynaActivity on top of BaseViewBindingActivity. The constructor
 * registers a context-available listener, so inject() runs when the activity receives its context,
 * through the component of a lazily created ActivityComponentManager. The same manager is shared
 * by generatedComponent and the saved-state handling. onCreate touches its SavedStateHandleHolder
 * and onDestroy clears it, and the default ViewModel factory is routed through Hilt's activity
 * factory.
 */
package com.solnodex.symphony.mine.more;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solnodex.common.base.BaseViewBindingActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import unnamed.MoreDynaActivityInjector;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MoreDynaActivity<VB extends ViewBinding> extends BaseViewBindingActivity<VB> implements GeneratedComponentManagerHolder {
    /**
     * Created at most once by componentManager(). It is volatile so the unlocked read in that
     * method sees a fully constructed manager.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    /**
     * Prevents injecting twice if inject() is called again after the listener has run.
     */
    private boolean injected = false;

    public Hilt_MoreDynaActivity() {
        addContextListener();
    }

    private void addContextListener() {
        // Registered from the constructor, because the listener has to be in place before the
        // activity receives its context.
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        inject();
                    }
                });
    }

    public final ActivityComponentManager componentManager() {
        // Double-checked locking: after creation no lock is taken, and the inner check stops two
        // threads from each building a manager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Combines the base factory with Hilt's activity-level factory for ViewModel creation.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        if (!injected) {
            injected = true;
            ((MoreDynaActivityInjector) generatedComponent()).inject((MoreDynaActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned holder is discarded. The call only makes the manager set up its saved-state
        // holder during onCreate, after the superclass has run.
        initComponent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the manager's saved-state holder once the activity is destroyed.
        componentManager().getSavedStateHandleHolder().clear();
    }

    public GeneratedComponentManager genericComponentManager() {
        return componentManager();
    }

    private void initComponent() {
        componentManager().getSavedStateHandleHolder();
    }
}
