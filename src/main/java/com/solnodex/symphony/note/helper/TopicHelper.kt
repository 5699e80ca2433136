/*
 * Publishes topic subscribe and unsubscribe events app-wide and tells the dynamic method channel
 * whether the user now follows the topic. Each call to refreshWantRefreshEvent launches on the
 * main thread. It first updates the state flow that collectors watch, then sends the follow flag
 * over the channel.
 */
package com.solnodex.symphony.note.helper

import com.solnodex.symphony.communication.DynMethodChannel
import com.solnodex.symphony.communication.DynMethodNames
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

object TopicHelper {

    const val TOPIC_SUBSCRIBE = "topicSubscribe"
    const val TOPIC_UNSUBSCRIBE = "topicUnsubscribe"

    /**
     * Main dispatcher, so emission and the channel call run on the UI thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * StateFlow skips a value equal to the current one, so a repeated event with identical fields
     * reaches no collector.
     */
    private val _topicSubscribeEvent: MutableStateFlow<TopicEvent> = MutableStateFlow(TopicEvent())
    val topicSubscribeEvent = _topicSubscribeEvent.asStateFlow()

    fun refreshWantRefreshEvent(topicEvent: TopicEvent) {
        coroutineScope.launch {
            _topicSubscribeEvent.emit(topicEvent)
            DynMethodChannel.instance().invokeMethod(
                DynMethodNames.SYNC_TOPIC_NUMBER,
                mapOf("isFollow" to (topicEvent.eventName == TOPIC_SUBSCRIBE))
            )
        }
    }

    data class TopicEvent(
        val eventName: String? = null,
        val timeMillis: Long? = null,
        val entityId: String? = null,
        val whereEmit: String? = null,
    )
}
