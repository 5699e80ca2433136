/*
 * Builds TimelineNarrativeLargeCard instances from fixed sample models, one function per
 * combination of style and text. There are four card functions: two use the HISTORY_TODAY style
 * with a single artist related item, and two use HEADLINE_NEWS with no related items passed. One
 * further function renders the quote decoration on its own. No state is shared between them, and
 * they can be called in any order.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import kotlinx.collections.immutable.persistentListOf

/**
 * Pairs the longer headline-style title with the shorter body, under the HISTORY_TODAY label and
 * style.
 */
@Composable
internal fun historyTodayArtistCardPreview() {
    TimelineNarrativeLargeCard(
        TimelineNarrativeLargeCardUiModel(
            dayText         = "周一",
            dateText        = "02/01",
            label           = "历史上的今天",
            title           = "从“圆梦一场”到“全国巡演”，跨界的非专业歌手开巡回演唱会，被质疑“情怀变现”",
            body            = "今天是孙燕姿的首张同名专辑发行26周年“没有一个22岁的女生，像她这样唱歌。”一首《天黑黑》，让这位来自新加坡的少女，用自己的独特声线与唱腔，成为了千禧年华语音乐的巨大惊喜。不仅首张专辑一鸣惊人，拿下台湾地区销量冠军，更斩获金曲奖最佳新人，精彩音乐之路由此启航。",
            style           = TimelineNarrativeLargeCardStyle.HISTORY_TODAY,
            relatedItems    = persistentListOf(timelineLargeArtistRelatedItem()),
        )
    )
}

/**
 * Same style and related item as the previous function; only the title and body text change, with
 * this body running one sentence longer.
 */
@Composable
internal fun historyTodayCameraCardPreview() {
    TimelineNarrativeLargeCard(
        TimelineNarrativeLargeCardUiModel(
            dayText         = "周一",
            dateText        = "02/01",
            label           = "历史上的今天",
            title           = "26年前“冷门歌手”孙燕姿偷偷抱着相机",
            body            = "今天是孙燕姿的首张同名专辑发行26周年“没有一个22岁的女生，像她这样唱歌。”一首《天黑黑》，让这位来自新加坡的少女，用自己的独特声线与唱腔，成为了千禧年华语音乐的巨大惊喜。不仅首张专辑一鸣惊人，拿下台湾地区销量冠军，更斩获金曲奖最佳新人，精彩音乐之路由此启航。你的青春里有没有属于孙燕姿的记忆呢？",
            style           = TimelineNarrativeLargeCardStyle.HISTORY_TODAY,
            relatedItems    = persistentListOf(timelineLargeArtistRelatedItem()),
        )
    )
}

/**
 * Declared on BoxScope, so it can only be called from inside a Box content lambda, which
 * NoTopicQuoteDecoration itself requires.
 */
@Composable
internal fun BoxScope.noTopicQuoteDecorationPreview() {
    NoTopicQuoteDecoration()
}

/**
 * Omits relatedItems, so the model's default value for that parameter applies.
 */
@Composable
internal fun headlineNewsComplaintCardPreview() {
    TimelineNarrativeLargeCard(
        TimelineNarrativeLargeCardUiModel(
            dayText      = "周一",
            dateText     = "02/01",
            label        = "头条资讯",
            title        = "巡演官宣开启，情怀争议再起",
            body         = "2026年6月6日，巡演官宣开启《快乐万岁，我们的青春》2026演唱会，但有网友坐不住了，直接打12345投诉。据悉，今年5月，她就在成都连开两场演唱会，1.5万张门票秒没，圆梦个人首场演唱会。网上关于继续办演唱会的评论也两极分化，有人认为大家看线下演出的情感需求，大于听歌本身。更何况，可以看到多位明星嘉宾的撑场，只要有粉丝买账，这个梦为啥不能接着做？有人则认为，长久以来，她无论是现场的唱功，还是能大合唱的歌单，都无法支撑起一整场演唱会，无限制地消耗情怀。",
            style        = TimelineNarrativeLargeCardStyle.HEADLINE_NEWS,
        )
    )
}

/**
 * Differs from the complaint preview only in its longer title and one added comma in the body.
 */
@Composable
internal fun headlineNewsConcertCardPreview() {
    TimelineNarrativeLargeCard(
        TimelineNarrativeLargeCardUiModel(
            dayText      = "周一",
            dateText     = "02/01",
            label        = "头条资讯",
            title        = "从“圆梦一场”到“全国巡演”，跨界的非专业歌手开巡回演唱会，被质疑“情怀变现”",
            body         = "2026年6月6日，巡演官宣开启《快乐万岁，我们的青春》2026演唱会，但有网友坐不住了，直接打12345投诉。据悉，今年5月，她就在成都连开两场演唱会，1.5万张门票秒没，圆梦个人首场演唱会。网上关于继续办演唱会的评论也两极分化，有人认为，大家看线下演出的情感需求，大于听歌本身。更何况，可以看到多位明星嘉宾的撑场，只要有粉丝买账，这个梦为啥不能接着做？有人则认为，长久以来，她无论是现场的唱功，还是能大合唱的歌单，都无法支撑起一整场演唱会，无限制地消耗情怀。",
            style        = TimelineNarrativeLargeCardStyle.HEADLINE_NEWS,
        )
    )
}
