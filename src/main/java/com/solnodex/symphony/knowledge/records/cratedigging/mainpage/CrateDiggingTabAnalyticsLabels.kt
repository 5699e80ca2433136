/*
 * Holds file-private string constants used as analytics labels, covering timeline button and card
 * names and a campaign banner card name.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

private const val TIMELINE_BUTTON_AXIS_CLICK = "点击滑动时间轴"

private const val TIMELINE_CARD_NAME = "时间轴"

private const val TIMELINE_BUTTON_TITLE = "时间轴标题"

private const val TIMELINE_BUTTON_AXIS_DETAIL = "点击滑动时间轴进入详情"

private const val TIMELINE_BUTTON_CARD_CLICK = "点击事件卡片"

private const val TIMELINE_BUTTON_CARD_SWIPE_DETAIL = "滑动事件卡片进入详情"

private const val TIMELINE_BUTTON_CARD_SWIPE = "滑动事件卡片"

private const val BANNER_CAMPAIGN_CARD_NAME = "活动专用banner"

/**
 * These last three are lowercase event_* parameter keys for a timeline event's date, type and id,
 * rather than display labels.
 */
private const val TIMELINE_EVENT_DATE = "event_date"

private const val TIMELINE_EVENT_TYPE = "event_type"

private const val TIMELINE_EVENT_ID = "event_id"
