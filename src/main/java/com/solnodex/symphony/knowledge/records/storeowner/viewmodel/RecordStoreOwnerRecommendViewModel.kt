/*
 * View model for editing a store's recommended releases, built on the base edit view model's UI
 * state and helpers. Initialization loads the saved form when a store id is present and keeps it
 * as a baseline. Selection and price edits replace the form through `updateRecommend`.
 * `shouldConfirmRecommendExit` compares the current form with that baseline. Saving checks the
 * store id, the loading flag and the release validation, in that order, before sending the request
 * through `submit`.
 */
package com.solnodex.symphony.knowledge.records.storeowner.viewmodel

import androidx.lifecycle.viewModelScope
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.data.solnodex.SaveStoreRecommendReleaseRequest
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.knowledge.records.storeowner.data.RecordStoreOwnerRepository
import com.solnodex.symphony.knowledge.records.storeowner.model.EditableReleaseItem
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerActivityMode
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerPage
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerReleaseTarget
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreRecommendForm
import com.solnodex.symphony.knowledge.records.storeowner.model.normalizePriceInput
import com.solnodex.symphony.knowledge.records.storeowner.model.MAX_RELEASE_COUNT
import javax.inject.Inject
import kotlinx.coroutines.launch

class RecordStoreOwnerRecommendViewModel @Inject constructor(
    private val repository: RecordStoreOwnerRepository,
) : RecordStoreOwnerEditViewModel() {

    /**
     * This is replaced only after a successful load, so after a failed load it stays the default
     * empty form.
     */
    private var initialRecommendForm: RecordStoreRecommendForm = RecordStoreRecommendForm()

    override fun onInitialized(
        page: RecordStoreOwnerPage,
        storeId: String?,
        activityId: String?,
        activityMode: RecordStoreOwnerActivityMode,
    ) {
        storeId?.let(::loadRecommendReleases)
    }

    private fun loadRecommendReleases(storeId: String) {
        viewModelScope.launch {
            updateUiState {
                it.copy(
                    isRecommendLoading = true,
                )
            }

            // On failure, the throwable's message is shown, or a fixed fallback text when the
            // message is null, and the result becomes null.
            val loadedForm = runCatching { repository.getStoreRecommendReleases(storeId).getOrThrow() }
                .onFailure { throwable ->
                    emitToast(throwable.message ?: "推荐唱片加载失败，请重试")
                }
                .getOrNull()
            loadedForm?.let { form ->
                initialRecommendForm = form
            }

            // The loading flag is cleared in both cases, and a failed load keeps whatever form is
            // already in the state.
            updateUiState {
                it.copy(
                    recommend = loadedForm ?: it.recommend,
                    isRecommendLoading = false,
                )
            }
        }
    }

    fun setReleaseSelection(records: List<RecordEntity>) {
        val currentReleasesById = uiState.value.recommend.releases.associateBy { it.record.entityId }
        // Duplicates are dropped by `entityId`, keeping the first one, and the list is capped at
        // `MAX_RELEASE_COUNT`. Prices carry over from releases that were already selected. For
        // example, if A is currently priced "10", the selection [B, A, A] becomes [B with an empty
        // price, A with "10"].
        val nextReleases = records
            .distinctBy { it.entityId }
            .take(MAX_RELEASE_COUNT)
            .map { record ->
                EditableReleaseItem(
                    record = record,
                    price = currentReleasesById[record.entityId]?.price.orEmpty(),
                )
            }
        updateRecommend { it.copy(releases = nextReleases) }
    }

    /**
     * Equality with the loaded baseline decides this, so any change to releases or prices makes it
     * return true.
     */
    fun shouldConfirmRecommendExit(): Boolean {
        return uiState.value.recommend != initialRecommendForm
    }

    fun submitRecommend() {
        val snapshot = uiState.value
        val storeId = snapshot.storeId
        if (storeId == null) {
            emitToast("缺少店铺 ID，暂无法保存")
            return
        }
        // Saving is refused while the initial load is still running.
        if (snapshot.isRecommendLoading) {
            emitToast("推荐唱片加载中，请稍后")
            return
        }

        val releases = snapshot.recommend.releases
        // A non-null message from validation stops the save and is shown as a toast.
        validateOwnerReleases(releases)?.let { message ->
            emitToast(message)
            return
        }

        // The user id is read from the session snapshot at the moment of submission.
        submit {
            repository.saveStoreRecommendReleases(
                SaveStoreRecommendReleaseRequest(
                    storeId,
                    AccountSessionProvider.accountSessionSnapshot.uid,
                    releases.toOwnerReleaseRequestItems(),
                )
            )
        }
    }

    fun updateReleasePrice(target: RecordStoreOwnerReleaseTarget, releaseId: String?, price: String) {
        // Price edits aimed at any target other than `RECOMMEND` are ignored.
        if (target != RecordStoreOwnerReleaseTarget.RECOMMEND) return

        updateRecommend { it.withReleasePrice(releaseId, normalizePriceInput(price)) }
    }

    private companion object {
        /**
         * Only items whose `entityId` equals `releaseId` get the new price, so an id that matches
         * nothing leaves the list unchanged.
         */
        fun RecordStoreRecommendForm.withReleasePrice(
            releaseId: String?,
            price: String,
        ): RecordStoreRecommendForm = copy(
            releases = releases.map { item ->
                if (item.record.entityId == releaseId) {
                    item.copy(price = price)
                } else {
                    item
                }
            },
        )
    }
}
