package com.solnodex.symphony;

import android.app.Service;

import dagger.BindsInstance;

import unnamed.ComponentMarker;
import unnamed.PlaybackServiceInjector;
import unnamed.PlayerServiceConsumer;
import unnamed.ServiceGraphBuilder;

/**
 * Service 级别的依赖注入组件。
 */
public abstract class SymphonyServiceComponent implements
        PlayerServiceConsumer,
        PlaybackServiceInjector,
        ComponentMarker {

    /**
     * Builder for the service-level graph. Only the player and playback injection interfaces are
     * reachable from it.
     */
    public interface Builder extends ServiceGraphBuilder {

        /**
         * Binds the Service into the graph. A null argument is rejected.
         */
        @Override
        ServiceGraphBuilder service(@BindsInstance Service service);
    }

}
