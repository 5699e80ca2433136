/*
 * Fills in album covers for every preset in parallel on the IO dispatcher, with a semaphore
 * letting at most five lookups run at once. Each preset's single-play cover and list-play cover
 * are written in place, and the same list is returned once all jobs finish.
 */
package com.solnodex.symphony.speaker.manage

import com.solnodex.symphony.common.data.network.dyna.SpeakerPreset
import com.solnodex.symphony.helper.EchoInfoHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore

internal suspend fun List<SpeakerPreset>.fetchGoerdynaAlbumCover(): List<SpeakerPreset> = coroutineScope {
    val semaphore = Semaphore(5)
    val jobs = mutableListOf<Job>()

    this@fetchGoerdynaAlbumCover.forEach { preset ->
        val job = launch(Dispatchers.IO) {
            semaphore.acquire()
            // 使用 try-finally 确保 permit 在任何情况下都会被归还
            try {
                preset.goerdynaPlay?.let { play ->
                    play.cover = EchoInfoHelper.getEchoCover(
                        play.contentType,
                        play.echoId
                    )
                }
                // A list play with no items keeps its existing cover.
                val item = preset.goerdynaListPlay?.items?.firstOrNull()
                if (item != null) {
                    preset.goerdynaListPlay?.cover = EchoInfoHelper.getEchoCover(
                        item.contentType, item.echoId
                    )
                }
            } finally {
                // 确保无论是否发生异常，准入证都一定会被释放
                semaphore.release()
            }
        }
        jobs.add(job)
    }

    // Waits for every cover lookup, so callers see fully updated presets.
    jobs.forEach { it.join() }
    this@fetchGoerdynaAlbumCover
}
