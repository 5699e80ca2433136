/*
 * Keeps the lyric line for the radio item now playing in a StateFlow by listening to two
 * MusicPlayManager LiveData streams. When the playing episode changes, it passes the item's track
 * info to loadLrc and resets the shown line to time 0. Each new position then looks up the cached
 * timestamp-to-line map for that item. Maps are filled by loadLrcInternal, which downloads the LRC
 * text and parses it with parseLrcContent. Both LRU caches are keyed by getCacheKey, and a shared
 * error map marks failed loads.
 */
package com.solnodex.symphony.helper

import android.util.LruCache
import androidx.lifecycle.asFlow
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.speaker.manage.SpeakerManagerEntrypoint
import dagger.hilt.android.EntryPointAccessors
import okhttp3.Request
import splitties.init.appCtx
import java.util.HashSet
import java.util.TreeMap
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

object RadioLrcHelper {
    /** 当前歌词信息 */
    private val _currentLyricFlow = MutableStateFlow<LyricInfo?>(null)
    val currentLyricFlow = _currentLyricFlow.asStateFlow()

    /** 当前播放的歌词（展示用） */
    private val _currentLyricTextFlow = MutableStateFlow<String?>(null)
    val currentLyricTextFlow = _currentLyricTextFlow.asStateFlow()
    private val _currentLyricTimeFlow = MutableStateFlow(0L)
    val currentLyricTimeFlow = _currentLyricTimeFlow.asStateFlow()
    private const val ERROR_LRC_TEXT = "[00:00.00]当前内容暂不支持歌词展示"
    private var currentPlayLrcKey = 0L
    private val okHttpClient =
        EntryPointAccessors.fromApplication(appCtx, DynaApiEntrypoint::class.java).okhttpClient
    private val speakerManager =
        EntryPointAccessors.fromApplication(appCtx, SpeakerManagerEntrypoint::class.java)
            .speakerManager
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Matches a bracketed mm:ss time with two or three fraction digits, for example "[01:02.50]"
     * or "[01:02.345]"; group 1 is the text inside the brackets.
     */
    private val TIME_PATTERN = Pattern.compile("\\[(\\d{2}:\\d{2}\\.\\d{2,3})]")
    private val TIME_PATTERN_REGEX = TIME_PATTERN.toRegex()

    init {
        // 监听当前播放内容变化，加载歌词
        MusicPlayManager.currentPlayLiveData.asFlow()
            // LiveData 是粘性的，需要通过 contentType 和 echoId 来避免重复触发。
            .distinctUntilChanged(::isSameEpisode)
            .filter {
                MusicPlayManager.isPlayingRadio()
            }
            .onEach { playInfo ->
                val echoTrackInfo =
                    EchoInfoHelper.getEchoTrackInfo(
                        playInfo?.contentType ?: 0,
                        playInfo?.echoId ?: 0
                    )
                DynaLog.d("当前播放内容的属性：$echoTrackInfo")
                loadLrc(echoTrackInfo)
                updateLyricAtTime(
                    echoTrackInfo.contentType,
                    echoTrackInfo.echoId,
                    0L,
                )
            }
            .launchIn(coroutineScope)
        // 监听当前播放的位置，计算当前应该展示的歌词
        MusicPlayManager.currentPlayTimeLiveData.asFlow()
            .filter {
                MusicPlayManager.isPlayingRadio()
            }
            .distinctUntilChanged(::isSameTimeKey)
            .onEach { playTime ->
                // 如果已经在使用音响 AI，则此处不触发歌词联动。
                val isSpeakerAiInUse = speakerManager.currentSpeakerStateFlow.value != null
                if (isSpeakerAiInUse) return@onEach
                val currentPlayInfo = MusicPlayManager.currentPlayLiveData.value ?: return@onEach
                updateLyricAtTime(
                    currentPlayInfo.contentType,
                    currentPlayInfo.echoId,
                    playTime?.first ?: return@onEach
                )
            }.launchIn(coroutineScope)
    }

    private fun isSameTimeKey(
        curr: Pair<Long, Long>,
        next: Pair<Long, Long>,
    ) = curr.first == next.first

    private fun isSameEpisode(
        curr: EpisodesBean?,
        next: EpisodesBean?,
    ) = curr?.contentType == next?.contentType && curr?.echoId == next?.echoId

    /**
     * sizeOf returns 1, so each cache holds at most 10 entries, however long the lyrics are.
     */
    private val lrcCache = object : LruCache<Long, TreeMap<Long, String>>(10) {
        override fun sizeOf(key: Long, value: TreeMap<Long, String>): Int = 1
    }
    private val lrcTextCache = object : LruCache<Long, String>(10) {
        override fun sizeOf(key: Long, value: String): Int = 1
    }
    private val descCache = object : LruCache<Long, String>(10) {
        override fun sizeOf(key: Long, value: String): Int = 1
    }

    private val loadingLrcKeys = HashSet<Long>()

    /** 错误提示歌词 */
    private val errorLrc = TreeMap<Long, String>().apply {
        this[0] = ERROR_LRC_TEXT
    }

    fun loadLrc(echoInfo: EchoTrackInfo, isCurrentPlay: Boolean = true) {
    }

    private fun convertTimeToMillis(timeString: String): Long {
        val parts = timeString.split(":")
        if (parts.size != 2) return -1
        val minutes = parts[0].toLongOrNull() ?: return -1
        val secondsAndMillis = parts[1].split(".")
        if (secondsAndMillis.size != 2) return -1
        val seconds = secondsAndMillis[0].toLongOrNull() ?: return -1
        // The fraction is padded on the right before parsing, so "02.5" gives 500 ms; "01:02.50"
        // gives 60000 + 2000 + 500 = 62500.
        val milliseconds = secondsAndMillis[1].padEnd(3, '0').toLongOrNull() ?: return -1
        return minutes * 60 * 1000 + seconds * 1000 + milliseconds
    }

    private fun getCacheKey(contentType: Int, echoId: Long): Long {
        // For example (10, 7) gives 10 × 2^48 + 7 = 2814749767106567. Keys stay distinct only
        // while echoId fits in the low 48 bits.
        return (contentType.toLong() shl 48) or echoId // 高位存contentType，低位存echoId
    }

    private suspend fun loadLrcInternal(
        contentType: Int,
        echoId: Long,
        url: String?,
        isCurrentPlay: Boolean,
    ) {
        if (contentType != 10) {// TODO 可用枚举
            DynaLog.d("contentType: $contentType, echoId:$echoId, 非音乐类型，无歌词，跳过下载")
            return
        }
        val lrcKey = getCacheKey(contentType, echoId) // 加载当前歌词字典的 key
        // The key is recorded before the cache checks, so it changes even when the load is
        // skipped.
        if (isCurrentPlay && currentPlayLrcKey != lrcKey) {
            currentPlayLrcKey = lrcKey
        }
        val existTreeMap = lrcCache[lrcKey]
        // 缓存为错误歌词时允许重新加载
        if (existTreeMap !== errorLrc && !existTreeMap.isNullOrEmpty() || lrcKey in loadingLrcKeys) {
            return
        }
        // 歌词资源为空，下载异常
        if (url.isNullOrEmpty()) {
            // A missing URL is stored as a failure, so later lookups show ERROR_LRC_TEXT at time
            // 0.
            lrcCache.put(lrcKey, errorLrc)
            lrcTextCache.put(lrcKey, ERROR_LRC_TEXT)
            return
        }
        DynaLog.d("lrcDebug", "开始加载歌词, $lrcKey, $url")
        // 避免重复下载同一歌词
        loadingLrcKeys.add(lrcKey)
        try {
            // The blocking OkHttp execute runs on the IO dispatcher. The raw text goes into
            // lrcTextCache before parsing, and empty text is stored as ERROR_LRC_TEXT.
            val lrcContent = withContext(Dispatchers.IO) {
                val response = okHttpClient.newCall(Request.Builder().url(url).build()).execute()
                val lrcText = response.body?.string()
                if (!lrcText.isNullOrEmpty()) {
                    lrcTextCache.put(lrcKey, lrcText)
                } else {
                    lrcTextCache.put(lrcKey, ERROR_LRC_TEXT)
                }
                parseLrcContent(lrcText!!)
            }
            // Text that yields no timed lines is cached as errorLrc rather than as an empty map.
            if (lrcContent.isNotEmpty()) {
                lrcCache.put(lrcKey, lrcContent)
            } else {
                lrcCache.put(lrcKey, errorLrc)
            }
        } catch (e: Exception) {
            lrcCache.put(lrcKey, errorLrc)
            DynaLog.e("lrcDebug", "加载歌词失败, $lrcKey, $url", e)
        } finally {
            // Runs on success and on failure, so the key never blocks future loads.
            loadingLrcKeys.remove(lrcKey)
        }
    }

    suspend fun getLyricText(contentType: Int?, echoId: Long?): String? {
        if (contentType == null || echoId == null) return null
        val echoInfo = EchoInfoHelper.getEchoTrackInfo(
            contentType,
            echoId
        )
        when (echoInfo.contentType) {
            // 音乐
            10 -> {
                val albumName = echoInfo.albumName
                // For type 10, an empty album name falls through to the final null.
                if (!albumName.isNullOrEmpty()) return "来自专辑《$albumName》"
            }
            // 台宣
            11 -> {
                DynaLog.d("播放台宣，更新台宣提示：${echoInfo.desc}")
                return echoInfo.desc
            }
            // 有声节目
            12 -> {
                DynaLog.d("播放有声节目，更新有声节目提示：${echoInfo.promptDesc}")
                return echoInfo.promptDesc
            }
        }
        return null
    }

    fun parseLrcContent(content: String): TreeMap<Long, String> {
        val lyricsMap = TreeMap<Long, String>()
        val lines = content.replace("\uFEFF", "").split("\n")
        for (line in lines) {
            // Removes every timestamp first. A line that has only timestamps leaves empty text and
            // is skipped.
            val lyricText = TIME_PATTERN_REGEX.replace(line, "").trim()
            if (lyricText.isEmpty()) continue // 歌词内容为空跳过
            val matcher = TIME_PATTERN.matcher(line)
            // One line can carry several timestamps, and each one maps to the same text. A later
            // line with the same time replaces the earlier text.
            while (matcher.find()) {
                val timeString = matcher.group(1) ?: ""
                val timeInMillis = convertTimeToMillis(timeString)
                if (timeInMillis != -1L) {
                    lyricsMap[timeInMillis] = lyricText
                }
            }
        }
        // 插入第0秒，歌名，作者等信息行，而非歌词
        // 避免歌词提前 1 行显示
        lyricsMap.pollFirstEntry()?.value?.let { metaLyric ->
            lyricsMap[0] = metaLyric
        }
        return lyricsMap
    }

    /**
     * 更新当前应当显示的歌词数据。
     *
     * @param contentType 内容类型
     * @param echoId 内容 ID
     * @param timeMills 毫秒计时器
     */
    fun updateLyricAtTime(
        contentType: Int,
        echoId: Long,
        timeMills: Long,
    ) {
        val cacheKey = getCacheKey(contentType, echoId)
        // floorEntry picks the last line at or before the time. With the map above, 3000 ms shows
        // "Title" and 6000 ms shows "Line1". A cache miss sets null.
        _currentLyricTextFlow.value = lrcCache[cacheKey]?.floorEntry(timeMills)?.value
    }
}
