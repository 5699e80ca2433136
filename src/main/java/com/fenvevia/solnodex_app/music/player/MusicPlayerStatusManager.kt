/*
 * Keeps the music player's queue, current index, playback mode, speed, progress and play status in
 * one mutable MusicPlayerStatus and republishes it through LiveData. Two orderings of the same
 * episodes are kept in step: playList in original order and randomPlayList as a shuffled copy.
 * Navigation helpers walk whichever list the playback mode selects, then map the position back to
 * a playList index, so callers always exchange original-list indexes. setPlayStatus debounces
 * Loading with a main-looper Handler: Loading shows only if it lasts 500 ms, and once shown it is
 * held for about a second before a new status replaces it.
 */
package com.fenvevia.solnodex_app.music.player

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.fenvevia.solnodex_app.music.player.bean.MusicPlayerStatus
import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.solnodex.bean.items.base.BaseAlbumItemInfoBean
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.music.bean.revertOrderType
import com.solnodex.user.bean.UserPlaySetting
import java.util.Collections

class MusicPlayerStatusManager : BaseViewModel() {
    /**
     * One instance mutated in place for the manager's life; the LiveData below republishes this
     * same reference, so observers must re-read its fields rather than compare objects.
     */
    val musicPlayerStatus = MusicPlayerStatus()

    /**
     * Set when a delayed Loading actually becomes visible; setPlayStatus measures the one-second
     * minimum Loading time from here.
     */
    private var loadingStartTime: Long = 0
    /**
     * A non-Loading status that arrived while Loading was being held; it is cleared whenever a
     * status is applied directly.
     */
    private var pendingPlayStatus: PlayStatus? = null

    // 当前播放列表顺序
    private val randomPlayList = mutableListOf<EpisodesBean>()

    val musicPlayerStatusLiveData = MutableLiveData<MusicPlayerStatus>(musicPlayerStatus)
    /**
     * Progress has its own stream so frequent position updates do not republish the whole status
     * object.
     */
    val progressLiveData = MutableLiveData<Long>()
    /**
     * True while a delayed Loading is scheduled on handlerOfPlayStatus but not yet shown.
     */
    private var isDelayingLoadEvent = false
    private var handlerOfPlayStatus = Handler(Looper.getMainLooper())
    // 插入到播放列表里面指定的位置
    fun insertIntoPlayList(bean: EpisodesBean) {
        insertIntoPlayList(listOf(bean))
    }

    // 插入到播放列表指定位置
    fun insertIntoPlayList(beans: List<EpisodesBean>) {
        // Both lists get the batch at the same numeric position, index + 1, not after the current
        // bean's spot in the shuffled list. Example: index 2 in a 5-item list inserts at 3 in
        // both; when the last item is playing, the batch is appended to both.
        val index = musicPlayerStatus.index
        if (index < musicPlayerStatus.playList.size - 1) {
            // 当前播放的歌曲，不是列表最后一首
            musicPlayerStatus.playList.addAll(musicPlayerStatus.index + 1, beans)
            // Only the inserted batch is shuffled; the existing random order is left as it was.
            randomPlayList.addAll(musicPlayerStatus.index + 1, beans.shuffled())
        } else {
            musicPlayerStatus.playList.addAll(beans)
            randomPlayList.addAll(beans.shuffled())
        }
        DynaLog.e("插入到播放列表和随机播放列表" + beans.size)
    }

    /**
     * Walks forward circularly from the bean, skipping items that are not playable, and returns a
     * position in the playing list. After a full lap it falls back to the bean itself if playable,
     * else -1. Example, size 4 and bean at 2: tries 3, 0, 1, then stops at 2. A bean absent from
     * the list gives originalIndex -1, the loop never runs and the result is -1.
     */
    private fun getNextAvailableIndexInPlayingList(musicListBean: EpisodesBean): Int {
        val playingList =
            if (musicPlayerStatus.playbackMode == PlaybackMode.RandomCycle) randomPlayList else musicPlayerStatus.playList
        val size = playingList.size
        if (size == 0) return -1
        val originalIndex = playingList.indexOf(musicListBean)
        var targetIndex = getNextIndexByHandInPlayingList(musicListBean)
        while (targetIndex != originalIndex) {
            val indexBean = playingList[targetIndex]
            if (isValid(indexBean)) {
                return targetIndex
            }
            targetIndex = getNextIndexByHandInPlayingList(indexBean)
        }

        if (isValid(musicListBean)) { // 如果返回到原始index的时候，还是没有可以的播放项，尝试播放当前播放项，如果不行，就结束吧，反正没得播放了
            return originalIndex
        }
        return -1
    }

    private fun getNextIndexByHandInPlayingList(musicListBean: EpisodesBean?): Int {
        musicListBean ?: return -1
        val playingList =
            if (musicPlayerStatus.playbackMode == PlaybackMode.RandomCycle) randomPlayList else musicPlayerStatus.playList
        val targetBean = musicListBean
        // indexOf matches by equality, so with equal beans in the list the walk continues from the
        // first match.
        val nextIndex = playingList.indexOf(targetBean)
        if (nextIndex < 0) return -1
        // Wraps to the start: in a 4-item list, position 3 gives 0.
        return (nextIndex + 1) % playingList.size
    }

    fun getFirstAvailableIndexInOriginalListByPlayModel(): Int {
        val playingList =
            if (musicPlayerStatus.playbackMode == PlaybackMode.RandomCycle) randomPlayList else musicPlayerStatus.playList

        // Searches the playing list; in RandomCycle the shuffled position is then mapped back to
        // the bean's playList index.
        val index = if (playingList.isEmpty()) -1 else getFirstAvailableIndexInPlayingList()
        if (musicPlayerStatus.playbackMode == PlaybackMode.RandomCycle && index >= 0) {
            return musicPlayerStatus.playList.indexOf(randomPlayList[index])
        }
        return index
    }

    fun getFirstAvailableIndexInPlayingList(): Int {
        val playingList =
            if (musicPlayerStatus.playbackMode == PlaybackMode.RandomCycle) randomPlayList else musicPlayerStatus.playList

        // The scan starts at position 1 and wraps back to 0, so position 0 is checked last.
        // Example, size 3: tries 1, 2, then 0. With one item the loop is skipped and only position
        // 0 is checked.
        val firstMusicListBean = playingList.firstOrNull() ?: return -1
        var targetIndex = getNextIndexByHandInPlayingList(firstMusicListBean)

        while (targetIndex != 0) {
            val indexBean = playingList[targetIndex]
            if (isValid(indexBean)) {
                return targetIndex
            }

            targetIndex = getNextIndexByHandInPlayingList(indexBean)
        }

        if (isValid(playingList.firstOrNull())) { // 如果返回到原始index的时候，还是没有可以的播放项，尝试播放当前播放项，如果不行，就结束吧，反正没得播放了
            return 0
        }
        return -1
    }

    /**
     * Mirror of the forward search, walking backwards with the same full-lap fallback and the same
     * -1 results.
     */
    private fun getPreviousAvailableIndexInPlayingList(musicListBean: EpisodesBean): Int {
        val playingList =
            if (musicPlayerStatus.playbackMode == PlaybackMode.RandomCycle) randomPlayList else musicPlayerStatus.playList
        val size = playingList.size
        if (size == 0) return -1
        val originalIndex = playingList.indexOf(musicListBean)
        var targetIndex = getPreviousIndexByHandInPlayingList(musicListBean)
        while (targetIndex != originalIndex) {
            val indexBean = playingList[targetIndex]
            if (isValid(indexBean)) {
                return targetIndex
            }
            targetIndex = getPreviousIndexByHandInPlayingList(indexBean)
        }
        if (isValid(musicListBean)) { // 如果返回到原始index的时候，还是没有可以的播放项，尝试播放当前播放项，如果不行，就结束吧，反正没得播放了
            return originalIndex
        }
        return -1
    }

    private fun getPreviousIndexByHandInPlayingList(musicListBean: EpisodesBean?): Int {
        musicListBean ?: return -1
        val playingList =
            if (musicPlayerStatus.playbackMode == PlaybackMode.RandomCycle) randomPlayList else musicPlayerStatus.playList
        val targetBean = musicListBean
        val nextIndex = playingList.indexOf(targetBean)
        if (nextIndex < 0) return -1
        // Adding size before the modulo keeps the result non-negative: position 0 in a 4-item list
        // gives 3.
        return (playingList.size + nextIndex - 1) % playingList.size
    }

    private fun isValid(musicListBean: EpisodesBean?): Boolean {
        // A null bean counts as not playable.
        return musicListBean?.isPlayableEcho() == true
    }

    var album: BaseAlbumItemInfoBean?
        get() = musicPlayerStatus.album
        set(value) {
            musicPlayerStatus.album = value
        }

    // 在播放列表中找到匹配项
    fun getTargetEchoIndexInOriginalList(contentType: Int, echoId: Long): Int {
        var targetIndex = -1
        // The labelled run lets the forEach stop at the first item matching both contentType and
        // echoId; the result stays -1 if none match.
        run careForBreak@ {
            var index = 0
            musicPlayerStatus.playList.forEach {
                if (it.contentType == contentType && it.echoId == echoId) {
                    targetIndex = index
                    return@careForBreak
                }
                index++
            }
        }
        return targetIndex
    }

    fun getIndexByPlayModeInPlayer(musicListBean: EpisodesBean): Int {
        return if (musicPlayerStatus.playbackMode == PlaybackMode.RandomCycle) randomPlayList.indexOf(
            musicListBean
        )
        else musicPlayerStatus.playList.indexOf(musicListBean)
    }

    // 从原始列表中转换,获取播放器内置列表的索引
    fun getIndexByPlayModeInPlayer(indexInOriginalList: Int): Int {
        return getIndexByPlayModeInPlayer(musicPlayerStatus.playbackMode, indexInOriginalList)
    }

    // 从原始列表中转换,获取播放器内置列表的索引
    private fun getIndexByPlayModeInPlayer(
        playModel: PlaybackMode,
        indexInOriginalList: Int,
    ): Int {
        if (playModel == PlaybackMode.RandomCycle) {
            // Only the upper bound is checked, so callers must pass a non-negative index; a
            // too-large one gives -1 in RandomCycle but is returned unchanged in other modes.
            if (indexInOriginalList < musicPlayerStatus.playList.size) {
                return randomPlayList.indexOf(musicPlayerStatus.playList[indexInOriginalList])
            }
            return -1
        } else {
            return indexInOriginalList
        }
    }

    // 把当前播放模式下列表的索引转换为原始列表的索引
    fun getIndexInPlayListByMode(position: Int): Int {
        if (musicPlayerStatus.playbackMode == PlaybackMode.RandomCycle) {
            // position must be a valid randomPlayList position, because it is read before any
            // check.
            return musicPlayerStatus.playList.indexOf(randomPlayList[position])
        }
        return position
    }

    // 游标跳到播放列表的下一个，会过滤已发布的，不可播放的播放项
    fun getNextAvailableIndexInOriginalListByPlayModel(indexInOriginalList: Int): Int {
        // Fallback result if no playable item is found: the current item's own playing-list
        // position, which maps back to the same original index.
        var targetIndexInOriginalList = getIndexByPlayModeInPlayer(indexInOriginalList)
        val playingList =
            if (musicPlayerStatus.playbackMode == PlaybackMode.RandomCycle) randomPlayList else musicPlayerStatus.playList
        if (playingList.isNotEmpty()) {
            // 外部的模式和播放器内部的模式是一致的
            val index = musicPlayerStatus.playList[indexInOriginalList]
            val nextAvailableIndexInPlayList = getNextAvailableIndexInPlayingList(index)
            if (nextAvailableIndexInPlayList != -1) {
                targetIndexInOriginalList = nextAvailableIndexInPlayList
            }
        }
        // Here the value is a position in the playing list; in RandomCycle it is mapped back to a
        // playList index.
        if (musicPlayerStatus.playbackMode == PlaybackMode.RandomCycle) {
            return musicPlayerStatus.playList.indexOf(randomPlayList[targetIndexInOriginalList])
        }
        return targetIndexInOriginalList
    }

    // 游标跳到播放列表的下一个，不过滤已发布的，不可播放的播放项
    fun getNextIndexByHandInOriginalListByPlayMode(indexInOriginalList: Int): Int {
        val targetIndexOfPlayingList =
            if (indexInOriginalList in 0 until musicPlayerStatus.playList.size) {
                val index = musicPlayerStatus.playList[indexInOriginalList]
                getNextIndexByHandInPlayingList(index)
            } else {
                0
            }
        if (musicPlayerStatus.playbackMode == PlaybackMode.RandomCycle) {
            return musicPlayerStatus.playList.indexOf(randomPlayList[targetIndexOfPlayingList])
        }
        return targetIndexOfPlayingList
    }

    // 游标跳到播放列表的上一个，会过滤已发布的，不可播放的播放项
    fun getPreviousAvailableIndexInOriginalListByPlayMode(indexInOriginalList: Int): Int {
        var targetIndexInOriginalList = getIndexByPlayModeInPlayer(indexInOriginalList)
        // The emptiness check is on playList, while the search runs on whichever list the mode
        // selects.
        if (musicPlayerStatus.playList.isNotEmpty()) {
            // curindex是原始列表的index
            val index = musicPlayerStatus.playList[indexInOriginalList]
            val previousAvailableIndexInPlayList = getPreviousAvailableIndexInPlayingList(index)
            if (previousAvailableIndexInPlayList != -1) {
                targetIndexInOriginalList = previousAvailableIndexInPlayList
            }
        }
        if (musicPlayerStatus.playbackMode == PlaybackMode.RandomCycle) {
            return musicPlayerStatus.playList.indexOf(randomPlayList[targetIndexInOriginalList])
        }
        return targetIndexInOriginalList
    }

    // 游标跳到播放列表的上一个，不过滤已发布的，不可播放的播放项
    fun getPreviousIndexByHandInOriginalListByPlayMode(indexInOriginalList: Int): Int {
        val previousIndex =
            if (musicPlayerStatus.index < 0 || musicPlayerStatus.index >= musicPlayerStatus.playList.size) {
                0
            } else {
                val index = musicPlayerStatus.playList[musicPlayerStatus.index]
                getPreviousIndexByHandInPlayingList(index)
            }
        if (musicPlayerStatus.playbackMode == PlaybackMode.RandomCycle) {
            return musicPlayerStatus.playList.indexOf(randomPlayList[previousIndex])
        }
        return previousIndex
    }

    val playbackMode: PlaybackMode
        get() = musicPlayerStatus.playbackMode
    val playList: List<EpisodesBean>
        get() = musicPlayerStatus.playList

    fun getPlayListByPlayMode(): List<EpisodesBean> {
        // Returns the live list, so later inserts, appends and shuffles are visible through it.
        return if (musicPlayerStatus.playbackMode == PlaybackMode.RandomCycle) randomPlayList else musicPlayerStatus.playList
    }

    fun getCurrentItem(): EpisodesBean? {
        // Gives null for an empty queue even if currentPlayableMusic still holds an item.
        if (musicPlayerStatus.playList.isEmpty()) return null
        return musicPlayerStatus.currentPlayableMusic
    }

    // 列表里面是否已经是最后一首了
    fun playingLastInOriginalList(): Boolean {
        // With an empty list this is true when the index is -1.
        return musicPlayerStatus.index == musicPlayerStatus.playList.size - 1
    }

    fun getIndex(): Int {
        return musicPlayerStatus.index
    }

    val speed: UserPlaySetting.PlaySpeed
        get() = musicPlayerStatus.speed
    val progress: Long
        get() = musicPlayerStatus.progress

    /**
     * Rebuilds the whole shuffled copy, discarding any earlier random order.
     */
    private fun shuffleList(list: List<EpisodesBean>) {
        randomPlayList.clear()
        randomPlayList.addAll(list)
        Collections.shuffle(randomPlayList)
    }

    private fun notifyData() {
        // Assigning the same reference still dispatches to observers; LiveData.setValue must be
        // called on the main thread, so every method that notifies must be too.
        musicPlayerStatusLiveData.value = musicPlayerStatus
    }

    /**
     * Updates only progressLiveData; status observers are not notified.
     */
    fun setProgress(progress: Long) {
        musicPlayerStatus.progress = progress
        progressLiveData.value = progress
    }

    /**
     * Like setToneQualityIdSelected, this changes the status without notifying; observers see it
     * on the next notifyData.
     */
    fun setSupportPlayMode(supportPlayMode: Boolean) {
        musicPlayerStatus.supportPlaybackMode = supportPlayMode
    }

    fun setSpeed(speed: UserPlaySetting.PlaySpeed) {
        musicPlayerStatus.speed = speed
        DynaLog.e("notifyData " + "setSpeed " + speed)
        notifyData()
    }

    fun setToneQualityIdSelected(toneId: Int?) {
        musicPlayerStatus.toneIdSelected = toneId
    }

    fun release() {
        // The mode is reset first, so the RandomCycle swap in setPlaybackMode cannot run against
        // the list being cleared. The setPlaybackMode, setPlayList and setIndex calls each notify,
        // so observers see three intermediate states.
        setPlaybackMode(PlaybackMode.ListLoop)
        album = null
        setPlayList(listOf())
        setIndex(0)
    }

    fun appendPlayList(musicListBeanList: List<EpisodesBean>) {
        DynaLog.e("before appendPlayList size:" + musicPlayerStatus.playList.size)
        musicPlayerStatus.playList.addAll(musicListBeanList)
        // Only the appended batch is shuffled, and it goes after the existing random order.
        randomPlayList.addAll(musicListBeanList.shuffled())

        DynaLog.e("after appendPlayList size:" + musicPlayerStatus.playList.size)
        notifyData()
    }

    fun setCurrentPlayableMusic(currentPlayableMusic: EpisodesBean) {
        musicPlayerStatus.currentPlayableMusic = currentPlayableMusic
    }

    fun setPlayList(musicListBeanList: List<EpisodesBean>) {
        // The content comparison also covers passing playList itself, so the clear-then-add never
        // empties the list by copying from it; an unchanged list keeps its current random order.
        if (musicPlayerStatus.playList != musicListBeanList) {
            musicPlayerStatus.playList.clear()
            musicPlayerStatus.playList.addAll(musicListBeanList)
            shuffleList(musicListBeanList)
        }
        DynaLog.e("notifyData 5 -设置播放列表")
        notifyData()
    }

    fun setIndex(index: Int) {
        // No range check; other methods treat an out-of-range index as position 0 or read past the
        // list, depending on the method.
        musicPlayerStatus.index = index
        notifyData()
    }

    fun setPlaybackMode(playbackMode: PlaybackMode) {
        // Entering RandomCycle swaps the current bean within the shuffled list so it sits at the
        // same numeric position as in playList. Example: playList [A,B,C], index 1 (B), shuffled
        // [C,A,B]; B is at 2, swapping 2 and 1 gives [C,B,A]. Leaving RandomCycle changes no list.
        if (playbackMode == PlaybackMode.RandomCycle && musicPlayerStatus.playbackMode != PlaybackMode.RandomCycle) {
            val indexByPlayModeInPlayer = getIndexByPlayModeInPlayer(playbackMode,
                musicPlayerStatus.index)
            if (indexByPlayModeInPlayer >= 0 && musicPlayerStatus.index != indexByPlayModeInPlayer) {
                Collections.swap(randomPlayList,
                    indexByPlayModeInPlayer,
                    musicPlayerStatus.index)
            }
        }

        musicPlayerStatus.playbackMode = playbackMode
        DynaLog.e("notifyData 4")
        notifyData()
    }

    fun reverseList() {
        // The song list's order type is flipped even when the queue has too few items to reverse.
        musicPlayerStatus.baseSongListBean?.revertOrderType()
        if (musicPlayerStatus.playList.size > 1) {
            // Mirrors the index so the same item stays current: in a 5-item list, index 1 becomes
            // 3. The shuffled list is not reversed.
            musicPlayerStatus.index = musicPlayerStatus.playList.size - 1 - musicPlayerStatus.index
            musicPlayerStatus.playList.reverse()
            notifyData()
        }
    }

    fun changListItemCollect(bean: EpisodesBean, collectFlag: Boolean) {
            // Sets the flag on the first equal bean in each list; the two lists can hold the same
            // objects, so one bean may be set twice. Observers are not notified.
            musicPlayerStatus.playList.firstOrNull() { it == bean }?.apply {
                favourite?.isFavourite = if (collectFlag) 1 else 0
            }
        randomPlayList.firstOrNull() { it == bean }?.apply {
            favourite?.isFavourite = if (collectFlag) 1 else 0
        }
    }

    fun setPlayStatus(playStatus: PlayStatus) {
        // Four cases. A non-Loading status while Loading has been shown under a second is parked;
        // otherwise it applies at once and cancels any scheduled Loading. Loading while Loading is
        // re-applied, and Loading otherwise is shown only after a 500 ms delay.
        if (playStatus != PlayStatus.Loading) { // 新状态不是loading
            if (musicPlayerStatus.playStatus == PlayStatus.Loading) {
                // 如果新状态不是loading，而旧状态是loading，并且loading的时间超过了1秒，那就直接换成新状态
                if (System.currentTimeMillis() - loadingStartTime >= 1000) {
                    DynaLog.e("MusicPlayerStatus1 notifyData2 playStatus " + playStatus)
                    musicPlayerStatus.playStatus = playStatus
                    pendingPlayStatus = null
                    notifyData()
                    DynaLog.e("MusicPlayerStatus1 来的不是loading，但是现在正loading呢，loadingStartTime和现在的间隔超过了1秒，就换  " + playStatus)
                } else {// 如果新状态不是loading，而旧状态是loading，并且loading的时间不超过1秒，那就等等换
                    pendingPlayStatus = playStatus
                    DynaLog.e("MusicPlayerStatus1 来的不是loading，但是现在正loading呢，loadingStartTime和现在的间隔不超过1秒，继续loading吧  " + playStatus)
                }
            } else {
                DynaLog.e("MusicPlayerStatus1 如果没有在pending中的loading事件，直接换就行了 " + playStatus)
                musicPlayerStatus.playStatus = playStatus
                pendingPlayStatus = null
                notifyData()
                if (isDelayingLoadEvent) { // 如果有1个在loading，但是现在不是loading了 就不需要延迟了，这个loading事件就算过去了
                    // The only callbacks posted to this handler are delayed Loading events, so
                    // clearing all of them cancels the scheduled Loading.
                    handlerOfPlayStatus.removeCallbacksAndMessages(null)
                    isDelayingLoadEvent = false
                    DynaLog.e("MusicPlayerStatus1 有pending中的loading，但是现在不是loading了 就不需要pengding了，这个loading事件就算过去了  " + playStatus)
                    return
                }
            }
        } else {
            if (musicPlayerStatus.playStatus == PlayStatus.Loading) { //如果新状态是loading，旧状态也是loading，那就继续loading吧，不改了
                DynaLog.e("MusicPlayerStatus1 如果来的是loading，并且当前还是loading状态，继续loading吧，不改了  " + playStatus)
                musicPlayerStatus.playStatus = playStatus
                pendingPlayStatus = null
                notifyData()
            } else {
                // 如果新状态是loading，旧状态不是loading，那就等等再loading
                if (!isDelayingLoadEvent) {
                    DynaLog.e("MusicPlayerStatus1 处理来了loading状态的事件：如果当前没loading 但是也没有pending的loading，那就发起一个pending的loading " + playStatus)
                    isDelayingLoadEvent = true
                    // Repeated Loading events during the wait fall into the else branch below, so
                    // at most one delayed Loading is scheduled at a time.
                    handlerOfPlayStatus.postDelayed({
                        // The one-second hold counts from when Loading became visible, not from
                        // when it was requested.
                        loadingStartTime =
                            System.currentTimeMillis() // 延迟发生的时候，更新loading开始的时间
                        // 500毫秒之后还是loading的话，就要更新状态为loading，
                        isDelayingLoadEvent = false
                        musicPlayerStatus.playStatus = PlayStatus.Loading
                        notifyData()
                        val pendingStatus = pendingPlayStatus
                        if (pendingStatus != null) {
                            // A parked status is passed back through setPlayStatus, so it goes
                            // through the same timing rules again.
                            setPlayStatus(pendingStatus) // 如果500毫秒之后还是loading的话，就要更新状态为loading，
                        }
                    }, 500)
                } else { // 尽管当前状态没loading，但是有1个pending的loading，然后又来了loading，就不管了，反正1秒之后还得loading
                    DynaLog.e("MusicPlayerStatus1 虽然当前状态没loading，但是有1个pending的loading，然后又来了loading，就不管了，反正1秒之后还得loading")
                }
            }
        }
    }

    /**
     * cacheValue is the integer form used by toInt and fromInt.
     */
    enum class PlaybackMode(private val cacheValue: Int) {
        ListLoop(1),
        SingleCycle(2),
        RandomCycle(3);

        fun toInt(): Int {
            return cacheValue
        }

        companion object {

            fun fromInt(mode: Int?): PlaybackMode {
                // Null or unknown values fall back to ListLoop; for example fromInt(5) and
                // fromInt(null) both give ListLoop.
                return entries.firstOrNull { mode != null && it.cacheValue == mode } ?: ListLoop
            }
        }
    }

    enum class PlayStatus {
        Paused,
        Loading,
        Playing,
    }
}
