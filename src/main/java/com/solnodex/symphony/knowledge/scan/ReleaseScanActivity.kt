/*
 * Runs a camera barcode scanner that either passes the scanned code's digits to RecordAddHelper
 * and closes, or sends the raw text to ReleaseScanViewModel for a release search. The view model
 * publishes a viewState whose pageState picks which of three containers is visible and whether
 * frame analysis runs. Its uiEvent stream opens a route, a cover result page or a list page, or
 * restarts the camera. startCamera starts the inherited camera only once camera permission is
 * granted, and otherwise falls back to a settings dialog. Each change of pageState updates
 * analyticsPageInfo and logs one exposure.
 */
package com.solnodex.symphony.knowledge.scan

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.solnodex.analytics.AnalyticsContainer
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.symphony.R
import com.solnodex.symphony.common.utils.extensions.bindViewTouchAlpha
import com.solnodex.symphony.common.utils.extensions.default
import com.solnodex.symphony.common.utils.extensions.onClickWithDebounce
import com.solnodex.symphony.flutter.FlutterActivityStartConfig
import com.solnodex.symphony.helper.DialogHelper
import com.solnodex.symphony.knowledge.scan.ReleaseScanViewModel.ReleaseScanPageState
import com.solnodex.symphony.knowledge.scan.ReleaseScanViewModel.ReleaseScanUiEvent
import com.solnodex.symphony.knowledge.scan.result.CoverSearchResultActivity
import com.solnodex.symphony.knowledge.scan.ReleaseScanViewModel.ReleaseScanViewState
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.record.helper.RecordAddHelper
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.navigationBarHeight
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.CameraScan
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import com.king.camera.scan.analyze.Analyzer
import com.king.zxing.analyze.MultiFormatAnalyzer
import com.google.zxing.Result

@AndroidEntryPoint
class ReleaseScanActivity : Hilt_ReleaseScanActivity(), AnalyticsContainer {

    companion object {
        /**
         * Written by start and read back by fromCustom, so both sides must use this constant even
         * though its spelling differs from the property name.
         */
        private const val KEY_FROM_CUSTOM = "formCustom"

        /**
         * 启动扫码页面
         * @param formCustom 为 true 时只回传扫码结果中的数字并关闭页面
         */
        fun start(context: Context, formCustom: Boolean = false) {
            val intent = Intent(context, ReleaseScanActivity::class.java)
            intent.putExtra(KEY_FROM_CUSTOM, formCustom)
            context.startActivity(intent)
        }
    }

    private val viewModel: ReleaseScanViewModel by viewModels()

    /**
     * Read once on first access; with no extra, getBooleanExtra returns false, which selects the
     * search path.
     */
    private val fromCustom: Boolean by lazy {
        (intent?.getBooleanExtra(KEY_FROM_CUSTOM, false)).default()
    }

    private val scanContainer by lazy {
        findViewById<View>(R.id.layoutScanContainer)
    }

    private val searchContainer by lazy {
        findViewById<View>(R.id.layoutSearchContainer)
    }

    private val searchFailureContainer by lazy {
        findViewById<View>(R.id.layoutFailureContainer)
    }

    private val searchFailureFeedback by lazy {
        searchFailureContainer.findViewById<View>(R.id.tvFailureFeedback)
    }

    private val searchFailureRescan by lazy {
        searchFailureContainer.findViewById<View>(R.id.tvFailureRescan)
    }

    override fun getLayoutId(): Int = R.layout.activity_release_scan

    /**
     * Pending 8-second hint timer; it is cancelled when a new scan starts or a result arrives.
     */
    private var scanTipJob: Job? = null

    override var analyticsPageInfo: AnalyticsPageInfoProperty? =
        AnalyticsPageInfoProperty("条形码检索前")

    override var pageEnterTime: Long = 0L

    /**
     * Starts as CameraInit, so the first CameraInit state does not log a second exposure on top of
     * the page's own.
     */
    private var lastTrackState: ReleaseScanPageState = ReleaseScanPageState.CameraInit

    private fun onCameraScanStart() {
        viewModel.onCameraScanStart()
        val tvTips = findViewById<View>(R.id.tvScanTips)
        // Schedules only while the tip is hidden, so once it has faded in, later restarts leave it
        // shown. Cancelling first keeps a single timer across repeated starts.
        if (tvTips.alpha == 0f) {
            scanTipJob?.cancel()
            scanTipJob = lifecycleScope.launch {
                delay(8000L)
                // Checked again after the delay so an already visible tip is not animated a second
                // time.
                if (tvTips.alpha == 0f) {
                    tvTips.animate().alpha(1f).start()
                }
            }
        }
    }

    private fun onUiEvent(uiEvent: ReleaseScanUiEvent) {
        when (uiEvent) {
            is ReleaseScanUiEvent.OpenReleaseDetail -> NavigateRouterManager.navigate(this, uiEvent.record.action?.uri.orEmpty())
            is ReleaseScanUiEvent.OpenCoverSearchResult -> CoverSearchResultActivity.start(this, uiEvent.imageQueryId, uiEvent.expireTime)
            is ReleaseScanUiEvent.OpenBarcodeResult -> {
                // One hit goes straight to its route, and more than one goes to the list page with
                // the feedback uri. An empty list does nothing, leaving the page in whatever state
                // the view model set.
                if (uiEvent.data.size == 1) {
                    val entity = uiEvent.data.firstOrNull()
                    NavigateRouterManager.navigate(
                        this,
                        entity?.action?.uri.orEmpty()
                    )
                } else if (uiEvent.data.size > 1) {
                    //跳转到搜索结果页面
                    FlutterActivityStartConfig.ReleaseScanListConfig(uiEvent.data, uiEvent.feedbackUri)
                        .start()
                }
            }

            ReleaseScanUiEvent.RestartScan -> startCamera()
        }
    }

    override fun initCameraScan(cameraScan: CameraScan<Result>) {
        super.initCameraScan(cameraScan)
        // Adds vibration and a beep for each decoded result, on top of the base setup.
        cameraScan.setVibrate(true).setPlayBeep(true)
    }

    override fun initUI() {
        super.initUI()
        ImmersionBar.with(this, false).transparentBar().init()

        // Both collectors run in lifecycleScope and end with the activity.
        viewModel.viewState
            .onEach {
                onViewState(it)
            }
            .launchIn(lifecycleScope)

        viewModel.uiEvent
            .onEach {
                onUiEvent(it)
            }
            .launchIn(lifecycleScope)

        searchFailureRescan.bindViewTouchAlpha()
        searchFailureRescan.onClickWithDebounce {
            viewModel.onRescanClick()
        }

        searchFailureFeedback.bindViewTouchAlpha()
        searchFailureFeedback.onClickWithDebounce {
            // Feedback routes exist only in the Empty and Error states; in any other state the
            // click does nothing.
            when (val state = viewModel.viewState.value.pageState) {
                is ReleaseScanPageState.Empty -> state.feedbackAction
                is ReleaseScanPageState.Error -> state.feedbackAction
                else -> null
            }?.handleRouter()
        }

        // The bottom padding keeps the failure panel above the navigation bar, which
        // transparentBar lets content draw under.
        searchFailureContainer.setPadding(
            searchFailureContainer.paddingLeft,
            searchFailureContainer.paddingTop,
            searchFailureContainer.paddingRight,
            navigationBarHeight,
        )
    }

    private fun onViewState(viewState: ReleaseScanViewState) {
        when (viewState.pageState) {
            ReleaseScanPageState.NoPermission -> {
                scanContainer.visibility = View.GONE
                searchContainer.visibility = View.GONE
                searchFailureContainer.visibility = View.GONE
            }

            // Turns frame analysis back on, which onScanResultCallback switched off at the first
            // hit.
            ReleaseScanPageState.CameraInit, ReleaseScanPageState.Scanning -> {
                cameraScan.setAnalyzeImage(true)
                scanContainer.visibility = View.VISIBLE
                searchContainer.visibility = View.GONE
                searchFailureContainer.visibility = View.GONE
            }

            is ReleaseScanPageState.Recognizing -> {
                // Once the camera is stopped, scanning again needs a new startCamera call, which
                // the RestartScan event makes.
                cameraScan.setAnalyzeImage(false)
                cameraScan.stopCamera()
                scanContainer.visibility = View.GONE
                searchContainer.visibility = View.VISIBLE
                searchFailureContainer.visibility = View.GONE
            }

            is ReleaseScanPageState.Error, is ReleaseScanPageState.Empty -> {
                cameraScan.setAnalyzeImage(false)
                cameraScan.stopCamera()
                scanContainer.visibility = View.GONE
                searchContainer.visibility = View.GONE
                searchFailureContainer.visibility = View.VISIBLE
            }
        }

        // Runs after the views are updated, for every emitted state; track itself drops repeats.
        track(viewState.pageState)
    }

    override fun onResume() {
        super.onResume()
        // Coming back from the settings screen while still in NoPermission re-runs the permission
        // check. Coming back mid-recognition restarts scanning through onRescanClick. Any other
        // resume logs the current page again.
        if (viewModel.viewState.value.pageState is ReleaseScanPageState.NoPermission && permissionActivityStarted) {
            startCamera()
        } else if (viewModel.viewState.value.pageState is ReleaseScanPageState.Recognizing) {
            viewModel.onRescanClick()
        } else {
            trackPageExposure()
        }
        // Cleared on every resume, so only the first resume after opening settings retries the
        // camera.
        permissionActivityStarted = false
    }

    private fun track(viewState: ReleaseScanPageState) {
        // Only a change logs. For example, Scanning to Scanning is skipped, while Scanning to
        // Recognizing swaps in the searching label and logs once.
        if (lastTrackState != viewState) {
            lastTrackState = viewState
            val property = when (viewState) {
                ReleaseScanPageState.CameraInit, ReleaseScanPageState.Scanning -> {
                    AnalyticsPageInfoProperty("条形码检索前")
                }

                is ReleaseScanPageState.Recognizing -> {
                    AnalyticsPageInfoProperty("条形码检索中")
                }

                is ReleaseScanPageState.Error, is ReleaseScanPageState.Empty -> {
                    AnalyticsPageInfoProperty("条形码检索失败")
                }

                ReleaseScanPageState.NoPermission -> {
                    // Returns before the label is set, but lastTrackState is already NoPermission,
                    // so a later move back to CameraInit still logs.
                    return
                }
            }

            analyticsPageInfo = property
            trackPageExposure()
        }
    }

    override val trackPageLeave: Boolean = false

    override val analyticsContentInfo: AnalyticsContentInfoProperty?
        get() = AnalyticsContentInfoProperty.default

    override fun createAnalyzer(): Analyzer<Result> {
        // Decodes the formats in DEFAULT_HINTS, including rotated codes and inverted luminance,
        // with the scan area at zero offset.
        return MultiFormatAnalyzer(
            DecodeConfig()
                .setHints(DecodeFormatManager.DEFAULT_HINTS)
                .setSupportVerticalCode(true)
                .setAreaRectVerticalOffset(0)
                .setAreaRectHorizontalOffset(0)
                .setSupportLuminanceInvert(true)
        )
    }

    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        scanTipJob?.cancel()
        // Turns analysis off at once so later frames cannot deliver a second result while the
        // search or finish runs.
        cameraScan.setAnalyzeImage(false)
        if (fromCustom) {
            val scanResult = result.result.text.orEmpty()
            // Keeps only the digits; for example, the text "ISBN 978-7" becomes "9787".
            RecordAddHelper.addScanResult(scanResult.filter { it.isDigit() }.toString())
            // 获取到扫码结果后应该关闭当前页面
            finish()
        } else {
            val scanResult = result.result.text.orEmpty()
            // The raw text goes to the view model unfiltered; its states and events then drive
            // onViewState and onUiEvent.
            viewModel.searchRelease(scanResult)
        }
    }

    /**
     * Set just before the app permission settings screen opens; onResume reads it and clears it.
     */
    private var permissionActivityStarted = false
    override fun startCamera() {
        // If granted, the hint timer and the view model are started before the inherited camera
        // start. If not, a request is made, and a full grant calls this method again to take the
        // granted branch.
        if (XXPermissions.isGrantedPermission(
                this,
                PermissionLists.getCameraPermission()
            )
        ) {
            onCameraScanStart()
            super.startCamera()
        } else {
            XXPermissions.with(this)
                .permission(PermissionLists.getCameraPermission())
                .request { grantedList, deniedList ->
                    if (deniedList.isEmpty()) {
                        startCamera()
                    } else {
                        // On denial, one callback closes the page and the other sets
                        // permissionActivityStarted and opens the permission settings screen.
                        DialogHelper.createConfirmDialog(
                            "相机权限未开启",
                            "为正常使用当前功能，请通过【设置-应用-丹拿之声-权限】，开启相机权限。",
                            "前往设置",
                            "取消",
                            { finish() },
                            {
                                permissionActivityStarted = true
                                XXPermissions.startPermissionActivity(
                                    this,
                                    PermissionLists.getCameraPermission()
                                )
                            }
                        ).show(supportFragmentManager, "camera_permission")
                    }
                }
        }
    }
}
