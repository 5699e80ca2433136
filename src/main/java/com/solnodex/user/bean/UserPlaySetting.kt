/*
 * Holds a user's playback settings as a Serializable data class: tone quality, play mode (1–3),
 * playback speed and the listen-record switch. PlaySpeed also persists itself on its own through
 * the putToSp/spString helpers under one fixed key. It stores a short string code, not the float,
 * and restores by matching that code.
 */
package com.solnodex.user.bean

import com.solnodex.symphony.common.utils.putToSp
import com.solnodex.symphony.common.utils.spString
import java.io.Serializable

data class UserPlaySetting(
    //音质
    var toneQuality: ToneQuality,
    //播放模式 1.列表循环 2.单曲循环 3.随机播放
    var playMode: Int,
    //播放倍速
    var playSpeed: PlaySpeed,
    //收听记录开关, 1:开启 0:关闭
    var openRec: Int

) : Serializable {

    companion object {
        /**
         * 音质 低
         */
        const val ToneQuality_LOW = 100

        /**
         * 音质 中
         */
        const val ToneQuality_MEDIUM = 200

        /**
         * 音质 高
         */
        const val ToneQuality_HIGH = 300

        /**
         * 播放模式 1.列表循环
         */
        const val PlayMode_List_Loop = 1

        /**
         * 播放模式 2.单曲循环
         */
        const val PlayMode_Single_Loop = 2

        /**
         * 播放模式 3.随机播放
         */
        const val PlayMode_random = 3

        /**
         * Changing this breaks Java deserialization of instances that were serialized earlier.
         */
        private const val serialVersionUID = 6889527965985547558L

    }

    /**
    收听记录是否开启
     */
    fun isOpenRec(): Boolean {
        // Every value other than 1, including 0 and unexpected codes, means recording is off.
        return openRec == 1
    }

    enum class PlaySpeed(
        val speed: Float, private val cacheValue: String
    ) {
        /**
         * cacheValue is the persisted token. If an entry's token changes, values saved under the
         * old token fall back to DEFAULT.
         */
        SPEED_0_75(0.75F, "075"),
        SPEED_1_0(1F, "100"),
        SPEED_1_25(
            1.25F, "125"
        ),
        SPEED_1_5(1.5F, "150"),
        SPEED_2_0(2F, "200");

        fun save() {
            cacheValue.putToSp(KEY_PLAY_SPEED)
        }

        companion object {
            private const val KEY_PLAY_SPEED = "player_speed_cache"
            val DEFAULT = SPEED_1_0
            fun getCachedSpeed(): PlaySpeed {
                // A stored "125" gives SPEED_1_25. A missing or unrecognised value gives
                // SPEED_1_0.
                return KEY_PLAY_SPEED.spString().let { value ->
                    PlaySpeed.entries.find { it.cacheValue == value }
                } ?: DEFAULT
            }
        }
    }

    //音质类
    data class ToneQuality(
        var level: Int?, var name: String?

    ) : Serializable

}
