/*
 * Holds the state behind a note publishing screen. Setup records the note id and album ids once,
 * then starts two loads: note details go into a LiveData page state, and album briefs go into a
 * StateFlow. OSS URI generation and the publish call are handed to the repository, which writes
 * their results into LiveData that this view model exposes. The retained flags let the UI apply
 * the initial albums and note details only the first time it asks.
 */
package com.solnodex.symphony.note.publish

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.solnodex.common.base.BaseViewModel
import com.solnodex.common.base.NetworkResult
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.NotePublish
import com.solnodex.symphony.common.data.solnodex.bean.NotePublishRequest
import com.solnodex.symphony.common.data.solnodex.bean.OssUriResponse
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.common.data.solnodex.bean.topic.TopicData
import com.solnodex.symphony.note.details.NoteDetailsViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class NotePublishViewModel @Inject constructor(
    private val repository: NotePublishRepository,
    private val legoApiService: LegoApiService
) : BaseViewModel() {

    /**
     * The flags in retainedState are set by the should-apply methods and by
     * markPublishUiInitialized, and nothing here resets them, so each check is true only once for
     * this view model.
     */
    internal val retainedState = NotePublishRetainedState()
    /**
     * Makes setup run once, so the noteId and albumIds from the first call are the ones kept.
     */
    private var setupStarted = false
    private var noteId: String = ""
    private var albumIds: List<String>? = null

    private val _publishState = MutableLiveData<NetworkResult<NotePublish>>()
    val publishState: LiveData<NetworkResult<NotePublish>> = _publishState

    private val _ossUriState = MutableLiveData<NetworkResult<OssUriResponse>>()
    val ossUriState: LiveData<NetworkResult<OssUriResponse>> = _ossUriState

    /**
     * Starts as Loading and only ever changes to Success; an error shows a toast and leaves the
     * value as it was.
     */
    private val _loadAlbum = MutableStateFlow<ApiResult<List<RecordEntity>>>(ApiResult.Loading)
    val loadAlbum: StateFlow<ApiResult<List<RecordEntity>>> = _loadAlbum.asStateFlow()

    private val _noteDetailsPageStatus = MutableLiveData<NoteDetailsViewModel.NoteDetailsPageState>()
    val noteDetailsPageStatus: LiveData<NoteDetailsViewModel.NoteDetailsPageState>
        get() = _noteDetailsPageStatus

    private val _notTopics = MutableStateFlow<TopicData?>(null)
    val notTopics: StateFlow<TopicData?> = _notTopics.asStateFlow()

    /**
     * loadNote is called before loadAlbum, but each one launches its own coroutine, so their
     * results may arrive in either order.
     */
    fun setup(noteId: String, albumIds: List<String>?) {
        if (setupStarted) return
        setupStarted = true
        this.noteId = noteId
        this.albumIds = albumIds
        loadNote()
        loadAlbum()
    }

    fun setTopic(topic: TopicData?) {
        _notTopics.value = topic
    }

    /**
     * Works as a test-and-set: the first call flips the flag and returns true, and every later
     * call returns false.
     */
    fun shouldApplyInitialAlbums(): Boolean {
        if (retainedState.initialAlbumsApplied) return false
        retainedState.initialAlbumsApplied = true
        return true
    }

    fun shouldApplyNoteDetails(): Boolean {
        if (retainedState.noteDetailsApplied) return false
        retainedState.noteDetailsApplied = true
        return true
    }

    fun markPublishUiInitialized() {
        retainedState.initialized = true
    }

    private fun loadAlbum() {
        val ids = albumIds
        // With null or empty ids, no request is made and loadAlbum stays Loading.
        if (ids.isNullOrEmpty()) return
        viewModelScope.launch {
            DynaNetworkClient.safeApiCall({
                legoApiService.getReleaseBrief(albumIds ?: emptyList())
            }).collect{
                when(it){
                    is ApiResult.Success -> {
                        _loadAlbum.value = it
                    }
                    is ApiResult.Error -> {
                        DynaToast.showLong("获取唱片信息失败，请重试")
                    }
                    is ApiResult.Loading -> {

                    }
                }
            }
        }
    }

    private fun loadNote() {
        // An empty noteId skips the request, so the page state is never set.
        if (noteId.isEmpty()) return
        val currentState = noteDetailsPageStatus.value
        // An existing Success is not replaced with Loading while the new response is pending.
        if (currentState !is NoteDetailsViewModel.NoteDetailsPageState.Success) {
            _noteDetailsPageStatus.value =
                NoteDetailsViewModel.NoteDetailsPageState.Loading(null)
        }
        viewModelScope.launch {
            try {
                val response = repository.api.noteDetails(noteId)
                if (response.isSuccess()) {
                    _noteDetailsPageStatus.value = NoteDetailsViewModel.NoteDetailsPageState.Success(response.data)
                } else {
                    // Error gets true only when the response code equals "B82003"; any other
                    // failure code gives false.
                    _noteDetailsPageStatus.value = NoteDetailsViewModel.NoteDetailsPageState.Error(
                        response.code == "B82003"
                    )
                }
            } catch (e: Exception) {
                DynaLog.e("获取详情报错", e)
                // An exception gives Error(false), the same as a failure code that does not match.
                _noteDetailsPageStatus.value = NoteDetailsViewModel.NoteDetailsPageState.Error(false)
            }
        }
    }
    /**
     * The repository posts the result into _ossUriState, which observers read through ossUriState.
     */
    fun generateOssUri(fileType: Int, count: Int, fileExt: String) {
        launch {
            repository.generateOssUri(
                _ossUriState,
                fileType,
                count,
                fileExt
            )
        }
    }

    /**
     * The repository posts the outcome into _publishState, which observers read through
     * publishState.
     */
    fun publishNote(request: NotePublishRequest) {
        launch {
            repository.publishNote(_publishState, request)
        }
    }
}
