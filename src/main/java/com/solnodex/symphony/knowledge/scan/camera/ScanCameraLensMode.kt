/*
 * Chooses between the default back lens and a wide-angle back lens.
 */
package com.solnodex.symphony.knowledge.scan.camera

/**
 * 扫描镜头模式
 *
 * DEFAULT_BACK：默认后置镜头
 * WIDE_BACK：广角镜头
 */
enum class ScanCameraLensMode {
    DEFAULT_BACK,
    WIDE_BACK
}
