/*
 * Describes one music entry, passing most constructor values by position into EpisodesBean and
 * keeping desc, fileSize and itemNum as properties of its own. The nested objects supply the Int
 * codes for contentType and the String marks for payMark and toneQualityMark.
 */
package com.solnodex.symphony.common.data.solnodex.bean.my.bean

import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.Play

class MyMusicBeanBase(contentType:Int,
                           echoId:Long,
                           name:String,
                           shortName:String?,
                           promptDesc:String? = null,
                           var desc: String? = null,
                           recDesc:String? = null,
                           creatorName:String? = null,
                           pic:String,
                           payMark: String,
                           recMark:String?,
                           toneQualityMark:String? = null,
                           duration:Long?,
                           var fileSize:Int,
                           albumName:String,
                           publishDate:Long,
                           latestEpisodeName:String? = null,
                           /** 标签文案 */
                           tagDesc:String?,
                           favourite: FavouriteBean?,
                           sonicVolume:Float,
                           soundEffect:EpisodesBean.SoundEffect?,
                           copyrightExpired:Int? = null,
                           play: Play? = null,
                           publishStatus:String? = "ONLINE",
                           val itemNum:Int? = null):
    EpisodesBean(contentType, echoId,name,shortName,pic,payMark,recMark,creatorName,duration,
        tagDesc,favourite,sonicVolume,soundEffect,play,publishDate,"null",false,false,null,null,null,null,
        copyrightExpired,publishStatus,albumName){
    /**
     * Declared explicitly so Java serialization uses this version rather than one computed from
     * the class shape.
     */
    companion object {
        private const val serialVersionUID: Long = 4696160734866749165L
    }
    /**
     * Codes come in groups by tens: 10 to 13, 20 to 23, 30 and 31, 60 and 61, and 90.
     */
    object ContentTypeEnums{
        /** AI DJ */
        const val TYPE_10 = 10
        /** 每日推荐 */
        const val TYPE_11 = 11
        /** 私人电台 */
        const val TYPE_12 = 12
        /** 猜你喜欢 */
        const val TYPE_13 = 13

        /** 个人创建的歌单 */
        const val TYPE_20 = 20
        /**
         * TYPE_21 to TYPE_23 carry no label and share the twenties group with TYPE_20.
         */
        const val TYPE_21 = 21
        const val TYPE_22 = 22
        const val TYPE_23 = 23

        /** 个人专辑 */
        const val TYPE_30 = 30
        const val TYPE_31 = 31

        /** 个人收藏的歌曲 */
        const val TYPE_60 = 60
        /** 个人下载的歌曲 */
        const val TYPE_61 = 61

        /** 云盘的歌曲 */
        const val TYPE_90 = 90
    }

    /** VIP标志 */
    object PayMark {
        /**
         * Payment marks are upper snake case Strings, named the same way as the tone quality marks
         * below.
         */
        const val VIP_MARK = "VIP_MARK"
        const val NONE_MARK = "NONE_MARK"
    }

    /** 音质标志 */
    object ToneQualityMark {
        // 标准音质
        const val STANDARD_MARK = "STANDARD_MARK"
         // 高品质
        const val HIGH_QUALITY_MARK = "HIGH_QUALITY_MARK"
         // 无损品质
        const val LOSSLESS_MARK = "LOSSLESS_MARK"
         // HiRes品质
        const val HI_RES_MARK = "HI_RES_MARK"
        // 母带
        const val DYNA_MASTER_MARK = "DYNA_MASTER_MARK"
        // 杜比全景声
        const val DOLBY_ATMOS_MARK = "DOLBY_ATMOS_MARK"
        // 索尼360
        const val SONY_LOSSLESS_MARK = "SONY_LOSSLESS_MARK"
    }
}
