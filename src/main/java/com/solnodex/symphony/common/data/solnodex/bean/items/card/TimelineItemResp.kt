/*
 * Models one timeline entry, tying an activity to its period, artists (as bare ids and as
 * TimelineArtistInfoResp details), releases, city and landing target. Every field is nullable with
 * a null default, so callers must handle any being absent.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

data class TimelineItemResp(
    val action: Action? = null,
    val activityId: String? = null,
    val activityPeriod: TimelineActivityPeriodResp? = null,
    val artistIds: List<String>? = null,
    val artistInfos: List<TimelineArtistInfoResp>? = null,
    val cardTitle: String? = null,
    val cityName: String? = null,
    val contentRelationType: Int? = null,
    val contentText: String? = null,
    val contentTitle: String? = null,
    val coverImage: String? = null,
    val displayDate: String? = null,
    val entityId: String? = null,
    val landingUrl: String? = null,
    val priority: Int? = null,
    val publishTime: String? = null,
    val releaseInfos: List<TimelineReleaseInfoResp>? = null,
    val remark: String? = null,
    val timelineType: Int? = null,
)
