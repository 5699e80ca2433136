/*
 * Exposes circle button colors taken from DynaButtonStyles resource ids, both as Compose Color
 * values and as packed Int colors resolved through a Context, plus the shared disabled alpha.
 */
package com.solnodex.common.ui.button

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat

object DynaCircleButtonStyle {
  /**
   * Each property getter runs again on every read; nothing is cached.
   */
  val backgroundColor: Color
    get() = DynaButtonStyles.circleBackgroundColorRes.toColor()

  val iconTint: Color
    get() = DynaButtonStyles.circleContentColorRes.toColor()

  val pressedOverlay: Color
    get() = DynaButtonStyles.circlePressedOverlayColorRes.toColor()

  val disabledAlpha: Float
    get() = DynaButtonStyles.disabledAlpha

  /**
   * The result depends on the given context's resources and theme.
   */
  fun getBackgroundColor(context: Context): Int =
    ContextCompat.getColor(context, DynaButtonStyles.circleBackgroundColorRes)

  fun getIconTint(context: Context): Int =
    ContextCompat.getColor(context, DynaButtonStyles.circleContentColorRes)

  fun getPressedOverlay(context: Context): Int =
    ContextCompat.getColor(context, DynaButtonStyles.circlePressedOverlayColorRes)
}
