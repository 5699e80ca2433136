/*
 * Holds a topic's detail data. Every field has a default, so partial input still builds an
 * instance, and the counts and subscribeStatus fall back to 0.
 */
package com.solnodex.symphony.common.data.solnodex.bean.topic

data class TopicDetail(
        val topicId: String? = null,
        val topicTitle: String? = null,
        val imageUrl: String? = null,
        val description: String? = null,
        val relateUserNum: Int = 0,
        val relateComponent: TopicRelateRelease? = null,
        val subscribeStatus: Int = 0,
        val shareUrl: String? = null,
        val titlePrefix: String? = null,
        val hotLabel: String? = null
)  {

}
