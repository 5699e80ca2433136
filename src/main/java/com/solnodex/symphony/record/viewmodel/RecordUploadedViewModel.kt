/*
 * Collects the barcode and catalog number a user enters, checks each against a release search, and
 * opens the release-creation web page in the current activity. Each input method stores its value
 * in a state flow and then calls searchCheckRes, which reports on a per-field shared flow whether
 * the search found any items. masterId, releaseId and draft are held privately and read when
 * doNext or doSkip builds the URL, so route params should be set before either runs.
 */
package com.solnodex.symphony.record.viewmodel

import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.SearchRecommendApi
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.KnowledgeSearchRequest
import com.solnodex.symphony.common.data.network.requestAsync
import com.solnodex.symphony.helper.WebpageHelper
import com.solnodex.symphony.record.helper.ReleaseCreationHelper
import com.solnodex.symphony.record.helper.shouldPromptReleaseCreationDraftResume

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

import splitties.init.appCtx

import com.idlefish.flutterboost.FlutterBoost

class RecordUploadedViewModel @Inject constructor(private val searchRecommendApi: SearchRecommendApi) :
    BaseViewModel() {
    private val _barcode = MutableStateFlow<String?>(null)
    val barcode = _barcode.asStateFlow()
    private val _catalogNumber = MutableStateFlow<String?>(null)
    val catalogNumber = _catalogNumber.asStateFlow()
    private var masterId: String? = null
    private var releaseId: String? = null
    /**
     * Set on the first prompt check so the draft-resume prompt is decided at most once per view
     * model instance.
     */
    private var draftResumeChecked = false
    /**
     * Stays null unless ignoreDraftResume sets it to false, and is passed unchanged to getH5Url.
     */
    private var draft: Boolean? = null

    /**
     * Created with no replay, so a result emitted while nothing collects is not kept for later
     * collectors.
     */
    private val _barcodeSearchCheckState = MutableSharedFlow<Boolean>()
    val barcodeSearchCheckState = _barcodeSearchCheckState.asSharedFlow()
    private val _catnoSearchCheckState = MutableSharedFlow<Boolean>()
    val catnoSearchCheckState = _catnoSearchCheckState.asSharedFlow()

    fun setReleaseCreationRouteParams(masterId: String?, releaseId: String?) {
        this.masterId = masterId
        this.releaseId = releaseId
    }

    /**
     * Every call after the first returns false, even when the first returned true; load failures
     * are routed to logDraftLoadFailure.
     */
    fun shouldPromptDraftResumeOnEntry(): Boolean {
        if (draftResumeChecked) return false
        draftResumeChecked = true
        return shouldPromptReleaseCreationDraftResume(
            hasLocalDraft = ReleaseCreationHelper::hasLocalDraft,
            onError = ::logDraftLoadFailure,
        )
    }

    fun ignoreDraftResume() {
        draft = false
    }

    fun inputBarcodeRes(barcode: String) {
        // Only 12- or 13-digit barcodes are accepted
        if (barcode.length == 12 || barcode.length == 13) {
            _barcode.value = barcode
        } else {
            DynaToast.show(appCtx.getString(R.string.please_enter_correct_barcode))
            // Only the length is checked. For an 11-character input, the stored barcode keeps its
            // old value and no search runs.
            return
        }
        searchCheckRes(barcode = barcode)
    }

    fun inputCatnoRes(code: String) {
        // The catalog number is not validated before it is stored and searched.
        _catalogNumber.value = code
        searchCheckRes(catno = code)
    }

    fun doNext() {
        // A null barcode or catalog number is sent as an empty string.
        val url = ReleaseCreationHelper.getH5Url(
            barcode = _barcode.value.orEmpty(),
            catNo = _catalogNumber.value.orEmpty(),
            masterId = masterId,
            releaseId = releaseId,
            draft = draft
        )
        // When FlutterBoost reports no current activity, nothing is opened and the call returns
        // silently.
        val currentActivity = FlutterBoost.instance().currentActivity() ?: return
        WebpageHelper.openUrlInBrowser(currentActivity, url, external = false)
    }

    fun doSkip() {
        // Barcode and catalog number are left out here, even if they were entered.
        val url = ReleaseCreationHelper.getH5Url(
            masterId = masterId,
            releaseId = releaseId,
            draft = draft,
        )
        val currentActivity = FlutterBoost.instance().currentActivity() ?: return
        WebpageHelper.openUrlInBrowser(currentActivity, url, external = false)
    }

    fun clearBarcodeRes() {
        _barcode.value = null
    }

    fun clearCatnoRes() {
        _catalogNumber.value = null
    }

    /**
     * The search is limited to one page of 20 results, and entityType is fixed at 1.
     */
    fun searchCheckRes(barcode: String? = null, catno: String? = null) {
        requestAsync {
            searchRecommendApi.knowledgeReleaseSearch(
                body = KnowledgeSearchRequest(
                    keywords = "",
                    barcode = barcode.orEmpty(),
                    catno = catno.orEmpty(),
                    entityType = 1
                ),
                pageNo = 1,
                pageSize = 20
            )
        }.onSuccess {
            // The barcode argument alone chooses the target flow. Called with only a catno, the
            // result goes to the catalog flow. Any non-empty item list emits true.
            if (!barcode.isNullOrEmpty()) {
                _barcodeSearchCheckState.emit(!it.items.isNullOrEmpty())
            } else {
                _catnoSearchCheckState.emit(!it.items.isNullOrEmpty())
            }
        }.onError {
            // On failure, neither flow emits; the user only sees a toast.
            DynaToast.show(appCtx.getString(R.string.network_error_please_try_again_later))
        }
    }

    companion object {
        /**
         * Passed as the onError callback to the draft-resume check.
         */
        private fun logDraftLoadFailure(exception: Exception) {
            DynaLog.e(
                "读取添加唱片本地草稿状态失败",
                exception,
            )
        }
    }
}
