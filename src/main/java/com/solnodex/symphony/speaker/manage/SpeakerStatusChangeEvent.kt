/*
 * Lists the speaker state paths the app subscribes to, each with a request type. The type defaults
 * to "item"; the Bluetooth list uses "rows". The entries are grouped into three subscription sets.
 * Two extensions translate between the enum and the wire format: one builds the JSON request
 * array, and one maps incoming update entities back to entries by path.
 */
package com.solnodex.symphony.speaker.manage

import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerStatusUpdateEntity

enum class SpeakerStatusChangeEvent(val path: String, val type: String = "item") {
    VOLUME("player:volume"),
    PLAYER_CONTROL("player:player/control"),
    METADATA("player:player/data"),
    MUTE("settings:/mediaPlayer/mute"),
    NAME("settings:/deviceName"),
    PLAY_TIME("player:player/data/playTime"),
    PLAY_MODE("settings:/mediaPlayer/playMode"),
    INPUT_SOURCE("settings:/solnodex/master/inputSource"),
    BLUETOOTH("bluetooth:deviceList", "rows"),
    MASTER_GRILL("settings:/solnodex/master/grillEq"),
    SLAVE_GRILL("settings:/solnodex/slave/grillEq"),
    STANDBY("powermanager:target"),
    WISA("solnodex:/ui/debug/wisa/state"),
    SOUND_BALANCE("settings:/solnodex/master/soundBalance"),
    FW_UPDATE_STATUS("firmwareupdate:updateStatus"),
    PRESET0("settings:/solnodex/master/presets/00"),
    PRESET1("settings:/solnodex/master/presets/01"),
    PRESET2("settings:/solnodex/master/presets/02"),

    /**
     * This entry belongs to none of the three subscription groups, so it is never requested.
     */
    BUILD_IN_EVENT_SPEAKER_LOST("speaker_lost");

    companion object {
        internal val deviceListSyncStatus = arrayOf(
            PLAYER_CONTROL,
            METADATA,
            NAME
        )

        internal val currentSpeakerSyncStatus = arrayOf(
            VOLUME,
            MUTE,
            INPUT_SOURCE,
            STANDBY,
            PLAY_TIME,
            WISA,
            SOUND_BALANCE,
            PLAY_MODE,
            FW_UPDATE_STATUS,
            PRESET0,
            PRESET1,
            PRESET2
        )

        internal val settingSyncStatus = arrayOf(
            BLUETOOTH,
            MASTER_GRILL,
            SLAVE_GRILL
        )

        fun List<DynaSpeakerStatusUpdateEntity>.convertToEnum(): List<SpeakerStatusChangeEvent> {
            val types = mutableListOf<SpeakerStatusChangeEvent>()
            for (item in this) {
                // Updates whose path matches no entry are dropped. Duplicates are kept in input
                // order.
                entries.find { it.path == item.path }?.let { types.add(it) }
            }
            return types
        }

        fun Array<SpeakerStatusChangeEvent>.convertToRequestParam(): String {
            // For example, arrayOf(VOLUME, BLUETOOTH) gives
            // [{"path":"player:volume","type":"item"},{"path":"bluetooth:deviceList","type":"rows"}],
            // and an empty array gives "[]". Paths are inserted without escaping.
            return joinToString(separator = ",", prefix = "[", postfix = "]") {
                "{\"path\":\"${it.path}\",\"type\":\"${it.type}\"}"
            }
        }
    }
}
