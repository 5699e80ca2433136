/*
 * Dagger module that provides one singleton u84, built by passing the u84 class to the injected
 * LibratoneApis retrofit's b.
 */
package com.solnodex.symphony.common.data.network.libratone

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import unnamed.u84

@Module
abstract class LibratoneModule {

    companion object {

        @Singleton
        @Provides
        fun provideAuthenticationService(libratoneApis: LibratoneApis): u84 {
            return libratoneApis.retrofit.b(u84::class.java)
        }
    }

}
