/*
 * Implements Matisse's ImageEngine by turning each load call into a Coil ImageRequest that targets
 * the given ImageView and is enqueued on the app-wide singleton loader. Full-size loads size the
 * request to a resizeX by resizeY box, while thumbnail loads use a square box and add the supplied
 * placeholder, and both crossfade in. No state is kept between calls.
 */
package com.solnodex.symphony.imagepicker.internal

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

/**
 * Adaptador visual interno entre a Matisse e o Coil.
 *
 * Responsabilidades:
 * - carregar imagens e GIFs pelo mesmo caminho (`loadGifImage` delega para `loadImage`);
 * - desenhar miniaturas na galeria com placeholder e resize padronizado.
 */
class MatisseCoilEngine : ImageEngine {
    override fun loadImage(
        context: Context,
        resizeX: Int,
        resizeY: Int,
        imageView: ImageView,
        uri: Uri,
    ) {
        // Both the loader and the request builder come from the view's own context, not from the
        // context argument.
        val imageLoader = SingletonImageLoader.get(imageView.context)
        val request = ImageRequest.Builder(imageView.context)
            .data(uri)
            .target(imageView)
            .apply {
                // Coil decodes at the size Matisse asks for, resizeX wide by resizeY high, rather
                // than at the source size.
                size(resizeX, resizeY)
                crossfade(true)
            }
            .build()
        // enqueue returns at once, and the image is set on imageView asynchronously when the
        // request finishes.
        imageLoader.enqueue(request)
    }

    override fun loadGifImage(
        context: Context,
        resizeX: Int,
        resizeY: Int,
        imageView: ImageView,
        uri: Uri,
    ) {
        loadImage(context, resizeX, resizeY, imageView, uri)
    }

    /**
     * This has no override modifier, so it is a plain member that reports GIF support as true.
     */
    fun supportAnimatedGif(): Boolean = true

    override fun loadThumbnail(
        context: Context,
        resize: Int,
        placeholder: Drawable,
        imageView: ImageView,
        uri: Uri,
    ) {
        val imageLoader = SingletonImageLoader.get(imageView.context)
        val request = ImageRequest.Builder(imageView.context)
            .data(uri)
            .target(imageView)
            .apply {
                // The request is square, so a resize of 200 gives a 200 by 200 decode target.
                size(resize, resize)
                // imageView shows this drawable until the decoded thumbnail arrives.
                placeholder(placeholder)
                crossfade(true)
            }
            .build()
        imageLoader.enqueue(request)
    }

    override fun loadGifThumbnail(
        context: Context,
        resize: Int,
        placeholder: Drawable,
        imageView: ImageView,
        uri: Uri,
    ) {
        // GIF thumbnails go through the same square, placeholder-backed path as static ones.
        loadThumbnail(context, resize, placeholder, imageView, uri)
    }
}
