/*
 * Turns a numeric content type code into its Chinese label through one fixed lookup in
 * getEchoTypeName.
 */
package com.solnodex.symphony.common.utils

object EchoUtils {

    /**
     * Codes without a label come back as their number in text, e.g. 27 gives "27", and null gives
     * an empty string, so the result is never null.
     */
    fun getEchoTypeName(contentType: Int?): String {
        when (contentType) {
            10 -> return "音乐"
            11 -> return "台宣"
            12 -> return "有声节目"
            13 -> return "资讯"
            14 -> return "视频节目"
            15 -> return "图文POST"
            16 -> return "视频POST"
            17 -> return "艺术家"
            18 -> return "创作者"
            19 -> return "播客POST"
            20 -> return "有声专栏"
            21 -> return "歌单"
            22 -> return "专辑"
            23 -> return "电台"
            24 -> return "知识库Release专辑"
            25 -> return "知识库Master专辑"
            26 -> return "知识库Work专辑"
            30 -> return "有声栏目组"
            31 -> return "歌单组"
            40 -> return "歌曲推荐"
            41 -> return "歌单推荐"
            42 -> return "有声节目推荐"
            50 -> return "白噪音"
            60 -> return "资源位"
            61 -> return "资源位组"
            70 -> return "声音设置"
            80 -> return "沉浸音"
            90 -> return "直播"
            100 -> return "自定义"
            101 -> return "H5"
            102 -> return "我的"
            103 -> return "首页POST Feed推荐池"
            104 -> return "个人主页"
            105 -> return "笔记"
            106 -> return "评论"
            113 -> return "唱片箱"
            128 -> return "专栏"
            else -> return contentType?.toString() ?: ""
        }
    }
}
