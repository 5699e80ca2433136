package com.solnodex.symphony.communication

/**
 * Flutter页面名称常量
 */
object DynFlutterPageNames {
    /**
     * 主页内容页面名称: 动态推荐
     */
    const val mainFeaturedRecommendPage = "mainFeaturedRecommendPage"

    /**
     * 主页内容页面名称: 动态关注的用户
     */
    const val mainFeaturedFollowPage = "mainFeaturedFollowPage"

    /**
     * 主页内容页面名称: 动态关注的线下活动
     */
    const val mainFeaturedActivitiesPage = "mainFeaturedActivitiesPage"
} // object
