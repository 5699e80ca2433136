/*
 * Provides the API host as a named singleton string, taken from the symphony.api.host system
 * property or a built-in fallback.
 */
package com.solnodex.symphony.inject

import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton

@Module
object AppInfoModule {

    @Provides
    @Named("api_host")
    @Singleton
    fun provideApiHost(): String =
        System.getProperty("symphony.api.host", "https://api.backend.example")
}
