/*
 * Holds the edit state for a store's basic profile: name, hours, phone, region, address, intro, a
 * logo and a capped list of store images. When a store id is given, the store detail is loaded
 * once and its form is kept as a snapshot, which later tells whether anything changed. Each edit
 * passes through updateBasic with a pure copy helper from the companion, and most helpers also
 * clear the audit mark on the edited field. submitBasic checks its guards and validates, then
 * uploads the images and logo before sending an audit request.
 */
package com.solnodex.symphony.knowledge.records.storeowner.viewmodel

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.solnodex.symphony.common.data.solnodex.SubmitStoreAuditRequest
import com.solnodex.symphony.knowledge.records.storeowner.data.RecordStoreOwnerRepository
import com.solnodex.symphony.knowledge.records.storeowner.model.OwnerImageItem
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreBasicForm
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerActivityMode
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerEvent
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerImageTarget
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerPage
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerUiState
import com.solnodex.symphony.knowledge.records.storeowner.model.RegionSelection
import com.solnodex.symphony.knowledge.records.storeowner.model.isValidStorePhone
import com.solnodex.symphony.knowledge.records.storeowner.model.normalizeStorePhoneInput
import com.solnodex.symphony.knowledge.records.storeowner.model.trimMax
import com.solnodex.symphony.knowledge.records.storeowner.model.MAX_STORE_BUSINESS_HOURS_LENGTH
import com.solnodex.symphony.knowledge.records.storeowner.model.MAX_STORE_IMAGE_COUNT
import com.solnodex.symphony.knowledge.records.storeowner.model.MAX_STORE_NAME_LENGTH
import com.solnodex.symphony.knowledge.records.storeowner.model.STORE_AUDIT_FIELD_ADDRESS
import com.solnodex.symphony.knowledge.records.storeowner.model.STORE_AUDIT_FIELD_BUSINESS_HOURS
import com.solnodex.symphony.knowledge.records.storeowner.model.STORE_AUDIT_FIELD_IMAGES
import com.solnodex.symphony.knowledge.records.storeowner.model.STORE_AUDIT_FIELD_INTRO
import com.solnodex.symphony.knowledge.records.storeowner.model.STORE_AUDIT_FIELD_LOGO
import com.solnodex.symphony.knowledge.records.storeowner.model.STORE_AUDIT_FIELD_NAME
import javax.inject.Inject
import kotlinx.coroutines.launch

class RecordStoreOwnerBasicViewModel @Inject constructor(
    private val repository: RecordStoreOwnerRepository
) : RecordStoreOwnerEditViewModel() {

    /**
     * Snapshot of the last loaded form, compared with the live form to detect unsaved edits; it is
     * only replaced when a load returns a form.
     */
    private var initialBasicForm = RecordStoreBasicForm()

    override fun onInitialized(
        page: RecordStoreOwnerPage,
        storeId: String?,
        activityId: String?,
        activityMode: RecordStoreOwnerActivityMode
    ) {
        // Without a store id nothing is loaded, so the snapshot stays the default empty form.
        storeId?.let(::loadBasicDetail)
    }

    private fun loadBasicDetail(storeId: String) {
        viewModelScope.launch {
            // The loading flag is set here and always cleared below, even when the request fails,
            // because withLoadedBasic runs on both paths.
            updateUiState { it.withBasicLoading() }
            // Wrapping getOrThrow in runCatching turns both a failed result and a thrown exception
            // into one toast, using the error message or the fallback text.
            val detail = runCatching { repository.getStoreDetail(storeId).getOrThrow() }
                .onFailure { emitToast(it.message ?: "店铺信息加载失败，请重试") }
                .getOrNull()
            // On failure the snapshot and the current form are both kept, since withLoadedBasic
            // falls back to the existing basic form.
            detail?.form?.let { initialBasicForm = it }
            val basic = detail?.form
            updateUiState { it.withLoadedBasic(basic) }
            // The event is emitted after the form is shown, so the screen already has the data
            // when it reacts to a pending audit.
            if (detail?.isAuditPending == true) emitEvent(RecordStoreOwnerEvent.AuditPendingBlocked)
        }
    }

    fun addImages(target: RecordStoreOwnerImageTarget, uris: List<Uri>) {
        val items = uris.map { OwnerImageItem(source = it.toString()) }
        when (target) {
            // Only the first picked item becomes the logo; any further URIs are dropped.
            RecordStoreOwnerImageTarget.STORE_LOGO -> updateBasic { it.withLogo(items) }
            RecordStoreOwnerImageTarget.STORE_IMAGES -> updateBasic { it.withAddedImages(items) }
            else -> Unit
        }
    }

    fun removeImage(target: RecordStoreOwnerImageTarget, id: String) {
        when (target) {
            // The id is ignored for the logo, because there is at most one.
            RecordStoreOwnerImageTarget.STORE_LOGO -> updateBasic { it.withLogoCleared() }
            RecordStoreOwnerImageTarget.STORE_IMAGES -> updateBasic { it.withoutImage(id) }
            else -> Unit
        }
    }

    fun moveImage(target: RecordStoreOwnerImageTarget, fromIndex: Int, toIndex: Int) {
        // Only store images can be reordered; other targets are silently ignored.
        if (target == RecordStoreOwnerImageTarget.STORE_IMAGES) updateBasic { it.withImageMoved(fromIndex, toIndex) }
    }

    fun shouldConfirmBasicExit(): Boolean {
        // The whole form is compared with ==, so an edit that is later undone back to equal values
        // does not ask for confirmation.
        return uiState.value.basic != initialBasicForm
    }

    fun updateBasicName(value: String) = updateBasic { it.withName(value) }
    fun updateBasicBusinessHours(value: String) = updateBasic { it.withBusinessHours(value) }
    fun updateBasicPhone(value: String) = updateBasic { it.withPhone(value) }
    fun updateBasicRegion(value: RegionSelection) = updateBasic { it.withRegion(value) }
    fun updateBasicDetailAddress(value: String) = updateBasic { it.withDetailAddress(value) }
    fun updateBasicIntro(value: String) = updateBasic { it.withIntro(value) }

    /**
     * Guards run in a fixed order: missing id, then loading, then an unchanged form, which reports
     * success without any network call, and finally validation.
     */
    fun submitBasic() {
        val currentState = uiState.value
        val basic = currentState.basic
        val storeId = currentState.storeId
        if (storeId == null) {
            emitToast("缺少店铺 ID，暂无法保存")
            return
        }
        if (currentState.isBasicLoading) {
            emitToast("店铺信息加载中，请稍后")
            return
        }
        if (basic == initialBasicForm) {
            emitSaveSuccess()
            return
        }
        val validMessage = validateBasic(basic)
        if (validMessage != null) {
            emitToast(validMessage)
            return
        }
        submit {
            // Store images are uploaded before the logo, and both report to the same progress
            // callback; a failing getOrThrow ends the submit block before the audit request is
            // sent.
            val images = repository.resolveImageUrls(viewModelScope, basic.images, ::setUploadProgress).getOrThrow()
            // Validation has already ensured the logo is non-null, so the list holds one entry and
            // first() takes its URL.
            val logo = repository.resolveImageUrls(viewModelScope, listOfNotNull(basic.logo), ::setUploadProgress).getOrThrow().first()
            repository.submitStoreAudit(
                SubmitStoreAuditRequest(
                    entityId = storeId,
                    images = images,
                    logo = logo,
                    name = basic.name.trim(),
                    businessHours = basic.businessHours.trim(),
                    provinceCode = basic.region.provinceCode.ifBlank { null },
                    provinceName = basic.region.provinceName.ifBlank { null },
                    cityCode = basic.region.cityCode.ifBlank { null },
                    cityName = basic.region.cityName.ifBlank { null },
                    districtCode = basic.region.districtCode.ifBlank { null },
                    districtName = basic.region.districtName.ifBlank { null },
                    // The district name is sent a second time in the following slot
                    district = basic.region.districtName.ifBlank { null },
                    address = basic.detailAddress.trim(),
                    phone = basic.phone.trim().ifBlank { null },
                    storeIntro = basic.intro.trim().ifBlank { null }
                )
            )
        }
    }

    /**
     * The first failing rule wins; for example, a form with no images and no logo reports only the
     * missing store images.
     */
    private fun validateBasic(form: RecordStoreBasicForm): String? = when {
        form.images.isEmpty() -> "请上传店面图"
        form.logo == null -> "请上传 Logo"
        form.name.isBlank() -> "请输入门店名称"
        form.businessHours.isBlank() -> "请输入营业时间"
        !form.region.isComplete -> "请选择省市区"
        form.detailAddress.isBlank() -> "请输入详细地址"
        // Phone is the only field checked for format rather than blankness, and an empty phone is
        // accepted only if isValidStorePhone allows it; submit then sends it as null.
        !isValidStorePhone(form.phone) -> "请填入正确的联系电话"
        else -> null
    }

    companion object {
        /**
         * These helpers only build new copies; the state change itself happens in updateUiState or
         * updateBasic.
         */
        private fun RecordStoreOwnerUiState.withBasicLoading(): RecordStoreOwnerUiState =
            copy(isBasicLoading = true)

        private fun RecordStoreOwnerUiState.withLoadedBasic(basic: RecordStoreBasicForm?): RecordStoreOwnerUiState =
            copy(isBasicLoading = false, basic = basic ?: this.basic)

        private fun RecordStoreBasicForm.withLogo(images: List<OwnerImageItem>): RecordStoreBasicForm =
            copy(logo = images.firstOrNull()).clearAudit(STORE_AUDIT_FIELD_LOGO)

        private fun RecordStoreBasicForm.withLogoCleared(): RecordStoreBasicForm =
            copy(logo = null).clearAudit(STORE_AUDIT_FIELD_LOGO)

        /**
         * New items are appended after the existing ones and the list is cut to
         * MAX_STORE_IMAGE_COUNT, so once the form is full the newly picked items are dropped; the
         * old list and the added items are passed on for audit clearing.
         */
        private fun RecordStoreBasicForm.withAddedImages(items: List<OwnerImageItem>): RecordStoreBasicForm =
            copy(images = (images + items).take(MAX_STORE_IMAGE_COUNT)).clearChangedImageAudit(STORE_AUDIT_FIELD_IMAGES, images, items)

        /**
         * Every image with that id is removed, and those same items are passed as the change for
         * audit clearing.
         */
        private fun RecordStoreBasicForm.withoutImage(id: String): RecordStoreBasicForm =
            copy(images = images.filterNot { it.id == id }).clearChangedImageAudit(STORE_AUDIT_FIELD_IMAGES, images, images.filter { it.id == id })

        /**
         * Reordering keeps the audit marks, unlike adding or removing images.
         */
        private fun RecordStoreBasicForm.withImageMoved(fromIndex: Int, toIndex: Int): RecordStoreBasicForm =
            copy(images = images.moveItem(fromIndex, toIndex))

        private fun RecordStoreBasicForm.withName(value: String): RecordStoreBasicForm =
            copy(name = value.trimMax(MAX_STORE_NAME_LENGTH)).clearAudit(STORE_AUDIT_FIELD_NAME)

        private fun RecordStoreBasicForm.withBusinessHours(value: String): RecordStoreBasicForm =
            copy(businessHours = value.trimMax(MAX_STORE_BUSINESS_HOURS_LENGTH)).clearAudit(STORE_AUDIT_FIELD_BUSINESS_HOURS)

        /**
         * Phone and region edits leave their audit marks in place, unlike the text fields.
         */
        private fun RecordStoreBasicForm.withPhone(value: String): RecordStoreBasicForm =
            copy(phone = normalizeStorePhoneInput(value))

        private fun RecordStoreBasicForm.withRegion(value: RegionSelection): RecordStoreBasicForm =
            copy(region = value)

        /**
         * The detail address is limited to 50 characters by a literal rather than a named
         * constant.
         */
        private fun RecordStoreBasicForm.withDetailAddress(value: String): RecordStoreBasicForm =
            copy(detailAddress = value.trimMax(50)).clearAudit(STORE_AUDIT_FIELD_ADDRESS)

        /**
         * The intro is cut at 300 characters.
         */
        private fun RecordStoreBasicForm.withIntro(value: String): RecordStoreBasicForm =
            copy(intro = value.trimMax(300)).clearAudit(STORE_AUDIT_FIELD_INTRO)
    }
}
