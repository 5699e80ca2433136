/*
 * Holds the state of a form that creates or edits a mall address. UI intents go through dispatch,
 * which edits the draft inside a single StateFlow and recomputes canSave; one-time results go out
 * through a buffered effect channel. Save checks the draft, then starts two coroutines that race:
 * the repository call and a timeout timer. Whichever finishes first while its attempt id is still
 * active clears isSaving and sends the only effect for that attempt. Edits are ignored while
 * isSaving is true, so the draft being saved cannot change under the request.
 */
package com.solnodex.component.mall.address

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.solnodex.component.mall.api.address.MallAddress
import com.solnodex.component.mall.api.address.MallAddressDraft
import com.solnodex.component.mall.api.address.MallAddressRepository
import com.solnodex.component.mall.impl.data.remote.MallRemoteDataException
import com.solnodex.infra.tool.validation.ValidationUtils
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MallAddressFormViewModel(
    private val repository: MallAddressRepository,
    initialAddress: MallAddress?,
    private val saveTimeoutMillis: Long = SAVE_TIMEOUT_MILLIS,
    private val phoneValidator: (String) -> Boolean = ValidationUtils::isValidChinaPhone,
) : ViewModel() {
    /**
     * The starting draft is normalized the same way as every later replacement, so a stored
     * address with line breaks or more than 50 characters is cleaned before it is shown. A null
     * address gives an empty draft.
     */
    private val initialDraft = normalizeAddress((initialAddress?.toDraft() ?: MallAddressDraft()))
    /**
     * A null editingAddressId makes save create a new address; a non-null id makes save update
     * that address.
     */
    private val _uiState = MutableStateFlow(
        MallAddressFormUiState(
            editingAddressId = initialAddress?.addressId,
            draft = initialDraft,
            canSave = initialDraft.requiredFieldsComplete(),
        ),
    )
    val uiState: StateFlow<MallAddressFormUiState> = _uiState.asStateFlow()

    /**
     * BUFFERED lets trySend in save succeed even when no collector is waiting. receiveAsFlow hands
     * each effect to exactly one collector.
     */
    private val effectChannel = Channel<MallAddressFormEffect>(Channel.BUFFERED)
    val effects: Flow<MallAddressFormEffect> = effectChannel.receiveAsFlow()
    /**
     * Gives each save attempt a unique, increasing id, which the request and timer coroutines
     * compare against activeAttemptId.
     */
    private val attemptIds = AtomicLong()

    // Only the latest save attempt may finish the save or report its result.
    private var activeAttemptId: Long? = null

    fun dispatch(intent: MallAddressFormIntent) {
        when (intent) {
            is MallAddressFormIntent.ReplaceDraft -> replaceDraft(intent.draft)
            is MallAddressFormIntent.ContactNameChanged -> updateContactName(intent.value)
            is MallAddressFormIntent.MobileChanged -> updateMobile(intent.value)
            is MallAddressFormIntent.RegionChanged -> updateRegion(intent)
            is MallAddressFormIntent.AddressChanged -> updateAddress(intent.value)
            MallAddressFormIntent.Save -> save()
        }
    }

    /**
     * Swaps in a whole draft, with the address normalized as at construction, and is ignored while
     * saving.
     */
    private fun replaceDraft(draft: MallAddressDraft) {
        if (_uiState.value.isSaving) return
        val normalized = normalizeAddress(draft)
        _uiState.update { state ->
            state.copy(
                draft = normalized,
                canSave = normalized.requiredFieldsComplete(),
            )
        }
    }

    private fun updateContactName(value: String) {
        updateDraft { draft -> draft.copy(contactName = value.take(CONTACT_NAME_MAX_LENGTH)) }
    }

    /**
     * For example, "138-0013 8000 9" keeps the digits "138001380009", and take(11) cuts that to
     * "13800138000".
     */
    private fun updateMobile(value: String) {
        updateDraft { draft ->
            draft.copy(mobile = value.filter(Char::isDigit).take(MOBILE_MAX_LENGTH))
        }
    }

    /**
     * A new region choice clears any town, so the draft never keeps a town from the previous
     * region.
     */
    private fun updateRegion(intent: MallAddressFormIntent.RegionChanged) {
        updateDraft { draft ->
            draft.copy(
                provinceCode = intent.provinceCode,
                provinceName = intent.provinceName,
                cityCode = intent.cityCode,
                cityName = intent.cityName,
                districtCode = intent.districtCode,
                districtName = intent.districtName,
                townCode = null,
                townName = null,
            )
        }
    }

    private fun updateAddress(value: String) {
        updateDraft { draft ->
            draft.copy(address = normalizeAddress(value))
        }
    }

    /**
     * The transform runs inside update, so it applies to the latest draft, and canSave is derived
     * from that same result.
     */
    private fun updateDraft(transform: (MallAddressDraft) -> MallAddressDraft) {
        if (_uiState.value.isSaving) return
        _uiState.update { state ->
            val draft = transform(state.draft)
            state.copy(
                draft = draft,
                canSave = draft.requiredFieldsComplete(),
            )
        }
    }

    private fun save() {
        val state = _uiState.value
        if (state.isSaving) return
        // An invalid draft sends one Validation effect and returns before isSaving is set or a
        // request starts.
        val invalidField = validate(state.draft)
        if (invalidField != null) {
            effectChannel.trySend(MallAddressFormEffect.Validation(invalidField))
            return
        }

        val addressId = state.editingAddressId
        // The id must be a positive decimal with no leading zero. "42" passes, while "042", "0"
        // and "" send INVALID_ADDRESS_ID and start no request.
        if (addressId != null && !Regex("[1-9][0-9]*").matches(addressId)) {
            effectChannel.trySend(MallAddressFormEffect.Error(MallAddressError.INVALID_ADDRESS_ID))
            return
        }

        val attemptId = attemptIds.incrementAndGet()
        // activeAttemptId is set before either coroutine starts, so both can tell whether this
        // attempt is still current.
        activeAttemptId = attemptId
        _uiState.update { it.copy(isSaving = true) }
        val requestJob = viewModelScope.launch {
            try {
                val savedAddress = if (addressId == null) {
                    repository.createAddress(state.draft)
                } else {
                    repository.updateAddress(addressId, state.draft)
                }
                // After a timeout, activeAttemptId no longer matches, so a late result is dropped
                // here and sends no effect.
                if (activeAttemptId != attemptId) return@launch
                activeAttemptId = null
                _uiState.update { it.copy(isSaving = false) }
                effectChannel.send(MallAddressFormEffect.Saved(savedAddress))
            } catch (error: CancellationException) {
                // Cancellation caused by the timeout arrives after activeAttemptId was cleared, so
                // it is swallowed here. Any other cancellation, such as the scope ending while the
                // attempt is still active, is rethrown.
                if (activeAttemptId == attemptId) throw error
            } catch (error: Throwable) {
                if (activeAttemptId != attemptId) return@launch
                activeAttemptId = null
                _uiState.update { it.copy(isSaving = false) }
                // Only a non-blank MallRemoteDataException message is passed on; every other
                // failure gives SAVE_FAILED with a null message.
                val message = (error as? MallRemoteDataException)?.message?.takeIf(String::isNotBlank)
                effectChannel.send(
                    MallAddressFormEffect.Error(
                        error = MallAddressError.SAVE_FAILED,
                        message = message,
                    ),
                )
            }
        }
        // With the default 2000 ms, a request still running after 2 s is reported as SAVE_TIMEOUT
        // and then cancelled. If the request finished first, activeAttemptId is already null and
        // this timer does nothing.
        viewModelScope.launch {
            delay(saveTimeoutMillis)
            if (activeAttemptId != attemptId) return@launch
            activeAttemptId = null
            _uiState.update { it.copy(isSaving = false) }
            effectChannel.send(MallAddressFormEffect.Error(MallAddressError.SAVE_TIMEOUT))
            requestJob.cancel()
        }
    }

    /**
     * Returns the first bad field in form order, so each save reports at most one field. The
     * mobile check uses phoneValidator, which is stricter than the non-blank test behind canSave.
     */
    private fun validate(draft: MallAddressDraft): MallAddressField? {
        if (draft.contactName.isBlank()) return MallAddressField.CONTACT_NAME
        if (!phoneValidator(draft.mobile)) return MallAddressField.MOBILE
        if (draft.provinceCode.isBlank() ||
            draft.provinceName.isBlank() ||
            draft.districtCode.isBlank() ||
            draft.districtName.isBlank()
        ) return MallAddressField.REGION
        if (draft.address.isBlank()) return MallAddressField.ADDRESS
        return null
    }

    private fun normalizeAddress(draft: MallAddressDraft): MallAddressDraft =
        draft.copy(address = normalizeAddress(draft.address))

    /**
     * Line breaks are removed before the length is cut to 50, so they do not count against the
     * limit.
     */
    private fun normalizeAddress(address: String): String =
        address.filterNot { it == '\r' || it == '\n' }.take(ADDRESS_MAX_LENGTH)

    /**
     * Drives canSave. The city and town fields are not part of this check.
     */
    private fun MallAddressDraft.requiredFieldsComplete(): Boolean =
        contactName.isNotBlank() &&
            mobile.isNotBlank() &&
            provinceCode.isNotBlank() &&
            provinceName.isNotBlank() &&
            districtCode.isNotBlank() &&
            districtName.isNotBlank() &&
            address.isNotBlank()

    /**
     * Builds the view model with the default timeout and phone validator.
     */
    class Factory(
        private val repository: MallAddressRepository,
        private val initialAddress: MallAddress?,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            MallAddressFormViewModel(repository, initialAddress) as T
    }

    private companion object {
        const val CONTACT_NAME_MAX_LENGTH = 10
        const val MOBILE_MAX_LENGTH = 11
        const val ADDRESS_MAX_LENGTH = 50
        const val SAVE_TIMEOUT_MILLIS = 2_000L
    }
}
