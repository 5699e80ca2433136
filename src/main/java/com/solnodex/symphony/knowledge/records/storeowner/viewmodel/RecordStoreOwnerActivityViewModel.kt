/*
 * Backs the store-owner activity editor: each field setter passes a pure transform from the
 * companion object to updateActivity, so every change produces a new RecordStoreActivityForm held
 * in uiState. initialActivityForm is the baseline that the exit prompt and the unchanged-edit
 * shortcut compare against. It is reset in onInitialized and replaced when an edit-mode detail
 * load succeeds. Picked images are copied into local items, shown in the form at once, then
 * uploaded in the background. A task counter keeps the uploading flag set until every upload
 * coroutine ends. Submission runs ordered guards and validation, resolves image URLs, builds an
 * audit request and hands it to submit.
 */
package com.solnodex.symphony.knowledge.records.storeowner.viewmodel

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.data.solnodex.SubmitStoreActivityAuditRequest
import com.solnodex.symphony.common.data.solnodex.SubmitStoreActivityAuditResponse
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.knowledge.records.storeowner.data.RecordStoreOwnerActivityDraftCacheHelper
import com.solnodex.symphony.knowledge.records.storeowner.data.RecordStoreOwnerActivityDraftData
import com.solnodex.symphony.knowledge.records.storeowner.data.RecordStoreOwnerRepository
import com.solnodex.symphony.knowledge.records.storeowner.model.EditableReleaseItem
import com.solnodex.symphony.knowledge.records.storeowner.model.OwnerImageItem
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreActivityForm
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerActivityMode
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerEvent
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerImageTarget
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerPage
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerReleaseTarget
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerUiState
import com.solnodex.symphony.knowledge.records.storeowner.model.RegionSelection
import com.solnodex.symphony.knowledge.records.storeowner.model.isValidStorePhone
import com.solnodex.symphony.knowledge.records.storeowner.model.normalizePriceInput
import com.solnodex.symphony.knowledge.records.storeowner.model.normalizeStorePhoneInput
import com.solnodex.symphony.knowledge.records.storeowner.model.toOwnerDayEndMillis
import com.solnodex.symphony.knowledge.records.storeowner.model.trimMax
import com.solnodex.symphony.knowledge.records.storeowner.model.ACTIVITY_AUDIT_FIELD_ADDRESS
import com.solnodex.symphony.knowledge.records.storeowner.model.ACTIVITY_AUDIT_FIELD_COVER
import com.solnodex.symphony.knowledge.records.storeowner.model.ACTIVITY_AUDIT_FIELD_INTRO_IMAGES
import com.solnodex.symphony.knowledge.records.storeowner.model.ACTIVITY_AUDIT_FIELD_INTRO_TEXT
import com.solnodex.symphony.knowledge.records.storeowner.model.ACTIVITY_AUDIT_FIELD_TITLE
import com.solnodex.symphony.knowledge.records.storeowner.model.MAX_ACTIVITY_INTRO_IMAGE_COUNT
import com.solnodex.symphony.knowledge.records.storeowner.model.MAX_ACTIVITY_TITLE_LENGTH
import com.solnodex.symphony.knowledge.records.storeowner.model.MAX_RELEASE_COUNT
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Only activity targets are acted on. STORE_IMAGES and STORE_LOGO are ignored in addImages,
 * removeImage, applyActivityImages and the limit filter.
 */
class RecordStoreOwnerActivityViewModel @Inject constructor(
    internal val repository: RecordStoreOwnerRepository
) : RecordStoreOwnerEditViewModel() {

    /**
     * Compared with == against the live form. Any difference makes shouldConfirmActivityExit true,
     * and equality lets an EDIT submit finish without a request.
     */
    private var initialActivityForm: RecordStoreActivityForm = RecordStoreActivityForm()
    /**
     * Counts image coroutines still running, so that one finishing does not clear the uploading
     * flag while another is in flight.
     */
    private var activityImageUploadTaskCount = 0
    /**
     * Built on first use, so the user id is read when the draft is first deleted, not when the
     * view model is created.
     */
    private val draftHelper by lazy { createDraftHelper() }

    /**
     * Title, detail address, intro text, cover and intro-image changes also clear their audit
     * marker. Time, region, phone, release and reorder changes leave audit state alone.
     */
    fun updateActivityTitle(value: String) {
        updateActivity { form ->
            form.applyTitle(value)
        }
    }

    /**
     * applyStartTime may also drop the end time. With a day-end of 1000 and a new start of 2000,
     * endTimeMillis becomes null and must be picked again.
     */
    fun updateActivityStartTime(value: Long) {
        updateActivity { form ->
            form.applyStartTime(value)
        }
    }

    fun updateActivityEndTime(value: Long) {
        updateActivity { form ->
            form.applyEndTime(value)
        }
    }

    fun updateActivityRegion(value: RegionSelection) {
        updateActivity { form -> form.applyRegion(value) }
    }

    fun updateActivityDetailAddress(value: String) {
        updateActivity { form ->
            form.applyDetailAddress(value)
        }
    }

    fun updateActivityPhone(value: String) {
        updateActivity { form -> form.applyPhone(value) }
    }

    fun updateActivityIntroText(value: String) {
        updateActivity { form ->
            form.applyIntroText(value)
        }
    }

    /**
     * Prices are read before the update, so records kept in the new selection keep their entered
     * price. Duplicates collapse to the first occurrence, and the list is capped at
     * MAX_RELEASE_COUNT. For example, existing A priced "10" and a selection [A, B, A] gives [A
     * "10", B ""].
     */
    fun setReleaseSelection(records: List<RecordEntity>) {
        val releaseMap = uiState.value.activity.releases.associateBy { it.record.entityId }
        updateActivity { form ->
            form.applyReleases(
                records.distinctBy { it.entityId }.take(MAX_RELEASE_COUNT)
                    .map { record ->
                        EditableReleaseItem(
                            record = record,
                            price = releaseMap[record.entityId]?.price.orEmpty()
                        )
                    }
            )
        }
    }

    /**
     * The price is normalized once here. If no release matches releaseId, the mapped list is
     * identical and only a copied form results.
     */
    fun updateReleasePrice(target: RecordStoreOwnerReleaseTarget, releaseId: String?, price: String) {
        if (target != RecordStoreOwnerReleaseTarget.ACTIVITY) return
        val normalizedPrice = normalizePriceInput(price)
        updateActivity { form -> form.applyReleasePrice(releaseId, normalizedPrice) }
    }

    fun addImages(target: RecordStoreOwnerImageTarget, uris: List<Uri>) {
        if (target != RecordStoreOwnerImageTarget.ACTIVITY_COVER &&
            target != RecordStoreOwnerImageTarget.ACTIVITY_INTRO
        ) {
            return
        }
        addActivityImagesAndUpload(target, uris)
    }

    /**
     * An empty list returns before the counter is touched. Inside the coroutine, a copy failure
     * shows a toast and continues with an empty list, so nothing is applied or uploaded.
     */
    private fun addActivityImagesAndUpload(target: RecordStoreOwnerImageTarget, uris: List<Uri>) {
        if (uris.isEmpty()) return
        viewModelScope.launch {
            beginActivityImageUpload()
            try {
                // The target limit is applied after copying and reads the form at that moment.
                // appendIntroImages caps again in case another pick landed first.
                val ownerImages = repository.copyImageUrisToOwnerItems(uris)
                    .onFailure { error ->
                        emitToast(error.message ?: "\u56fe\u7247\u51c6\u5907\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")
                    }
                    .getOrDefault(emptyList())
                    .filterActivityImagesByTargetLimit(target)
                if (ownerImages.isNotEmpty()) {
                    // Images go into the form before uploading, so the local items are visible and
                    // can be removed or reordered while the upload runs.
                    applyActivityImages(target, ownerImages)
                    uploadActivityImages(ownerImages)
                }
            } finally {
                // Runs on success, failure or cancellation, so the counter and the uploading flag
                // cannot stay raised.
                endActivityImageUpload()
            }
        }
    }

    /**
     * The cover case ignores id and clears whatever cover is set. The intro case removes every
     * image with that id.
     */
    fun removeImage(target: RecordStoreOwnerImageTarget, id: String) {
        when (target) {
            RecordStoreOwnerImageTarget.ACTIVITY_COVER -> updateActivity { form -> form.clearCover() }
            RecordStoreOwnerImageTarget.ACTIVITY_INTRO -> updateActivity { form -> form.removeIntroImage(id) }
            RecordStoreOwnerImageTarget.STORE_IMAGES,
            RecordStoreOwnerImageTarget.STORE_LOGO -> Unit
        }
    }

    /**
     * Only intro images can be reordered. Other targets are silently ignored.
     */
    fun moveImage(target: RecordStoreOwnerImageTarget, fromIndex: Int, toIndex: Int) {
        if (target == RecordStoreOwnerImageTarget.ACTIVITY_INTRO) {
            updateActivity { form -> form.moveIntroImage(fromIndex, toIndex) }
        }
    }

    /**
     * Guards run in this order, and only the first failing one shows its toast. Loading and
     * uploading block submission, a missing id for the current mode blocks it, an unchanged EDIT
     * form reports success without a request, and validation runs last.
     */
    fun submitActivity() {
        val state = uiState.value
        val activity = state.activity
        val storeId = state.storeId
        if (state.isActivityLoading) {
            emitToast("\u6d3b\u52a8\u4fe1\u606f\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e")
            return
        }
        if (state.isActivityImageUploading) {
            emitToast("\u56fe\u7247\u4e0a\u4f20\u4e2d\uff0c\u8bf7\u7a0d\u540e")
            return
        }
        if (state.activityMode == RecordStoreOwnerActivityMode.CREATE && storeId == null) {
            emitToast("\u7f3a\u5c11\u5e97\u94fa ID\uff0c\u6682\u65e0\u6cd5\u4fdd\u5b58")
            return
        }
        if (state.activityMode == RecordStoreOwnerActivityMode.EDIT && state.activityId == null) {
            emitToast("\u7f3a\u5c11\u6d3b\u52a8 ID\uff0c\u6682\u65e0\u6cd5\u4fdd\u5b58")
            return
        }
        // No network call is made here. The caller receives the same save-success signal as after
        // a real submit.
        if (state.activityMode == RecordStoreOwnerActivityMode.EDIT && activity == initialActivityForm) {
            emitSaveSuccess()
            return
        }
        val error = activity.validateActivity()
        if (error != null) {
            emitToast(error)
            return
        }
        // The second lambda maps the response to the event raised afterwards, via
        // toActivitySubmitSuccessEvent.
        submit(
            {},
            { response -> state.toActivitySubmitSuccessEvent(response) }
        ) {
            // Images are resolved inside the submit block, and getOrThrow throws any failure out
            // of it. Upload progress is reported through setUploadProgress for the cover and the
            // intro images.
            val resolvedCover = activity.cover?.let { cover ->
                repository.resolveImageUrls(viewModelScope, listOf(cover), ::setUploadProgress).getOrThrow().first()
            }
            val resolvedIntros = repository.resolveImageUrls(
                viewModelScope,
                activity.introImages,
                ::setUploadProgress
            ).getOrThrow()
            // validateActivity already returned early when either time is null, so both
            // requireNotNull calls hold. storeId is sent only in CREATE mode. Blank region parts,
            // phone and intro text become null, and the end time is normalized to day end once
            // more.
            val request = SubmitStoreActivityAuditRequest(
                activityId = state.activityId,
                storeId = storeId.takeIf { state.activityMode == RecordStoreOwnerActivityMode.CREATE },
                title = activity.title.trim(),
                coverUrl = resolvedCover,
                startTimeMs = requireNotNull(activity.startTimeMillis),
                endTimeMs = requireNotNull(activity.endTimeMillis).toOwnerDayEndMillis(),
                provinceCode = activity.region.provinceCode.takeIf { it.isNotBlank() },
                provinceName = activity.region.provinceName.takeIf { it.isNotBlank() },
                cityCode = activity.region.cityCode.takeIf { it.isNotBlank() },
                cityName = activity.region.cityName.takeIf { it.isNotBlank() },
                districtCode = activity.region.districtCode.takeIf { it.isNotBlank() },
                districtName = activity.region.districtName.takeIf { it.isNotBlank() },
                detailAddress = activity.detailAddress.trim(),
                phone = activity.phone.trim().takeIf { it.isNotBlank() },
                introText = activity.introText.trim().takeIf { it.isNotBlank() },
                introImageUrls = resolvedIntros,
                releases = activity.releases.toOwnerReleaseRequestItems()
            )
            repository.submitStoreActivityAudit(request)
        }
    }

    /**
     * Only a CREATE submit whose response data is a SubmitStoreActivityAuditResponse with a
     * non-blank activityId opens the detail page. Every other case, including a blank id, emits
     * Finish.
     */
    private fun RecordStoreOwnerUiState.toActivitySubmitSuccessEvent(
        response: DynaResponse<*>
    ): RecordStoreOwnerEvent {
        if (activityMode != RecordStoreOwnerActivityMode.CREATE) {
            return RecordStoreOwnerEvent.Finish
        }
        return (response.data as? SubmitStoreActivityAuditResponse)
            ?.activityId
            ?.takeIf { it.isNotBlank() }
            ?.let(RecordStoreOwnerEvent::OpenActivityDetail)
            ?: RecordStoreOwnerEvent.Finish
    }

    /**
     * Deletes the cached draft for the current store, activity and mode, then deletes the cover
     * and intro image files.
     */
    fun discardActivityDraft() {
        val state = uiState.value
        deleteActivityDraft(state)
        repository.deleteLocalImageFiles(
            listOfNotNull(state.activity.cover) + state.activity.introImages
        )
    }

    /**
     * Deletes the image files but leaves both the draft and the in-memory form untouched.
     */
    fun discardActivityEditingChanges() {
        repository.deleteLocalImageFiles(
            listOfNotNull(uiState.value.activity.cover) + uiState.value.activity.introImages
        )
    }

    fun shouldConfirmActivityExit(): Boolean {
        return uiState.value.activity != initialActivityForm
    }

    fun saveActivityDraft() {}

    /**
     * A cover pick replaces the cover with the first image, while an intro pick appends after the
     * existing images.
     */
    private fun applyActivityImages(
        target: RecordStoreOwnerImageTarget,
        images: List<OwnerImageItem>
    ) {
        when (target) {
            RecordStoreOwnerImageTarget.ACTIVITY_COVER -> updateActivity { form -> form.applyCover(images) }
            RecordStoreOwnerImageTarget.ACTIVITY_INTRO -> updateActivity { form -> form.appendIntroImages(images) }
            RecordStoreOwnerImageTarget.STORE_IMAGES,
            RecordStoreOwnerImageTarget.STORE_LOGO -> Unit
        }
    }

    /**
     * Returns early when nothing is local. On failure a toast is shown and the local items stay in
     * the form, so submit later resolves them again.
     */
    private suspend fun uploadActivityImages(images: List<OwnerImageItem>) {
        if (images.none { it.isLocal }) return
        val uploadedImages = repository.uploadOwnerImages(viewModelScope, images, ::setUploadProgress)
            .onFailure { error ->
                emitToast(error.message ?: "\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\uff0c\u4fdd\u5b58\u65f6\u5c06\u91cd\u8bd5")
            }
            .getOrNull() ?: return
        // Replacement goes by id over the current form, so images removed meanwhile are not
        // restored and the current order is kept.
        replaceUploadedActivityImages(uploadedImages.associateBy { it.id })
    }

    /**
     * The baseline is reset to an empty form for every page. Only EDIT with a non-null id loads
     * detail. EDIT without an id keeps the empty form, and submitActivity then rejects it.
     */
    override fun onInitialized(
        page: RecordStoreOwnerPage,
        storeId: String?,
        activityId: String?,
        activityMode: RecordStoreOwnerActivityMode
    ) {
        initialActivityForm = RecordStoreActivityForm()
        if (activityMode == RecordStoreOwnerActivityMode.EDIT && activityId != null) {
            loadActivityDetail(activityId)
        }
    }

    private fun replaceUploadedActivityImages(uploadedById: Map<String, OwnerImageItem>) {
        updateActivity { form -> form.applyUploadedImages(uploadedById) }
    }

    /**
     * A second begin while one is running sets the progress back to 0.
     */
    private fun beginActivityImageUpload() {
        activityImageUploadTaskCount += 1
        updateUiState { state -> state.withImageUploadStarted() }
    }

    /**
     * Two overlapping picks raise the count to 2. The first to end leaves 1 and the flag stays
     * set, and the second brings it to 0 and clears it. The count is clamped so an extra end
     * cannot go negative.
     */
    private fun endActivityImageUpload() {
        activityImageUploadTaskCount = (activityImageUploadTaskCount - 1).coerceAtLeast(0)
        if (activityImageUploadTaskCount == 0) {
            updateUiState { state -> state.withImageUploadFinished() }
        }
    }

    /**
     * Intro images are cut to the remaining slots. If the form is already full, take(0) returns an
     * empty list and the caller skips applying and uploading.
     */
    private fun List<OwnerImageItem>.filterActivityImagesByTargetLimit(
        target: RecordStoreOwnerImageTarget
    ): List<OwnerImageItem> {
        val activity = uiState.value.activity
        return when (target) {
            RecordStoreOwnerImageTarget.ACTIVITY_COVER -> take(1)
            RecordStoreOwnerImageTarget.ACTIVITY_INTRO -> {
                take((MAX_ACTIVITY_INTRO_IMAGE_COUNT - activity.introImages.size).coerceAtLeast(0))
            }
            RecordStoreOwnerImageTarget.STORE_IMAGES,
            RecordStoreOwnerImageTarget.STORE_LOGO -> emptyList()
        }
    }

    /**
     * On success the baseline and the live form become the same loaded form, so no exit prompt
     * appears until the user edits. On failure a toast is shown, the current form is kept, and the
     * loading flag is cleared in both cases.
     */
    private fun loadActivityDetail(activityId: String) {
        viewModelScope.launch {
            updateUiState { state -> state.copy(isActivityLoading = true) }
            val detail = runCatching {
                repository.getStoreActivityDetail(
                    activityId = activityId
                ).getOrThrow()
            }
                .onFailure { error ->
                    emitToast(error.message ?: "\u6d3b\u52a8\u4fe1\u606f\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")
                }
                .getOrNull()
            detail?.form?.let { form ->
                initialActivityForm = form
            }
            updateUiState { state ->
                state.copy(
                    activity = detail?.form ?: state.activity,
                    isActivityLoading = false
                )
            }
            // Emitted after the form is applied, so the loaded data is already in state when the
            // blocked event arrives.
            if (detail?.isAuditPending == true) {
                emitEvent(RecordStoreOwnerEvent.AuditPendingBlocked)
            }
        }
    }

    private fun createDraftHelper(): RecordStoreOwnerActivityDraftCacheHelper {
        return RecordStoreOwnerActivityDraftCacheHelper(
            userId = AccountProfileProvider.getUserIdString()
        )
    }

    private fun saveActivityDraftSilently(
        state: RecordStoreOwnerUiState = uiState.value
    ) {
        if (!state.canUseActivityDraft()) return
        if (state.activity.isEmptyDraft()) {
            deleteActivityDraft(state)
            return
        }
        draftHelper.save(
            storeId = requireNotNull(state.storeId),
            activityId = state.activityId,
            activityMode = state.activityMode,
            form = state.activity
        )
    }

    private fun restoreActivityDraft(
        storeId: String,
        activityId: String?,
        activityMode: RecordStoreOwnerActivityMode
    ): Boolean {
        val data = draftHelper.get(
            storeId = storeId,
            activityId = activityId,
            activityMode = activityMode
        ) ?: return false
        initialActivityForm = data.form
        updateUiState { state -> state.applyDraftState(data) }
        emitToast("\u5df2\u6062\u590d\u6d3b\u52a8\u8349\u7a3f")
        uploadPendingActivityDraftImages()
        return true
    }

    private fun uploadPendingActivityDraftImages() {
        val pendingImages = uiState.value.activity.run {
            listOfNotNull(cover) + introImages
        }.filter { it.isLocal }
        if (pendingImages.isEmpty()) return
        viewModelScope.launch {
            beginActivityImageUpload()
            try {
                uploadActivityImages(pendingImages)
            } finally {
                endActivityImageUpload()
            }
        }
    }

    /**
     * Does nothing when canUseActivityDraft is false. Otherwise storeId must be non-null, or
     * requireNotNull throws.
     */
    private fun deleteActivityDraft(
        state: RecordStoreOwnerUiState = uiState.value
    ) {
        if (!state.canUseActivityDraft()) return
        draftHelper.delete(
            storeId = requireNotNull(state.storeId),
            activityId = state.activityId,
            activityMode = state.activityMode
        )
    }

    // Audit keys cleared on edit: 320 title, 321 intro text, 322 detail address, 325 cover, 326 intro images.
    companion object {
        private fun RecordStoreActivityForm.clearCover(): RecordStoreActivityForm {
            return copy(cover = null).clearAudit(ACTIVITY_AUDIT_FIELD_COVER)
        }

        private fun RecordStoreActivityForm.applyCover(images: List<OwnerImageItem>): RecordStoreActivityForm {
            return copy(cover = images.firstOrNull())
                .clearAudit(ACTIVITY_AUDIT_FIELD_COVER)
        }

        /**
         * The result never exceeds MAX_ACTIVITY_INTRO_IMAGE_COUNT. The old list and the added
         * images go to clearChangedImageAudit for the audit decision.
         */
        private fun RecordStoreActivityForm.appendIntroImages(images: List<OwnerImageItem>): RecordStoreActivityForm {
            val nextImages = (introImages + images).take(MAX_ACTIVITY_INTRO_IMAGE_COUNT)
            return copy(introImages = nextImages)
                .clearChangedImageAudit(ACTIVITY_AUDIT_FIELD_INTRO_IMAGES, introImages, images)
        }

        /**
         * A reorder keeps the intro-image audit marker unchanged.
         */
        private fun RecordStoreActivityForm.moveIntroImage(fromIndex: Int, toIndex: Int): RecordStoreActivityForm {
            return copy(introImages = introImages.moveItem(fromIndex, toIndex))
        }

        /**
         * The removed images are collected before filtering so that clearChangedImageAudit
         * receives both the old list and what was taken out.
         */
        private fun RecordStoreActivityForm.removeIntroImage(id: String): RecordStoreActivityForm {
            val removedImages = introImages.filter { it.id == id }
            return copy(introImages = introImages.filterNot { it.id == id })
                .clearChangedImageAudit(ACTIVITY_AUDIT_FIELD_INTRO_IMAGES, introImages, removedImages)
        }

        private fun RecordStoreActivityForm.applyTitle(value: String): RecordStoreActivityForm {
            return copy(title = value.trimMax(MAX_ACTIVITY_TITLE_LENGTH))
                .clearAudit(ACTIVITY_AUDIT_FIELD_TITLE)
        }

        /**
         * The existing end is normalized to day end and kept only if it is not earlier than the
         * new start. Otherwise it becomes null.
         */
        private fun RecordStoreActivityForm.applyStartTime(value: Long): RecordStoreActivityForm {
            val currentEndTimeMillis = endTimeMillis
                ?.toOwnerDayEndMillis()
                ?.takeIf { it >= value }
            return copy(
                startTimeMillis = value,
                endTimeMillis = currentEndTimeMillis
            )
        }

        private fun RecordStoreActivityForm.applyEndTime(value: Long): RecordStoreActivityForm {
            return copy(endTimeMillis = value.toOwnerDayEndMillis())
        }

        private fun RecordStoreActivityForm.applyRegion(value: RegionSelection): RecordStoreActivityForm {
            return copy(region = value)
        }

        /**
         * The address is limited to 50 through trimMax, and the intro text in applyIntroText to
         * 300.
         */
        private fun RecordStoreActivityForm.applyDetailAddress(value: String): RecordStoreActivityForm {
            return copy(detailAddress = value.trimMax(50))
                .clearAudit(ACTIVITY_AUDIT_FIELD_ADDRESS)
        }

        private fun RecordStoreActivityForm.applyPhone(value: String): RecordStoreActivityForm {
            return copy(phone = normalizeStorePhoneInput(value))
        }

        private fun RecordStoreActivityForm.applyIntroText(value: String): RecordStoreActivityForm {
            return copy(introText = value.trimMax(300))
                .clearAudit(ACTIVITY_AUDIT_FIELD_INTRO_TEXT)
        }

        private fun RecordStoreActivityForm.applyReleases(releases: List<EditableReleaseItem>): RecordStoreActivityForm {
            return copy(releases = releases)
        }

        /**
         * Only the release whose entityId equals releaseId gets the new price. All other items are
         * kept as they are.
         */
        private fun RecordStoreActivityForm.applyReleasePrice(releaseId: String?, price: String): RecordStoreActivityForm {
            return copy(
                releases = releases.map { item ->
                    if (item.record.entityId == releaseId) item.copy(price = price) else item
                }
            )
        }

        /**
         * Images with no entry in the map keep their current value. This includes images added
         * after the upload began.
         */
        private fun RecordStoreActivityForm.applyUploadedImages(
            uploadedById: Map<String, OwnerImageItem>
        ): RecordStoreActivityForm {
            return copy(
                cover = cover?.let { image -> uploadedById[image.id] ?: image },
                introImages = introImages.map { image -> uploadedById[image.id] ?: image }
            )
        }

        /**
         * Only the activity form comes from the draft. The rest of the UI state is kept.
         */
        private fun RecordStoreOwnerUiState.applyDraftState(
            data: RecordStoreOwnerActivityDraftData
        ): RecordStoreOwnerUiState {
            return copy(activity = data.form)
        }

        private fun RecordStoreOwnerUiState.withImageUploadStarted(): RecordStoreOwnerUiState {
            return copy(
                isActivityImageUploading = true,
                uploadProgress = 0
            )
        }

        private fun RecordStoreOwnerUiState.withImageUploadFinished(): RecordStoreOwnerUiState {
            return copy(
                isActivityImageUploading = false,
                uploadProgress = null
            )
        }
    }

    /**
     * Returns the message of the first failing check, or the result of validateOwnerReleases when
     * every other check passes. The end time is compared after toOwnerDayEndMillis, the same
     * conversion used when the request is built. An intro counts as present if there is either
     * text or at least one image.
     */
    private fun RecordStoreActivityForm.validateActivity(): String? {
        if (title.isBlank()) return "\u8bf7\u8f93\u5165\u6d3b\u52a8\u540d\u79f0"
        val activityStartTimeMillis = startTimeMillis ?: return "\u8bf7\u9009\u62e9\u6d3b\u52a8\u5f00\u59cb\u65f6\u95f4"
        val activityEndTimeMillis = endTimeMillis ?: return "\u8bf7\u9009\u62e9\u6d3b\u52a8\u7ed3\u675f\u65f6\u95f4"
        if (activityEndTimeMillis.toOwnerDayEndMillis() < activityStartTimeMillis) {
            return "\u7ed3\u675f\u65f6\u95f4\u4e0d\u80fd\u65e9\u4e8e\u5f00\u59cb\u65f6\u95f4"
        }
        if (!region.isComplete) return "\u8bf7\u9009\u62e9\u7701\u5e02\u533a"
        if (detailAddress.isBlank()) return "\u8bf7\u8f93\u5165\u8be6\u7ec6\u5730\u5740"
        if (!isValidStorePhone(phone)) return "\u8bf7\u586b\u5165\u6b63\u786e\u7684\u8054\u7cfb\u7535\u8bdd"
        if (introText.isBlank() && introImages.isEmpty()) return "\u8bf7\u586b\u5199\u6d3b\u52a8\u7b80\u4ecb"
        return validateOwnerReleases(releases)
    }
}
