/*
 * Suspends until the given deferred is completed with an ImageView, then returns it.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import android.widget.ImageView

import kotlinx.coroutines.CompletableDeferred

internal suspend fun awaitImageView(deferred: CompletableDeferred<ImageView>): ImageView {
  return deferred.await()
}
