/*
 * Mutable holder for one audio quality option: its type, display name, descriptions, label image
 * URL, required VIP level, rate and audio URL, with strings defaulting to empty.
 */
package com.fenvevia.solnodex_app.music.quality

class FullPlayerMusicBean {
    //音质类型
    var musicQualityType: String? = ""

    //各个音质类型对应的名称（比如普通、高品等）
    var musicQualityTypeName: String? = ""

    //音质描述
    var musicQualityDesc: String? = ""

    //音质标签的url
    var musicQualityLabelUrl: String? = ""

    //音质描述
    var musicQualityFullPlayerDesc: String? = ""

    //音质描述
    var musicQualityFullPlayerSelDesc: String? = ""

    //vip等级
    var vipLevel: Int = 0

    var musicQualityRate: Int = 0

    var musicQualityAudioUrl: String? = ""

}
