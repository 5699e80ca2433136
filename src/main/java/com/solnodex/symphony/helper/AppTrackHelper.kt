/*
 * Holds two top-level values shared by tracking code: a coroutine scope on the IO dispatcher and a
 * SpeakerManager.
 */
package com.solnodex.symphony.helper

import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerManagerEntrypoint
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import splitties.init.appCtx

val trackCoroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

/**
 * Resolved through a Hilt entry point on the application context when this file's top-level
 * properties are initialized, so the Hilt component must exist by then.
 */
val speakerManager: SpeakerManager =
    EntryPointAccessors.fromApplication(appCtx, SpeakerManagerEntrypoint::class.java).speakerManager
