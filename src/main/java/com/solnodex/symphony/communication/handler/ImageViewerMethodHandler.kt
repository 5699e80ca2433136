/*
 * Opens the native image viewer for a list of image strings sent from Flutter, starting at a
 * chosen position.
 */
package com.solnodex.symphony.communication.handler

import android.app.Activity
import com.solnodex.lib.imageviewer.ImageViewerActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.solnodex.symphony.communication.DynMethodNames

class ImageViewerMethodHandler(
    private val currentActivityProvider: () -> Activity?,
) : FlutterMethodHandler {
  override val methodName: String = DynMethodNames.IMAGE_VIEWER

  override fun handle(
      call: MethodCall,
      result: MethodChannel.Result,
  ) {
    // With no current activity the call returns at once and no viewer is started.
    val activity = currentActivityProvider() ?: return
    // Missing arguments fall back to an empty list and index 0, so a call with only images = [a,
    // b] opens at a.
    val images = call.argument<List<String>>("images") ?: emptyList()
    val index = call.argument<Int>("index") ?: 0
    ImageViewerActivity.startNewIntent(activity, images, index)
  }
}
