/*
 * Finds a representative color for an image model and exposes it as Compose state that fades in
 * once it is known. Colors are stored in a shared LRU cache by cacheKey, so a later call with the
 * same key returns the stored color at once without loading anything. Otherwise a coroutine waits
 * for one of three shared semaphore slots, loads a small software bitmap through Coil's singleton
 * loader, runs Palette on it, caches the color and writes it to a target state. A second effect
 * then animates the returned state toward that target.
 */
package com.solnodex.common.ui.widget.compose

import android.util.LruCache
import androidx.compose.animation.VectorConverter
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.platform.LocalContext
import androidx.palette.graphics.Palette
import coil3.BitmapImage
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.allowHardware
import coil3.size.Precision
import coil3.toBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext

// LRU Cache: Stores 100 recently used colors
internal val colorCache = LruCache<String, Color>(100)

// Rate Limiter: Allow max 3 concurrent color calculations
private val paletteSemaphore = Semaphore(3)

/**
 * Returns the animated state, not the target. It stays at defaultColor while isActive is false,
 * while model is null, or when loading does not succeed.
 */
@Composable
fun rememberDominantColorState(
    model: Any?,
    defaultColor: Color = Color.Transparent,
    cacheKey: String = model.toString(),
    // Allows external control of whether this item should run the heavy logic
    isActive: Boolean = true,
): State<Color> {
    val context = LocalContext.current

    // 1. Check Cache (Synchronously)
    // If cached, we don't need to fetch or wait at all.
    val cachedColor =
        remember(cacheKey) {
            colorCache[cacheKey]
        }

    if (cachedColor != null) {
        // A cache hit returns a plain state holding the color, so it shows with no fade-in.
        return remember(cacheKey) { mutableStateOf(cachedColor) }
    }

    val targetColorState = remember(cacheKey) { mutableStateOf(defaultColor) }
    val isCalculated = remember(cacheKey) { mutableStateOf(false) }

    // 2. Fetch & Calculate
    LaunchedEffect(cacheKey, isActive) {
        if (!isActive || model == null) return@LaunchedEffect
        // isCalculated is remembered per cacheKey, so switching isActive off and on again after a
        // success does not load the image a second time.
        if (isCalculated.value) return@LaunchedEffect

        // Rate Limiting: Wait for a slot
        paletteSemaphore.acquire()
        try {
            withContext(Dispatchers.IO) {
                val loader = SingletonImageLoader.get(context)
                val request =
                    ImageRequest
                        .Builder(context)
                        .data(model)
                        .allowHardware(false) // Palette requires software bitmap
                        .size(100) // Load small bitmap
                        .precision(Precision.INEXACT) // Allow scaling
                        .build()

                val result = loader.execute(request)

                if (result is SuccessResult) {
                    val bitmap = (result.image as? BitmapImage)?.bitmap ?: result.image.toBitmap()

                    // Palette generation runs on the Default dispatcher
                    withContext(Dispatchers.Default) {
                        val palette =
                            Palette
                                .from(bitmap)
                                .maximumColorCount(24)
                                .generate()

                        // The vibrant color is preferred, and the dominant color is used as its
                        // fallback when Palette finds no vibrant swatch.
                        val domSwatch = palette.getDominantColor(defaultColor.hashCode())
                        val color = Color(palette.getVibrantColor(domSwatch))
                        // Save to cache
                        colorCache.put(cacheKey, color)
                        targetColorState.value = color
                        isCalculated.value = true
                    }
                }
            }

        } finally {
            // This runs even when the effect is cancelled by a key change or by leaving
            // composition, so a slot is never held by a dead coroutine.
            paletteSemaphore.release()
        }
    }

    // Animation Logic
    val animatedColor = remember(cacheKey) { mutableStateOf(defaultColor) }
    // Interpolation happens in sRGB.
    val converter = remember { Color.Companion.VectorConverter(ColorSpaces.Srgb) }

    val targetColor = targetColorState.value

    LaunchedEffect(targetColor) {
        val target = targetColorState.value
        // A target equal to defaultColor means no color was computed yet, so nothing is animated.
        if (target == defaultColor) return@LaunchedEffect
        val start =
            if (animatedColor.value.alpha == 0f && animatedColor.value == defaultColor) {
                target.copy(alpha = 0f)
            } else {
                animatedColor.value
            }

        // If the target changes mid-animation, the effect restarts from the current animated
        // value.
        animate(
            converter,
            start,
            target,
            animationSpec =
                tween(
                    durationMillis = 500,
                    easing = FastOutSlowInEasing,
                ),
        ) { v, _ -> animatedColor.value = v }
    }

    return animatedColor
}
