/*
 * Two scene values, ALBUM_UPLOAD and CAMERA_CAPTURE, with no attached data.
 */
package com.solnodex.symphony.knowledge.scan

enum class ReleaseScanImageScene {
    ALBUM_UPLOAD,
    CAMERA_CAPTURE
}
