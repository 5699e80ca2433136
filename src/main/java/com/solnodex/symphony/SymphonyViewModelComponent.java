package com.solnodex.symphony;

import androidx.lifecycle.SavedStateHandle;

import dagger.BindsInstance;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

import unnamed.ComponentMarker;
import unnamed.ViewModelGraphBuilder;
import unnamed.ViewModelScopeComponent;
import unnamed.ViewModelScopeHandle;

/**
 * ViewModel 级别的依赖注入组件。
 */
public abstract class SymphonyViewModelComponent implements
        ViewModelScopeComponent,
        HiltViewModelFactory.d,
        ComponentMarker {

    /**
     * Builder for the ViewModel-level graph. It takes two bound instances, one from each method
     * below.
     */
    public interface Builder extends ViewModelGraphBuilder {

        /**
         * Binds the SavedStateHandle so ViewModels can inject it. A null argument is rejected.
         */
        @Override
        ViewModelGraphBuilder savedStateHandle(@BindsInstance SavedStateHandle handle);

        /**
         * Binds the scope handle into the graph. A null argument is rejected.
         */
        @Override
        ViewModelGraphBuilder scopeHandle(@BindsInstance ViewModelScopeHandle owner);
    }

}
