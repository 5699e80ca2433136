/*
 * Turns a captured composable into a bitmap. It awaits the capture controller and passes the
 * result through clearCornerShadows. When swipe-to-navigate mode is on, it crops the second cover
 * out of the captured stack; otherwise it copies the whole image into a new ARGB_8888 bitmap.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.asAndroidBitmap

import com.solnodex.infra.tool.extensions.clearCornerShadows
import com.solnodex.symphony.knowledge.records.cratediggingv2.components.CrateDiggingCoverConfig

import dev.shreyaspatil.capturable.controller.CaptureController

suspend fun captureSoftwareBitmap(
  captureController: CaptureController,
  secondCoverScaleRatio: Float,
  isSwipeToNavigateModeState: MutableState<Boolean>,
): Bitmap {
  val bitmapResult = captureController.captureAsync().await()
  val hardwareBitmap = bitmapResult.asAndroidBitmap()
  val softwareBitmap = hardwareBitmap.clearCornerShadows(alphaThreshold = 220)
  return if (isSwipeToNavigateModeState.value) {
    // Extract the second cover area from the captured stack
    // Calculate second cover dimensions
    val recordDiameter = (hardwareBitmap.width * secondCoverScaleRatio).toInt()
    val recordHeight = (hardwareBitmap.height * secondCoverScaleRatio).toInt()

    // Calculate the crop region
    val cropX = (hardwareBitmap.width - recordDiameter) / 2
    // The cover top offset is scaled in proportion to recordDiameter over 274, so it grows with
    // the crop width.
    val scaledCenterCardOffset =
      (CrateDiggingCoverConfig.getThirdCoverTopOffset() * recordDiameter / 274.0f).toInt()
    // Crop from top of second cover
    val cropY = 0
    val cropHeight = recordHeight - scaledCenterCardOffset
    val extractedBitmap = Bitmap.createBitmap(recordDiameter, recordHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(extractedBitmap)

    // Source and destination both span cropHeight rows, so nothing is stretched vertically, and
    // the top scaledCenterCardOffset rows of the new bitmap stay transparent.
    val srcRect = Rect(cropX, cropY, cropX + recordDiameter, cropY + cropHeight)
    val dstRect =
      Rect(0, scaledCenterCardOffset, recordDiameter, recordHeight) // Adjust height for offset
    canvas.drawBitmap(softwareBitmap, srcRect, dstRect, null)
    extractedBitmap
  } else {
    val resultBitmap =
      Bitmap.createBitmap(softwareBitmap.width, softwareBitmap.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(resultBitmap)
    canvas.drawBitmap(softwareBitmap, 0f, 0f, null)
    resultBitmap
  }
}
