/*
 * Decodes barcodes from CameraX analysis frames on a dedicated single-thread executor and passes
 * the first decoded text of each activation to the callback on the main thread, with a beep and
 * vibration. createUseCase must run before onActivated, or activation does nothing. Each
 * activation gets a generation from BarcodeResultDeliveryGate, and the analyzer checks, claims and
 * consumes against that number. Deactivation or a later activation therefore silences any frame or
 * main-thread post still in flight. onUnbound shuts down the executor and releases the decoder and
 * tone generator.
 */
package com.solnodex.symphony.knowledge.scan.camera

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator

import androidx.camera.core.Camera
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.UseCase
import androidx.core.content.ContextCompat

import com.solnodex.infra.tool.vibration.VibrationUtils
import com.google.zxing.Result

import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.analyze.Analyzer as FrameAnalyzer
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.analyze.MultiFormatAnalyzer

/**
 * 条形码扫描模式
 *
 * 使用 CameraX ImageAnalysis + Legacy ZXing 进行实时条形码识别。
 * 检测到条形码后播放提示音 + 震动，通过回调返回数据。
 */
class BarcodeScanMode(
    context: Context,
    private val onBarcodeDetected: (String) -> Unit
) : ScanMode {

    private var imageAnalysis: ImageAnalysis? = null
    private var barcodeAnalyzer: FrameAnalyzer<Result>? = null
    private val resultExecutor = ContextCompat.getMainExecutor(context)
    private val resultDeliveryGate = BarcodeResultDeliveryGate()

    // 独立的分析线程池
    private var analyzerExecutor: java.util.concurrent.ExecutorService? = null
    private var toneGenerator: ToneGenerator? = null

    private fun createLegacyBarcodeAnalyzer(): FrameAnalyzer<Result> {
        val options = DecodeConfig()
        options
            .setHints(DecodeFormatManager.DEFAULT_HINTS)
            .setSupportVerticalCode(true)
            .setAreaRectVerticalOffset(0)
            .setAreaRectHorizontalOffset(0)
            .setSupportLuminanceInvert(true)
        return MultiFormatAnalyzer(options)
    }

    /**
     * 用 Legacy ZXing Analyzer 同步解码 ImageProxy。
     */
    private fun decodeBarcode(imageProxy: ImageProxy): String? {
        // Returns null when there is no decoder, such as after onUnbound, and when decoding fails
        // or throws.
        val analyzer = barcodeAnalyzer ?: return null
        var detectedResult: AnalyzeResult<Result>? = null
        try {
            analyzer.analyze(imageProxy, object : FrameAnalyzer.OnAnalyzeListener<Result> {
                override fun onSuccess(result: AnalyzeResult<Result>) {
                    // The result is seen only if the analyzer calls this before analyze returns,
                    // because it is read right after the call.
                    detectedResult = result
                }
                override fun onFailure(exception: Exception?) {
                    // 未检测到条码
                }
            })
        } catch (e: Exception) {
            // 解码异常
        }
        val result = detectedResult?.result as Result?
        return result?.text
    }

    private fun playBeepAndVibrate() {
        // The tone generator is created at volume 80 on the first beep and reused until onUnbound
        // releases it. Any failure, including one from vibration, is swallowed.
        try {
            val toneGen = toneGenerator
                ?: ToneGenerator(AudioManager.STREAM_MUSIC, 80).also { toneGenerator = it }
            toneGen.startTone(ToneGenerator.TONE_PROP_BEEP, 150)
            VibrationUtils.vibrate(100)
        } catch (_: Exception) {}
    }

    override fun createUseCase(): UseCase {
        val analysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()

        imageAnalysis = analysis

        return analysis
    }

    override fun onActivated() {
        // Returns without effect if createUseCase has not run or onUnbound has cleared the use
        // case.
        val analysis = imageAnalysis ?: return

        // 创建独立的单线程执行器用于条形码分析
        val executor = if (analyzerExecutor == null || analyzerExecutor!!.isShutdown) {
            // A new executor is created when none exists or onUnbound has shut the previous one
            // down.
            java.util.concurrent.Executors.newSingleThreadExecutor().also {
                analyzerExecutor = it
            }
        } else analyzerExecutor!!

        if (barcodeAnalyzer == null) {
            barcodeAnalyzer = createLegacyBarcodeAnalyzer()
        }
        // The analyzer lambda below captures this number, so frames are judged against this
        // activation only.
        val activationGeneration = resultDeliveryGate.activate()

        // 设置 Analyzer：用 Legacy ZXing 同步解码，不占用 CameraX 线程
        analysis.clearAnalyzer()
        // Installing a fresh lambda means resumeAnalysis after pauseAnalysis runs with the new
        // generation.
        analysis.setAnalyzer(executor) { imageProxy ->
            if (!resultDeliveryGate.canAnalyze(activationGeneration)) {
                // Frames arriving after a claim or deactivation are closed unread so CameraX can
                // supply newer ones.
                imageProxy.close()
                return@setAnalyzer
            }
            val barcode = try {
                decodeBarcode(imageProxy)
            } finally {
                // Closing in finally releases the frame even if decoding throws.
                imageProxy.close()
            }

            // Only one frame per activation can win the claim, and later decodes in the same
            // activation are dropped.
            if (barcode != null && resultDeliveryGate.claim(activationGeneration)) {
                // 在主线程投递结果，每次激活只投递一次
                resultExecutor.execute {
                    // This check runs again on the main thread, so an invalidate between claim and
                    // this post drops the result.
                    if (!resultDeliveryGate.consume(activationGeneration)) return@execute
                    playBeepAndVibrate()
                    onBarcodeDetected(barcode)
                }
            }
        }
    }

    override fun onBound(camera: Camera) {
        super.onBound(camera)
    }

    override fun onDeactivated() {
        // 使当前激活失效并停止分析
        resultDeliveryGate.invalidate()
        imageAnalysis?.clearAnalyzer()
    }

    override fun onUnbound() {
        // Invalidating first means a decode still running on the old executor cannot claim or
        // deliver.
        onDeactivated()
        imageAnalysis = null
        analyzerExecutor?.shutdown()
        analyzerExecutor = null
        barcodeAnalyzer = null
        toneGenerator?.release()
        toneGenerator = null
    }

    /** 外部控制：暂停条码分析 */
    fun pauseAnalysis() = onDeactivated()

    /** 外部控制：恢复条码分析 */
    fun resumeAnalysis() = onActivated()
}
