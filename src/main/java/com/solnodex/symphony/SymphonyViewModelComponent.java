/*
 * A ViewModel component is built with its SavedStateHandle and ViewModelLifecycle bound.
 * HiltViewModelFactory reads the ViewModel providers out of it through
 * ViewModelFactoriesEntryPoint.
 */
package com.solnodex.symphony;

import androidx.lifecycle.SavedStateHandle;

import dagger.BindsInstance;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;

/**
 * ViewModel 级别的依赖注入组件。
 */
public abstract class SymphonyViewModelComponent implements
        ViewModelComponent,
        HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        GeneratedComponent {

    /**
     * Both savedStateHandle(...) and viewModelLifecycle(...) must be called before build(), since
     * each is a required bound instance.
     */
    public interface Builder extends ViewModelComponentBuilder {

        @Override
        ViewModelComponentBuilder savedStateHandle(@BindsInstance SavedStateHandle handle);

        /**
         * The bound ViewModelLifecycle lets objects in this scope register callbacks that run when
         * the ViewModel is cleared.
         */
        @Override
        ViewModelComponentBuilder viewModelLifecycle(@BindsInstance ViewModelLifecycle owner);
    }

}
