/*
 * Dagger module that binds SpeakerManagerImpl to SpeakerManager, scoped as a singleton within its
 * component.
 */
package com.solnodex.symphony.speaker.manage

import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
abstract class SpeakerModule {
    @Binds
    @Singleton
    abstract fun bindSpeakerManager(speakerImpl: SpeakerManagerImpl): SpeakerManager
}
