/*
 * Adapts the Matisse picker's ImageEngine to Coil 3, so that every picker image load goes through
 * the app-wide singleton ImageLoader. The GIF methods forward to the static loaders. Each load
 * builds an ImageRequest aimed at the given ImageView and enqueues it asynchronously, at the
 * requested size and with a crossfade.
 */
package com.solnodex.symphony.note.publish.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.request.placeholder
import coil3.request.target
import com.zhihu.matisse.engine.ImageEngine

class CoilEngine : ImageEngine {

  override fun loadGifImage(
      context: Context,
      resizeX: Int,
      resizeY: Int,
      imageView: ImageView,
      uri: Uri,
  ) {
    // GIF loads take the same path as still images, and nothing in this request asks for
    // animation.
    loadImage(context, resizeX, resizeY, imageView, uri)
  }

  override fun loadGifThumbnail(
      context: Context,
      resize: Int,
      placeholder: Drawable,
      imageView: ImageView,
      uri: Uri,
  ) {
    loadThumbnail(context, resize, placeholder, imageView, uri)
  }

  override fun loadImage(
      context: Context,
      resizeX: Int,
      resizeY: Int,
      imageView: ImageView,
      uri: Uri,
  ) {
    // The context parameter is ignored, and both the loader and the request use the ImageView's
    // own context.
    SingletonImageLoader.get(imageView.context)
        .enqueue(
            ImageRequest.Builder(imageView.context)
                .data(uri)
                .target(imageView)
                .apply {
                  // Fixes the requested dimensions at resizeX by resizeY pixels.
                  size(resizeX, resizeY)
                  crossfade(true)
                }
                .build()
        )
  }

  override fun loadThumbnail(
      context: Context,
      resize: Int,
      placeholder: Drawable,
      imageView: ImageView,
      uri: Uri,
  ) {
    SingletonImageLoader.get(imageView.context)
        .enqueue(
            ImageRequest.Builder(imageView.context)
                .data(uri)
                .target(imageView)
                .apply {
                  // Thumbnails are square, so a resize of 200 requests 200x200.
                  size(resize, resize)
                  // The drawable shows in the view until Coil delivers the loaded image.
                  placeholder(placeholder)
                  crossfade(true)
                }
                .build()
        )
  }

  fun supportAnimatedGif(): Boolean {
    return true
  }
}
