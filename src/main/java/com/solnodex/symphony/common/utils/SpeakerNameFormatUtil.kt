package com.solnodex.symphony.common.utils

object SpeakerNameFormatUtil {

    const val DEF_SPEAKER_NAME = "我的Codi"

    /**
     * 表示 Solnodex + ("Aeio/") + Codi + "-" + 6个字母或数字组成的模式。
     */
    val factoryNameRegex = Regex("""Solnodex (?:Aeio/)?Codi-[A-Za-z0-9]{6}""")

    /**
     * Every match anywhere in name is replaced, e.g. "Solnodex Codi-AB12cd" becomes "我的Codi".
     */
    fun formatSpeakerName(name: String): String {
        return name.replace(factoryNameRegex,DEF_SPEAKER_NAME)
    }
}
