/*
 * Builds ACTION_PICK_IMAGES intents for the Android Photo Picker limited to static image MIME
 * types, checks whether that picker is available, and turns its result intent into a capped list
 * of unique URIs. The limit passed when creating the intent should match the one given to
 * parseResult. parseResult collects URIs from both the data field and clipData, then
 * normalizeSelectedUris de-duplicates them and cuts the list to maxItems.
 */
package com.solnodex.symphony.imagepicker.internal

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import com.zhihu.matisse.MimeType

/**
 * Helper do picker fotográfico interno, baseado no Photo Picker do Android.
 */
internal object SystemPhotoPickerHelper {

    /**
     * wasTrimmed is true when there were more unique picks than the limit allowed.
     */
    data class SelectionResult(
        val uris: List<Uri>,
        val wasTrimmed: Boolean,
    )

    private const val IMAGE_MIME_TYPE = "image/*"

    /**
     * Matisse's static image types are turned into strings so they can travel as the
     * EXTRA_MIME_TYPES array.
     */
    private val STATIC_IMAGE_MIME_TYPES: Array<String> = MimeType.ofStaticImage()
        .map { it.toString() }
        .toTypedArray()

    fun createMultiImageIntent(maxItems: Int): Intent =
        if (maxItems <= 1) {
            createSingleImageIntent()
        } else {
            Intent(MediaStore.ACTION_PICK_IMAGES)
                .applyStaticImageTypeFilter()
                .putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, maxItems)
                .putExtra(MediaStore.EXTRA_PICK_IMAGES_IN_ORDER, true)
        }

    fun createSingleImageIntent(): Intent =
        Intent(MediaStore.ACTION_PICK_IMAGES).applyStaticImageTypeFilter()

    fun isSupported(context: Context): Boolean =
        PickVisualMedia.isPhotoPickerAvailable(context)

    internal fun normalizeSelectedUris(
        rawUris: List<Uri>,
        maxItems: Int,
    ): SelectionResult {
        // distinct keeps the first occurrence of each URI, so selection order is preserved.
        val distinctUris = rawUris.distinct()
        // A maxItems of zero or less yields an empty list. For example, 3 unique URIs with
        // maxItems 2 keep the first two and set wasTrimmed.
        val normalizedUris = if (maxItems > 0) distinctUris.take(maxItems) else emptyList()
        return SelectionResult(
            uris = normalizedUris,
            wasTrimmed = distinctUris.size > normalizedUris.size,
        )
    }

    fun parseResult(
        data: Intent?,
        maxItems: Int,
    ): SelectionResult {
        val rawUris = buildList {
            // A single pick arrives in data and multiple picks arrive in clipData. Both are read,
            // so a URI found in both places is dropped later by distinct.
            data?.data?.let(::add)

            val clipData = data?.clipData
            if (clipData != null) {
                for (index in 0 until clipData.itemCount) {
                    clipData.getItemAt(index)?.uri?.let(::add)
                }
            }
        }

        return normalizeSelectedUris(rawUris, maxItems)
    }

    private fun Intent.applyStaticImageTypeFilter(): Intent =
        apply {
            // The broad image type is narrowed by the EXTRA_MIME_TYPES list that follows.
            type = IMAGE_MIME_TYPE
            putExtra(Intent.EXTRA_MIME_TYPES, STATIC_IMAGE_MIME_TYPES)
        }
}
