/*
 * Lists the property keys that trackers write into an event's JSON as constant strings, so the
 * same key spelling is used everywhere; the push keys are the ones
 * AnalyticsPushInfoProperty.putToContainer uses.
 */
package com.solnodex.analytics.data

object SensorParamConstants {
    const val COLLECTION_ID = "collection_id"
    const val COLLECTION_NAME = "collection_name"
    const val COLLECTION_TYPE = "collection_type"
    const val EXPOSURE_DURATION = "exposure_duration"
    const val LIST_ID = "list_id"
    const val LIST_NAME = "list_name"
    const val LIST_TYPE = "list_type"
    const val CONTENT_ID = "content_id"
    const val CONTENT_NAME = "content_name"
    const val CONTENT_TYPE = "content_type"
    const val CARD_ID = "card_id"
    const val CARD_NAME = "card_name"
    const val CARD_TYPE = "card_type"
    const val CARD_OFFSET = "card_offset"
    const val SUB_PAGE_NAME = "sub_page_name"
    const val PAGE_NAME = "page_name"
    const val JIGUANG_ID = "jiguang_id"
    /**
     * This is the only key here with a dn_ prefix and an explicit String type, like the dn_ keys
     * that AnalyticsUserProperty writes as literals.
     */
    const val CHANNEL: String = "dn_channel"
    const val CONTENT_ON_SALE = "on_sale"
    const val CONTENT_OFFSET = "content_offset"
    const val LIST_OFFSET = "list_offset"
    /**
     * These key spellings differ from the constant names, so match fields by the string value, not
     * by the name.
     */
    const val CONTENT_SEARCH = "searchterm"
    const val CONTENT_SEARCH_ASS = "associaterm"


    /**
     * AnalyticsPushInfoProperty writes these five keys, one for each of its fields.
     */
    const val PUSH_ID = "push_id"
    const val PUSH_TITLE = "push_title"
    const val PUSH_CONTENT = "push_content"
    const val CLICK_TARGET = "click_target"
    const val TARGET_URL = "target_url"

    const val PERFORMERS = "performers"
    const val STYLE_OF_MUSIC = "style_of_music"
    const val REFER = "refer"
    const val BUTTON_NAME = "button_name"
    const val CLICK_TYPE = "click_type"
    const val IN_CARD_SEAT = "incard_seat"
    const val SOURCE_CARD_NAME = "source_card_name"
    const val SOURCE_CARD_ID = "source_card_id"
    const val SOURCE_CARD_TYPE = "source_card_type"
    const val SOURCE_CARD_OFFSET = "source_card_offset"
    const val POP_NAME = "pop_name"
    const val SOURCE_PAGE_NAME = "source_page_name"
}
