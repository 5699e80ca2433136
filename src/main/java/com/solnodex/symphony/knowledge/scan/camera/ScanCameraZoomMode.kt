package com.solnodex.symphony.knowledge.scan.camera

/**
 * 扫描缩放模式
 *
 * NORMAL：正常缩放
 * MIN：最小缩放
 */
enum class ScanCameraZoomMode {
    NORMAL,
    /**
     * Requested by CoverCaptureScanMode together with WIDE_BACK lens mode.
     */
    MIN
}
