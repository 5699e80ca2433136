/*
 * Drives a CameraX session for scan modes: a Preview plus one UseCase per ScanMode are bound to
 * the lifecycle owner on a back camera chosen per lens mode, either the default back camera or a
 * wider lens found through Camera2 characteristics. start fetches the provider asynchronously and
 * binds the initial mode together with same-lens pre-bound modes. switchMode reuses a bound use
 * case when the camera is unchanged; otherwise it unbinds everything, rebinds, and on failure
 * restores the previous mode. Torch state lives in isTorchOn and is applied through CameraX or,
 * when the bound camera lacks a flash, through CameraManager. release tears everything down.
 */
package com.solnodex.symphony.knowledge.scan.camera

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.log.LogLevel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * State is held in plain mutable fields with no locking; the provider and camera-future listeners
 * run on the main executor, so callers that touch this class from the main thread see consistent
 * state.
 */
class DynaCameraManager(
    private val lifecycleOwner: LifecycleOwner,
    private val previewView: PreviewView,
) {

    /**
     * A single Preview instance is used for every binding; previewBound records whether it is part
     * of the current binding, and its surface provider is toggled separately by
     * attachPreviewSurface and freezePreview.
     */
    private val preview = Preview.Builder().build()
    /**
     * The Camera returned by the latest successful bind, or null when nothing is bound; torch
     * toggling, torch restore and zoom all return early without it.
     */
    private var camera: Camera? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var currentMode: ScanMode? = null
    private var currentUseCase: UseCase? = null
    /**
     * Holds only use cases that are live in the current binding: entries are removed by
     * stopCurrentMode and the whole map is cleared by unbindAllModes and release, so a hit means
     * the use case can be reactivated without rebinding.
     */
    private val boundUseCases = mutableMapOf<ScanMode, UseCase>()
    /**
     * The first resolved selection per lens mode, later overwritten with the selection that
     * actually bound (possibly a fallback), so the Camera2 characteristic scan runs at most once
     * per lens mode until release.
     */
    private val cachedCameraSelections = mutableMapOf<ScanCameraLensMode, CameraSelection>()
    /**
     * Selection of the current binding; switchMode compares it by camera IDs to decide between
     * reusing bindings and a full rebind, and a null value always counts as a change.
     */
    private var currentCameraSelection: CameraSelection? = null
    /**
     * First back-facing camera with a flash unit, resolved in start; it is the target of every
     * CameraManager torch call and the reason hasFlashUnit can be true while the bound camera has
     * no flash.
     */
    private var torchCameraId: String? = null
    private var torchAvailabilityCallback: CameraManager.AvailabilityCallback? = null

    // true 表示当前手电由 CameraManager 直接控制，而不是 CameraX TorchControl。
    private var torchControlledByCameraManager = false

    // true 表示开启手电时相机正被占用，等 onCameraAvailable(cameraId) 回调后再重试。
    private var pendingTorchEnableViaCameraManager = false

    /**
     * Set once the preview is bound with the current camera, so later binds in switchMode pass
     * only the mode's use case; every full unbind resets it so the next bind includes the preview
     * again.
     */
    private var previewBound = false
    /**
     * False after freezePreview and release, which forces resumeMode down the switchMode path
     * where the surface is reattached.
     */
    private var previewSurfaceAttached = false

    /**
     * Logical torch state: set true only after a CameraX or CameraManager call succeeds, and kept
     * through rebinding so restoreTorchIfNeeded can relight the torch on the new camera.
     */
    private val _isTorchOn = MutableStateFlow(false)
    val isTorchOn: StateFlow<Boolean> = _isTorchOn.asStateFlow()

    /**
     * Becomes true only after the first bind in start succeeds and goes back to false in release.
     */
    private val _isReady = MutableStateFlow(false)
    val isReady: StateFlow<Boolean> = _isReady.asStateFlow()

    /**
     * Set by release and cleared by start; the provider listener and the availability callback
     * check it so nothing runs after teardown.
     */
    private var disposed = false
    /**
     * Incremented on each start; a provider listener compares its captured value with this one so
     * only the most recent start binds.
     */
    private var startGeneration = 0

    /**
     * Pairs the bound camera with the selection that actually bound, which differs from the
     * requested one after a wide-camera fallback.
     */
    data class BoundCamera(
        val camera: Camera,
        val selection: CameraSelection,
    )

    /**
     * cameraId and physicalCameraId are null for default-back selections, so every default-back
     * selection compares equal in isSameCameraSelection regardless of reason.
     */
    data class CameraSelection(
        val selector: CameraSelector,
        val cameraId: String?,
        val physicalCameraId: String?,
        val reason: CameraSelectionReason,
    ) {
        /**
         * Only these two wide reasons qualify for the DEFAULT_BACK_CAMERA retry in
         * bindToLifecycleWithFallback; default selections rethrow bind errors directly.
         */
        val isWideSelection: Boolean
            get() = reason == CameraSelectionReason.PHYSICAL_WIDE || reason == CameraSelectionReason.EXPOSED_WIDE

        fun summary(): String = "reason=${reason.logValue}, cameraId=${cameraId ?: "default"}, physicalCameraId=${physicalCameraId ?: "none"}"
    }

    enum class CameraSelectionReason(val logValue: String) {
        DEFAULT_BACK("defaultBack"),
        EXPOSED_WIDE("exposedWide"),
        PHYSICAL_WIDE("physicalWide"),
        WIDE_UNAVAILABLE_FALLBACK_DEFAULT_BACK("wideFallbackDefaultBack"),
        WIDE_BIND_FAILED_FALLBACK_DEFAULT_BACK("wideBindFailedFallbackDefaultBack"),
    }

    /**
     * focalLengths is a preformatted string used only in log output; ordering and the wide test
     * use minFocalLength.
     */
    data class CameraCandidate(
        val cameraId: String,
        val physicalCameraId: String?,
        val minFocalLength: Float?,
        val focalLengths: String,
    ) {
        fun summary(): String =
            "cameraId=$cameraId, physicalCameraId=${physicalCameraId ?: "none"}, " +
                "minFocalLength=$minFocalLength, focalLengths=$focalLengths"
    }

    /**
     * Binding happens later on the main executor, so onReady or onError fires asynchronously; a
     * call made before the previous future completes supersedes it.
     */
    fun start(
        initialMode: ScanMode,
        preBoundModes: List<ScanMode> = emptyList(),
        onReady: () -> Unit = {},
        onError: (Exception) -> Unit = {},
    ) {
        // Cleared here so start can be called again after release.
        disposed = false
        // Example: start called twice in a row gives generations 1 and 2; when the first future
        // completes, its listener sees 1 != 2 and returns without binding.
        val generation = ++startGeneration
        val context = previewView.context
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        cameraProviderFuture.addListener({
            if (disposed || generation != startGeneration) {
                return@addListener
            }
            try {
                // The listener runs only after the future completes, so get returns at once or
                // throws the provider's failure into the catch below.
                cameraProvider = cameraProviderFuture.get()
                // The flash camera ID must be known before registering, because
                // registerTorchAvailabilityCallback returns without registering when it is null.
                torchCameraId = findBackFlashCameraId(cameraManager())
                registerTorchAvailabilityCallback()
                attachPreviewSurface()
                bindPreviewAndModes(initialMode, preBoundModes)
                // A bind failure thrown by bindPreviewAndModes lands in the catch with all modes
                // already unbound, and isReady stays false.
                _isReady.value = true
                onReady()
            } catch (e: Exception) {
                if (DynaLog.shouldLog(LogLevel.ERROR)) {
                    DynaLog.log(LogLevel.ERROR, LOG_TAG, "CameraX init failed: ${e.message}", null)
                }
                onError(e)
            }
        }, ContextCompat.getMainExecutor(context))
    }

    fun switchMode(newMode: ScanMode) {
        // Before start has obtained a provider, or after release, the call is ignored.
        val provider = cameraProvider ?: return

        // Reattaches the surface dropped by freezePreview before any early return, so even the
        // no-op path below shows frames again.
        attachPreviewSurface()

        // Same mode whose use case instance is still bound: nothing is rebound or reactivated,
        // only the torch is reapplied.
        if (currentMode == newMode && currentUseCase === boundUseCases[newMode]) {
            restoreTorchIfNeeded()
            return
        }

        val oldMode = currentMode
        val oldUseCase = currentUseCase
        val oldCameraSelection = currentCameraSelection

        // The outgoing mode is deactivated before any unbinding so it stops using its use case
        // first.
        oldMode?.onDeactivated()
        val cameraSelection = selectCamera(provider, newMode.lensMode)
        // Selections compare by camera IDs only; a null current selection, left by a full unbind
        // or failed restore, always counts as changed.
        val cameraSelectionChanged = !isSameCameraSelection(currentCameraSelection, cameraSelection)

        if (cameraSelectionChanged) {
            // A different camera means every use case, preview included, is rebound together; this
            // also empties boundUseCases and resets previewBound.
            unbindAllModes(provider)
        }

        // After a selection change the map is already empty, so a use case is always created in
        // that case.
        var useCase = if (cameraSelectionChanged) null else boundUseCases[newMode]
        // Same camera and the mode's use case is still bound, typically a pre-bound mode, so it is
        // activated without touching the provider.
        if (useCase != null && cameraSelectionChanged.not()) {
            currentCameraSelection = cameraSelection
            activateMode(newMode, useCase)
            return
        }

        // Records whether the use case came from createUseCase here, so only such a use case gets
        // onUnbound when binding fails.
        var createdUseCase = false

        // The try works as an expression: success returns from inside it, so bindError is reached
        // only on failure.
        val bindError = try {
            if (useCase == null) {
                useCase = newMode.createUseCase()
                createdUseCase = true
            }
            // Fallback unbinds everything, so it is allowed only on a full rebind; otherwise use
            // cases of other modes still listed in boundUseCases would be unbound behind the map's
            // back.
            val boundCamera = bindToLifecycleWithFallback(
                provider = provider,
                mode = newMode,
                cameraSelection = cameraSelection,
                bindPreview = previewBound.not(),
                allowDefaultBackFallback = cameraSelectionChanged || previewBound.not(),
                useCases = listOf(useCase),
            )
            // A val copy of the non-null use case, needed because useCase is a var.
            val boundUseCase = useCase
            camera = boundCamera.camera
            previewBound = true
            currentCameraSelection = boundCamera.selection
            // Caching the bound selection means a wide failure that fell back to the default
            // camera is not retried on the next switch to this lens mode.
            cacheCameraSelection(newMode.lensMode, boundCamera.selection)
            boundUseCases[newMode] = boundUseCase
            newMode.onBound(boundCamera.camera)

            activateMode(newMode, boundUseCase)
            return
        } catch (e: Exception) {
            e
        }

        if (createdUseCase) {
            newMode.onUnbound()
        }

        DynaLog.e(LOG_TAG, "CameraX switchMode bind failed: ${bindError.message}", bindError)
        // After a selection change nothing is bound, so the previous mode must be rebound from
        // scratch; otherwise its bindings are intact and only the fields and activation are
        // restored.
        if (cameraSelectionChanged) {
            restorePreviousModeAfterBindFailure(provider, oldMode, oldCameraSelection)
        } else {
            currentMode = oldMode
            currentUseCase = oldUseCase
            currentCameraSelection = oldCameraSelection
            oldMode?.onActivated()
        }
    }

    /**
     * Unbinds only the current mode's use case; the preview, other pre-bound modes, camera and
     * currentCameraSelection stay as they are, so a later switchMode on the same camera binds only
     * the new use case.
     */
    fun stopCurrentMode() {
        val provider = cameraProvider ?: return
        // The torch is switched off while the camera is still bound, so the CameraX path still has
        // a camera to act on.
        turnOffTorch()
        val oldMode = currentMode
        oldMode?.onUnbound()
        val useCase = if (oldMode != null) {
            // Falls back to currentUseCase when the mode has no map entry, so the active use case
            // is still unbound.
            boundUseCases.remove(oldMode) ?: currentUseCase
        } else {
            currentUseCase
        }
        useCase?.let { provider.unbind(it) }
        currentUseCase = null
        currentMode = null
    }

    fun toggleTorch() {
        // Requires a bound camera even though the CameraManager path does not use it, so toggling
        // before binding completes does nothing.
        if (camera == null) {
            return
        }
        applyTorch(_isTorchOn.value.not())
    }

    /**
     * True if the bound camera has a flash unit or a separate back flash camera was found at
     * start.
     */
    fun hasFlashUnit(): Boolean =
        camera?.cameraInfo?.hasFlashUnit() == true || torchCameraId != null

    /**
     * Stops frames reaching the PreviewView while every binding stays in place; resumeMode or
     * switchMode reattach the surface.
     */
    fun freezePreview() {
        preview.setSurfaceProvider(null)
        previewSurfaceAttached = false
    }

    // 当前 mode 仍处于绑定状态且 preview surface 已挂载时只重新激活，否则走 switchMode 重新绑定。
    fun resumeMode(mode: ScanMode) {
        val boundUseCase = boundUseCases[mode]
        // After freezePreview, previewSurfaceAttached is false, so this goes through switchMode,
        // which reattaches the surface and, if the same use case is still bound, only reapplies
        // the torch.
        if (currentMode == mode && boundUseCase != null && previewBound && previewSurfaceAttached) {
            currentUseCase = boundUseCase
            mode.onActivated()
            restoreTorchIfNeeded()
            return
        }
        switchMode(mode)
    }

    fun release() {
        // The disposed flag makes release idempotent until the next start.
        if (disposed) {
            return
        }
        disposed = true
        // The torch goes off before unregistering and unbinding, so the bound camera or
        // CameraManager can still switch it off, and the callback removal then prevents a pending
        // relight.
        turnOffTorch()
        unregisterTorchAvailabilityCallback()
        // Keys are copied before iterating because the map is cleared right after.
        boundUseCases.keys.toList().forEach { mode ->
            mode.onUnbound()
        }
        boundUseCases.clear()
        cachedCameraSelections.clear()
        currentMode = null
        currentUseCase = null
        currentCameraSelection = null
        torchCameraId = null
        torchControlledByCameraManager = false
        previewBound = false
        previewSurfaceAttached = false
        preview.setSurfaceProvider(null)
        cameraProvider?.unbindAll()
        cameraProvider = null
        camera = null
        _isReady.value = false
        _isTorchOn.value = false
    }

    /**
     * Binds the preview, the initial mode and the pre-bound modes in one call. Example: initial A
     * with a wide lens mode and preBoundModes [B wide, C default, A] binds A and B; C has another
     * lens mode and the second A is skipped by the identity check.
     */
    private fun bindPreviewAndModes(initialMode: ScanMode, preBoundModes: List<ScanMode>) {
        val provider = cameraProvider ?: return
        try {
            attachPreviewSurface()
            val cameraSelection = selectCamera(provider, initialMode.lensMode)
            val modesToBind = mutableListOf(initialMode)
            preBoundModes.forEach { mode ->
                if (mode.lensMode == initialMode.lensMode && modesToBind.none { it === mode }) {
                    modesToBind += mode
                }
            }
            // Existing entries are reused; new use cases are put into the map before binding, so a
            // failure's unbindAllModes also clears them.
            val useCases = modesToBind.mapTo(mutableListOf()) { mode ->
                boundUseCases[mode] ?: mode.createUseCase().also { useCase ->
                    boundUseCases[mode] = useCase
                }
            }
            // Fallback is safe here because nothing else is bound; the preview is always included.
            val boundCamera = bindToLifecycleWithFallback(
                provider = provider,
                mode = initialMode,
                cameraSelection = cameraSelection,
                bindPreview = true,
                allowDefaultBackFallback = true,
                useCases = useCases,
            )
            camera = boundCamera.camera
            currentCameraSelection = boundCamera.selection
            cacheCameraSelection(initialMode.lensMode, boundCamera.selection)
            previewBound = true
            modesToBind.forEach { mode ->
                mode.onBound(boundCamera.camera)
            }
            // getValue cannot fail because the initial mode was put into the map by the mapping
            // above.
            val initialUseCase = boundUseCases.getValue(initialMode)
            activateMode(initialMode, initialUseCase)
        } catch (e: Exception) {
            // Leaves nothing bound, then rethrows so start reports the error through onError.
            unbindAllModes(provider)
            DynaLog.e(LOG_TAG, "CameraX bind failed: ${e.message}", e)
            throw e
        }
    }

    /**
     * The current fields are set first, then zoom, then the mode callback, then the torch, so
     * restoreTorchIfNeeded runs with the new camera already in place.
     */
    private fun activateMode(mode: ScanMode, useCase: UseCase) {
        currentMode = mode
        currentUseCase = useCase
        applyZoomMode(mode)
        mode.onActivated()
        restoreTorchIfNeeded()
    }

    /**
     * Idempotent: the surface provider is set only when not already attached.
     */
    private fun attachPreviewSurface() {
        if (previewSurfaceAttached) {
            return
        }
        preview.setSurfaceProvider(previewView.surfaceProvider)
        previewSurfaceAttached = true
    }

    private fun bindToLifecycle(
        provider: ProcessCameraProvider,
        cameraSelection: CameraSelection,
        bindPreview: Boolean,
        useCases: List<UseCase>,
    ): Camera {
        // Including the preview only when requested avoids passing it again while it is already
        // bound with this camera.
        return if (bindPreview) {
            provider.bindToLifecycle(
                lifecycleOwner,
                cameraSelection.selector,
                preview,
                *useCases.toTypedArray(),
            )
        } else {
            provider.bindToLifecycle(
                lifecycleOwner,
                cameraSelection.selector,
                *useCases.toTypedArray(),
            )
        }
    }

    /**
     * Retries only wide selections and only when the caller allows it: all bindings are dropped
     * and the same use cases are rebound on DEFAULT_BACK_CAMERA with the preview always included,
     * since unbindAll removed it too.
     */
    private fun bindToLifecycleWithFallback(
        provider: ProcessCameraProvider,
        mode: ScanMode,
        cameraSelection: CameraSelection,
        bindPreview: Boolean,
        allowDefaultBackFallback: Boolean,
        useCases: List<UseCase>,
    ): BoundCamera {
        return try {
            BoundCamera(
                camera = bindToLifecycle(provider, cameraSelection, bindPreview, useCases),
                selection = cameraSelection,
            )
        } catch (e: Exception) {
            if (allowDefaultBackFallback.not() || cameraSelection.isWideSelection.not()) {
                throw e
            }
            DynaLog.w(
                LOG_TAG,
                "bind wide camera failed, fallback to DEFAULT_BACK_CAMERA: " +
                    "mode=${mode::class.java.simpleName}, selection=${cameraSelection.summary()}, message=${e.message}",
            )
            // Clears whatever the failed bind may have left before the retry; an exception from
            // the retry propagates to the caller.
            provider.unbindAll()
            val fallbackSelection = CameraSelection(
                selector = CameraSelector.DEFAULT_BACK_CAMERA,
                cameraId = null,
                physicalCameraId = null,
                reason = CameraSelectionReason.WIDE_BIND_FAILED_FALLBACK_DEFAULT_BACK,
            )
            BoundCamera(
                camera = bindToLifecycle(provider, fallbackSelection, bindPreview = true, useCases = useCases),
                selection = fallbackSelection,
            )
        }
    }

    /**
     * Reason and selector are ignored, so a DEFAULT_BACK and a
     * WIDE_UNAVAILABLE_FALLBACK_DEFAULT_BACK selection, both with null IDs, count as the same
     * camera and do not force a rebind.
     */
    private fun isSameCameraSelection(oldSelection: CameraSelection?, newSelection: CameraSelection): Boolean {
        if (oldSelection == null) {
            return false
        }
        return oldSelection.cameraId == newSelection.cameraId &&
            oldSelection.physicalCameraId == newSelection.physicalCameraId
    }

    /**
     * Returns its argument so callers can cache and return in one expression.
     */
    private fun cacheCameraSelection(
        lensMode: ScanCameraLensMode,
        cameraSelection: CameraSelection,
    ): CameraSelection {
        cachedCameraSelections[lensMode] = cameraSelection
        return cameraSelection
    }

    /**
     * Null when the CameraInfo cannot be mapped to a Camera2 ID or the lookup throws; such cameras
     * are skipped by the wide search and never match selectorForCameraId.
     */
    private fun cameraId(cameraInfo: CameraInfo): String? =
        runCatching { Camera2CameraInfo.from(cameraInfo).cameraId }.getOrNull()

    private fun cameraManager(): CameraManager =
        previewView.context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

    /**
     * Lookup failures are logged and turned into null so every caller just skips that camera ID.
     */
    private fun characteristics(
        cameraManager: CameraManager,
        cameraId: String,
    ): CameraCharacteristics? =
        runCatching {
            cameraManager.getCameraCharacteristics(cameraId)
        }.onFailure { throwable ->
            DynaLog.w(
                LOG_TAG,
                "getCameraCharacteristics failed: cameraId=$cameraId, message=${throwable.message}",
            )
        }.getOrNull()

    /**
     * Resets the binding fields only; it does not unbind and leaves boundUseCases alone, and is
     * used where everything is already unbound.
     */
    private fun clearBindingState() {
        camera = null
        currentMode = null
        currentUseCase = null
        currentCameraSelection = null
        previewBound = false
    }

    private fun findBackFlashCameraId(cameraManager: CameraManager): String? {
        // Picks the first ID in cameraIdList order that is back-facing with FLASH_INFO_AVAILABLE;
        // a failing ID list yields no flash camera.
        return runCatching { cameraManager.cameraIdList.toList() }.getOrDefault(emptyList())
            .firstOrNull { cameraId ->
                val characteristics = characteristics(cameraManager, cameraId) ?: return@firstOrNull false
                lensFacing(characteristics) == CameraMetadata.LENS_FACING_BACK &&
                    characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
            }
    }

    /**
     * Tries a logical (exposed) wide camera first and then a physical lens under a logical camera;
     * each must pass hasCamera, and null sends selectCamera to the default-back fallback.
     */
    private fun findWideBackCameraSelection(provider: ProcessCameraProvider): CameraSelection? {
        val cameraManager = cameraManager()
        findWideExposedCamera(cameraManager, provider)?.let { candidate ->
            val selector = selectorForCameraId(candidate.cameraId)
            if (hasCamera(provider, selector)) {
                return CameraSelection(
                    selector = selector,
                    cameraId = candidate.cameraId,
                    physicalCameraId = null,
                    reason = CameraSelectionReason.EXPOSED_WIDE,
                )
            }
            DynaLog.w(
                LOG_TAG,
                "exposed wide selector not available in CameraX: ${candidate.summary()}",
            )
        }

        findWidePhysicalCamera(cameraManager, provider)?.let { candidate ->
            val selector = CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .setPhysicalCameraId(requireNotNull(candidate.physicalCameraId))
                .build()
            if (hasCamera(provider, selector)) {
                return CameraSelection(
                    selector = selector,
                    cameraId = candidate.cameraId,
                    physicalCameraId = candidate.physicalCameraId,
                    reason = CameraSelectionReason.PHYSICAL_WIDE,
                )
            }
            DynaLog.w(
                LOG_TAG,
                "physical wide selector not available in CameraX: ${candidate.summary()}",
            )
        }
        return null
    }

    private fun findWideExposedCamera(
        cameraManager: CameraManager,
        provider: ProcessCameraProvider,
    ): CameraCandidate? {
        // Only cameras CameraX knows about are considered, mapped to Camera2 IDs, kept if
        // back-facing with focal lengths, and sorted by their shortest focal length ascending.
        val backCandidates = provider.availableCameraInfos
            .mapNotNull { cameraInfo ->
                val cameraId = cameraId(cameraInfo) ?: return@mapNotNull null
                val characteristics = characteristics(cameraManager, cameraId) ?: return@mapNotNull null
                if (lensFacing(characteristics) != CameraMetadata.LENS_FACING_BACK) {
                    return@mapNotNull null
                }
                CameraCandidate(
                    cameraId = cameraId,
                    physicalCameraId = null,
                    minFocalLength = minFocalLength(characteristics),
                    focalLengths = focalLengths(characteristics),
                )
            }
            .filter { it.minFocalLength != null }
            .sortedBy { it.minFocalLength }

        // A single back camera gives nothing to compare against, so no exposed wide camera is
        // reported.
        if (backCandidates.size < 2) {
            return null
        }

        val wideCandidate = backCandidates.first()
        val nextCandidate = backCandidates[1]
        val wideFocalLength = wideCandidate.minFocalLength ?: return null
        val nextFocalLength = nextCandidate.minFocalLength ?: return null
        // The shortest lens must be clearly shorter than the next: minimum focal lengths 1.8 and
        // 4.7 give 4.7 * 0.85 = 3.995, and 1.8 < 3.995 selects it; 4.0 and 4.5 give 3.825, and 4.0
        // >= 3.825 returns null.
        if (wideFocalLength >= nextFocalLength * WIDE_FOCAL_LENGTH_RATIO_THRESHOLD) {
            return null
        }
        // This returns the shortest-focal candidate. The caller checks that CameraX can select it
        // and otherwise moves on to physical cameras.
        return wideCandidate
    }

    /**
     * Scans every Camera2 ID, not only CameraX's, for back-facing logical cameras with physical
     * lenses and returns the back-facing physical lens with the shortest focal length that CameraX
     * can select; unlike the exposed search there is no ratio test.
     */
    private fun findWidePhysicalCamera(
        cameraManager: CameraManager,
        provider: ProcessCameraProvider,
    ): CameraCandidate? {
        val backPhysicalCandidates = buildList {
            cameraManager.cameraIdList.forEach { cameraId ->
                val characteristics = characteristics(cameraManager, cameraId) ?: return@forEach
                val physicalCameraIds = physicalCameraIds(characteristics)
                // physicalCameraIds is always empty before API 28, so on those versions no
                // physical candidate is ever found.
                if (lensFacing(characteristics) != CameraMetadata.LENS_FACING_BACK || physicalCameraIds.isEmpty()) {
                    return@forEach
                }
                physicalCameraIds.forEach { physicalCameraId ->
                    val physicalCharacteristics = characteristics(cameraManager, physicalCameraId) ?: return@forEach
                    if (lensFacing(physicalCharacteristics) == CameraMetadata.LENS_FACING_BACK) {
                        add(
                            CameraCandidate(
                                cameraId = cameraId,
                                physicalCameraId = physicalCameraId,
                                minFocalLength = minFocalLength(physicalCharacteristics),
                                focalLengths = focalLengths(physicalCharacteristics),
                            ),
                        )
                    }
                }
            }
        }
            .filter { it.minFocalLength != null }
            .sortedBy { it.minFocalLength }

        return backPhysicalCandidates.firstOrNull { candidate ->
            val selector = CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .setPhysicalCameraId(requireNotNull(candidate.physicalCameraId))
                .build()
            hasCamera(provider, selector)
        }
    }

    /**
     * Formats the focal-length array for logs, for example [1.8, 4.7], or the literal text null
     * when the key is missing.
     */
    private fun focalLengths(characteristics: CameraCharacteristics): String =
        characteristics
            .get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)
            ?.joinToString(prefix = "[", postfix = "]")
            ?: "null"

    /**
     * Switches off the torch on the flash camera through CameraManager whichever path lit it;
     * failures are swallowed.
     */
    private fun forceClearTorchHal() {
        val id = torchCameraId ?: return
        runCatching { cameraManager().setTorchMode(id, false) }
    }

    /**
     * Errors from the provider count as no such camera.
     */
    private fun hasCamera(provider: ProcessCameraProvider, selector: CameraSelector): Boolean =
        runCatching { provider.hasCamera(selector) }.getOrDefault(false)

    private fun lensFacing(characteristics: CameraCharacteristics): Int? =
        characteristics.get(CameraCharacteristics.LENS_FACING)

    /**
     * Null when the key is absent or the array is empty, and such candidates are filtered out
     * before sorting.
     */
    private fun minFocalLength(characteristics: CameraCharacteristics): Float? =
        characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)?.minOrNull()

    /**
     * Camera2 exposes physical camera IDs only from API 28.
     */
    private fun physicalCameraIds(characteristics: CameraCharacteristics): Set<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            characteristics.physicalCameraIds
        } else {
            emptySet()
        }

    /**
     * Registers at most once per start, and only when a flash camera was found; the callback acts
     * solely on that camera ID while a relight is pending.
     */
    private fun registerTorchAvailabilityCallback() {
        if (disposed || torchAvailabilityCallback != null) {
            return
        }
        val id = torchCameraId ?: return
        val callback = object : CameraManager.AvailabilityCallback() {
            // 手电相机重新可用时：逻辑上已关闭则清除待重试标记；仍为开启则通过 CameraManager 重试点亮。
            override fun onCameraAvailable(cameraId: String) {
                if (disposed || cameraId != id || pendingTorchEnableViaCameraManager.not()) {
                    return
                }
                // The logical state is checked because the torch may have been turned off after
                // the in-use failure was recorded.
                val enabled = _isTorchOn.value
                if (enabled.not()) {
                    pendingTorchEnableViaCameraManager = false
                    return
                }
                val result = runCatching {
                    cameraManager().setTorchMode(cameraId, true)
                }
                // A failed retry keeps the pending flag, so the next availability event for this
                // camera tries again.
                if (result.isSuccess) {
                    torchControlledByCameraManager = true
                    _isTorchOn.value = true
                    pendingTorchEnableViaCameraManager = false
                }
                result.onFailure { throwable ->
                    DynaLog.w(
                        LOG_TAG,
                        "torch retry failed: cameraId=$cameraId, message=${throwable.message}",
                    )
                }
            }
        }
        // The executor overload exists from API 28; older versions use a main-looper Handler, so
        // the callback runs on the main thread either way. The field is set only after
        // registration succeeds.
        runCatching {
            val manager = cameraManager()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                manager.registerAvailabilityCallback(ContextCompat.getMainExecutor(previewView.context), callback)
            } else {
                manager.registerAvailabilityCallback(callback, Handler(Looper.getMainLooper()))
            }
            torchAvailabilityCallback = callback
        }.onFailure { throwable ->
            DynaLog.w(
                LOG_TAG,
                "AvailabilityCallback register failed: ${throwable.message}",
            )
        }
    }

    /**
     * The old use case was unbound by unbindAllModes, so a fresh one is created and bound with the
     * preview, with fallback allowed; without an old mode or selection the state is simply
     * cleared.
     */
    private fun restorePreviousModeAfterBindFailure(
        provider: ProcessCameraProvider,
        oldMode: ScanMode?,
        oldCameraSelection: CameraSelection?,
    ) {
        if (oldMode == null || oldCameraSelection == null) {
            clearBindingState()
            return
        }
        try {
            attachPreviewSurface()
            val oldUseCase = oldMode.createUseCase()
            val boundCamera = bindToLifecycleWithFallback(
                provider = provider,
                mode = oldMode,
                cameraSelection = oldCameraSelection,
                bindPreview = true,
                allowDefaultBackFallback = true,
                useCases = listOf(oldUseCase),
            )
            camera = boundCamera.camera
            currentCameraSelection = boundCamera.selection
            cacheCameraSelection(oldMode.lensMode, boundCamera.selection)
            previewBound = true
            boundUseCases[oldMode] = oldUseCase
            oldMode.onBound(boundCamera.camera)
            activateMode(oldMode, oldUseCase)
        } catch (restoreError: Exception) {
            // Both the new and old bindings failed, leaving no camera; isReady is not changed, and
            // a later switchMode on this provider starts from a null selection.
            clearBindingState()
            DynaLog.e(LOG_TAG, "CameraX restore previous mode failed: ${restoreError.message}", restoreError)
        }
    }

    // 绑定 camera 后，如果手电逻辑上仍为开启，则重新应用一次。
    private fun restoreTorchIfNeeded() {
        // Runs after each activation; the torch is relit only when it is logically on and a camera
        // is bound.
        if (camera == null || _isTorchOn.value.not()) {
            return
        }
        applyTorch(enabled = true)
    }

    /**
     * The cached result wins; DEFAULT_BACK maps straight to DEFAULT_BACK_CAMERA, and any other
     * lens mode triggers the wide search with a default-back fallback, each result cached.
     */
    private fun selectCamera(provider: ProcessCameraProvider, lensMode: ScanCameraLensMode): CameraSelection {
        cachedCameraSelections[lensMode]?.let { cached ->
            return cached
        }
        if (lensMode == ScanCameraLensMode.DEFAULT_BACK) {
            return cacheCameraSelection(
                lensMode = lensMode,
                cameraSelection = CameraSelection(
                    selector = CameraSelector.DEFAULT_BACK_CAMERA,
                    cameraId = null,
                    physicalCameraId = null,
                    reason = CameraSelectionReason.DEFAULT_BACK,
                ),
            )
        }

        val wideSelection = findWideBackCameraSelection(provider)
        if (wideSelection != null) {
            return cacheCameraSelection(lensMode = lensMode, cameraSelection = wideSelection)
        }

        return cacheCameraSelection(
            lensMode = lensMode,
            cameraSelection = CameraSelection(
                selector = CameraSelector.DEFAULT_BACK_CAMERA,
                cameraId = null,
                physicalCameraId = null,
                reason = CameraSelectionReason.WIDE_UNAVAILABLE_FALLBACK_DEFAULT_BACK,
            ),
        )
    }

    /**
     * A back-facing selector narrowed to the CameraInfo whose Camera2 ID matches; when none
     * matches, hasCamera reports false.
     */
    private fun selectorForCameraId(cameraId: String): CameraSelector =
        CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .addCameraFilter { cameraInfos ->
                cameraInfos.filter { cameraId(it) == cameraId }
            }
            .build()

    /**
     * The result is only logged; the listener runs on the main executor.
     */
    private fun setLinearZoom(cam: Camera, linearZoom: Float) {
        val future = cam.cameraControl.setLinearZoom(linearZoom)
        future.addListener({
            try {
                future.get()
            } catch (e: Exception) {
                DynaLog.e(
                    LOG_TAG,
                    "setLinearZoom failed: linearZoom=$linearZoom, message=${e.message}",
                    e,
                )
            }
        }, ContextCompat.getMainExecutor(previewView.context))
    }

    // 通过 CameraManager 直接开关手电；只有 setTorchMode 成功后才更新状态。
    // 开启时若相机被占用（CAMERA_IN_USE），标记待重试，等相机可用回调后再点亮。
    private fun setTorchWithCameraManager(enabled: Boolean) {
        val id = torchCameraId ?: run {
            DynaLog.w(LOG_TAG, "setTorchWithCameraManager skipped: no back flash camera, enabled=$enabled")
            return
        }
        val result = runCatching {
            val cameraManager = cameraManager()
            cameraManager.setTorchMode(id, enabled)
        }
        if (result.isSuccess) {
            // Success sets the flags for both directions: turning off clears CameraManager
            // ownership; a failure leaves every flag and the logical state unchanged.
            torchControlledByCameraManager = enabled
            _isTorchOn.value = enabled
            pendingTorchEnableViaCameraManager = false
        }
        result.onFailure { throwable ->
            DynaLog.w(
                LOG_TAG,
                "setTorchWithCameraManager failed: enabled=$enabled, cameraId=$id, message=${throwable.message}",
            )
            // Only an in-use error while turning on is retried later from onCameraAvailable; any
            // other failure is just logged.
            if (enabled && throwable is CameraAccessException &&
                throwable.reason == CameraAccessException.CAMERA_IN_USE
            ) {
                pendingTorchEnableViaCameraManager = true
            }
        }
    }

    /**
     * isTorchOn changes only once the future completes successfully, so it lags the request and
     * stays unchanged on failure.
     */
    private fun setTorchWithCameraX(cam: Camera, enabled: Boolean) {
        val future = cam.cameraControl.enableTorch(enabled)
        future.addListener({
            try {
                future.get()
                torchControlledByCameraManager = false
                _isTorchOn.value = enabled
            } catch (e: Exception) {
                DynaLog.e(
                    LOG_TAG,
                    "setTorchWithCameraX failed: enabled=$enabled, message=${e.message}",
                    e,
                )
            }
        }, ContextCompat.getMainExecutor(previewView.context))
    }

    /**
     * Zoom errors are logged and otherwise ignored.
     */
    private fun setZoomRatio(cam: Camera, zoomRatio: Float) {
        val future = cam.cameraControl.setZoomRatio(zoomRatio)
        future.addListener({
            try {
                future.get()
            } catch (e: Exception) {
                DynaLog.e(
                    LOG_TAG,
                    "setZoomRatio failed: zoomRatio=$zoomRatio, message=${e.message}",
                    e,
                )
            }
        }, ContextCompat.getMainExecutor(previewView.context))
    }

    /**
     * No-op when the torch is already logically off, so no hardware call is made.
     */
    private fun turnOffTorch() {
        if (_isTorchOn.value.not()) {
            return
        }
        applyTorch(enabled = false)
    }

    private fun unbindAllModes(provider: ProcessCameraProvider) {
        boundUseCases.keys.toList().forEach { mode ->
            mode.onUnbound()
        }
        boundUseCases.clear()
        // Read before unbinding because releaseTorchHardware leaves isTorchOn as it is; the
        // logical state stays on so the next activation relights the torch.
        val wasTorchOn = _isTorchOn.value
        releaseTorchHardware()
        // use cases are notified and the torch hardware released before the provider unbinds,
        // while the bound camera still exists for the CameraX torch-off.
        provider.unbindAll()
        camera = null
        currentMode = null
        currentUseCase = null
        currentCameraSelection = null
        previewBound = false
        if (wasTorchOn) {
            // A second switch-off through CameraManager after unbinding, applied whichever path
            // lit the torch.
            forceClearTorchHal()
        }
    }

    /**
     * Clears the pending flag as well so no relight can follow unregistration; unregistration
     * errors are ignored.
     */
    private fun unregisterTorchAvailabilityCallback() {
        val callback = torchAvailabilityCallback ?: return
        runCatching { cameraManager().unregisterAvailabilityCallback(callback) }
        torchAvailabilityCallback = null
        pendingTorchEnableViaCameraManager = false
    }

    companion object {
        private const val LOG_TAG = "ReleaseScanCamera"
        /**
         * Ratio of the shortest to the next minimum focal length that still counts as wide; see
         * findWideExposedCamera.
         */
        private const val WIDE_FOCAL_LENGTH_RATIO_THRESHOLD = 0.85f
    }

    /**
     * Turning on prefers CameraX when the bound camera has a flash, otherwise lights the separate
     * flash camera; turning off follows whichever path owns the torch.
     */
    private fun applyTorch(enabled: Boolean) {
        val cam = camera
        if (enabled) {
            if (cam != null && cam.camera_has_flash()) {
                setTorchWithCameraX(cam, true)
                return
            }

            // 当前相机没有闪光灯时，改用 CameraManager 点亮后置闪光相机。
            setTorchWithCameraManager(true)
            return
        }

        // 关闭时清除待重试标记，避免相机可用回调再次点亮。
        pendingTorchEnableViaCameraManager = false
        if (torchControlledByCameraManager) {
            setTorchWithCameraManager(false)
            return
        }

        if (cam != null && cam.camera_has_flash()) {
            setTorchWithCameraX(cam, enabled)
            return
        }

        // Neither path can act, for instance with no camera bound and no CameraManager ownership,
        // so only the logical state is reset.
        _isTorchOn.value = false
    }

    /**
     * NORMAL sets ratio 1.0; MIN uses the camera's minimum zoom ratio, or linear zoom 0, which
     * CameraX maps to the minimum ratio, while zoomState has no value yet.
     */
    private fun applyZoomMode(mode: ScanMode) {
        val cam = camera ?: return
        val zoomState = cam.cameraInfo.zoomState.value
        when (mode.zoomMode) {
            ScanCameraZoomMode.NORMAL -> setZoomRatio(cam, 1.0f)
            ScanCameraZoomMode.MIN -> {
                val minZoomRatio = zoomState?.minZoomRatio
                if (minZoomRatio != null) {
                    setZoomRatio(cam, minZoomRatio)
                } else {
                    setLinearZoom(cam, 0.0f)
                }
            }
        }
    }

    /**
     * Shorthand for the bound camera's flash check, used to choose between the CameraX and
     * CameraManager torch paths.
     */
    private fun Camera.camera_has_flash(): Boolean =
        cameraInfo.hasFlashUnit()

    /**
     * Switches the torch off through the path that lit it but leaves isTorchOn untouched, so the
     * logical state survives a rebind; the ownership flag is reset either way.
     */
    private fun releaseTorchHardware() {
        if (_isTorchOn.value.not()) return
        if (torchControlledByCameraManager) {
            runCatching {
                torchCameraId?.let { cameraManager().setTorchMode(it, false) }
            }
        } else {
            val cam = camera
            if (cam != null && cam.camera_has_flash()) {
                cam.cameraControl?.enableTorch(false)
            }
        }
        torchControlledByCameraManager = false
    }
}
