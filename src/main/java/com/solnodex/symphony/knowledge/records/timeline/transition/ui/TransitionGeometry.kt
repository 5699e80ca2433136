package com.solnodex.symphony.knowledge.records.timeline.transition.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import com.solnodex.symphony.knowledge.records.timeline.transition.Direction
import com.solnodex.symphony.knowledge.records.timeline.transition.Edge

/**
 * Returns the local horizontal translation for the outgoing card at the given move [progress].
 *
 * The movement direction is opposite to the navigation direction:
 *
 * - [Direction.Next] moves the outgoing card to the left.
 * - [Direction.Previous] moves the outgoing card to the right.
 *
 * [progress] is clamped to `[0..1]`.
 *
 * @param direction Navigation direction.
 * @param travelPx Horizontal travel distance in px, clamped to be non-negative.
 * @param progress Move phase progress [0..1].
 */
fun outgoingTranslationX(direction: Direction, travelPx: Float, progress: Float): Float {
    // A negative travel would flip the sign and move the card the wrong way, so it is floored at
    // zero.
    val safeTravel = travelPx.coerceAtLeast(0f)
    val p = progress.coerceIn(0f, 1f)

    val dirSign = when (direction) {
        Direction.Next -> -1f
        Direction.Previous -> 1f
    }
    // Next with travel 100 at progress 0.25 gives -25. At progress 1 the card has moved one full
    // travel width.
    return p * dirSign * safeTravel
}

/**
 * Returns the local horizontal translation for the incoming card at the given move [progress].
 *
 * The pattern mirrors [outgoingTranslationX]: [Direction.Next] enters from the right, and
 * [Direction.Previous] enters from the left. It is derived from [outgoingTranslationX] with the
 * progress reversed and the sign flipped.
 */
fun incomingTranslationX(direction: Direction, travelPx: Float, progress: Float): Float =
    -outgoingTranslationX(
        direction = direction,
        travelPx = travelPx,
        progress = 1f - progress.coerceIn(0f, 1f),
    )

/**
 * Does not clamp fraction; callers clamp it before calling.
 */
private fun lerpFloat(start: Float, stop: Float, fraction: Float): Float = start + (stop - start) * fraction

/**
 * Linearly interpolates two rectangles; [t] is clamped to `[0..1]`.
 */
fun lerpRect(a: Rect, b: Rect, t: Float): Rect {
    val p = t.coerceIn(0f, 1f)
    return Rect(
        left = lerpFloat(a.left, b.left, p),
        top = lerpFloat(a.top, b.top, p),
        right = lerpFloat(a.right, b.right, p),
        bottom = lerpFloat(a.bottom, b.bottom, p),
    )
}

/**
 * Converts this window-space rect into the overlay layer's local coordinate space by
 * subtracting the overlay's origin.
 *
 * @param overlayOriginInWindow Overlay's top-left corner in window coordinates.
 */
fun Rect.toOverlayLocal(overlayOriginInWindow: Offset): Rect =
    translateBy(dx = -overlayOriginInWindow.x, dy = -overlayOriginInWindow.y)

/**
 * Off-screen starting rect for a card sliding in horizontally.
 *
 * [Edge.Leading] places the card just past the left screen edge, [Edge.Trailing] places it
 * at the right screen edge ([screenWidthPx], clamped to be non-negative).
 */
fun offscreenStartRect(
    target: Rect,
    edge: Edge,
    screenWidthPx: Float,
): Rect {
    val maxX = screenWidthPx.coerceAtLeast(0f)
    return when (edge) {
        // Shifting by -right puts the right edge at x = 0: left 20, right 320 becomes left -300,
        // right 0.
        Edge.Leading -> target.translateBy(dx = -target.right, dy = 0f)
        // Puts the left edge at maxX. With screen 400 and left 20, the rect moves by 380.
        Edge.Trailing -> target.translateBy(dx = maxX - target.left, dy = 0f)
    }
}

/**
 * Width and height are kept; only the position changes.
 */
private fun Rect.translateBy(dx: Float, dy: Float): Rect = Rect(
    left = left + dx,
    top = top + dy,
    right = right + dx,
    bottom = bottom + dy,
)
