/*
 * Joins Hilt's ServiceComponent with two service injector interfaces. A component is built through
 * the Builder with the Service bound, and then injects that service.
 */
package com.solnodex.symphony;

import android.app.Service;

import dagger.BindsInstance;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.internal.GeneratedComponent;

import unnamed.PlaybackServiceInjector;
import unnamed.PlayerServiceConsumer;

/**
 * Service 级别的依赖注入组件。
 */
public abstract class SymphonyServiceComponent implements
        PlayerServiceConsumer,
        PlaybackServiceInjector,
        ServiceComponent,
        GeneratedComponent {

    public interface Builder extends ServiceComponentBuilder {

        /**
         * Binding the Service lets objects built in this component request the running Service
         * instance.
         */
        @Override
        ServiceComponentBuilder service(@BindsInstance Service service);
    }

}
