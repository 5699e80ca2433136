package com.solnodex.lib.image.model

sealed class ImageSource {

    /** Plain HTTP(S) URL */
    data class Network(
        val url: String,
        val headers: Map<String, String> = emptyMap()
    ) : ImageSource()

    /** Absolute local file path */
    data class LocalFile(val path: String) : ImageSource()

    /** Android drawable resource ID */
    data class Resource(val resId: Int) : ImageSource()

    /** Platform-native bitmap / image object */
    data class Platform(val nativeRef: Any) : ImageSource()

    companion object {
        /** Converts a native type to an [ImageSource], or null if [source] is null. */
        fun from(source: Any?): ImageSource? = when (source) {
            // Order matters: an ImageSource passes through unchanged, any String becomes Network
            // even if it names a file path, any Int a Resource, and anything else Platform.
            null        -> null
            is ImageSource -> source
            is String   -> Network(source)
            is Int      -> Resource(source)
            else        -> Platform(source)
        }
    }
}
