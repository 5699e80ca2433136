package com.solnodex.infra.tool.validation

object ValidationUtils {

    private val CHINA_MOBILE_PHONE_REGEX = Regex("^1[3-9]\\d{9}$")

    /**
     * 中国大陆手机号：11 位，以 1 开头，第二位为 3-9。Spaces or a country code are not accepted.
     */
    fun isValidChinaPhone(phone: String): Boolean = phone.matches(CHINA_MOBILE_PHONE_REGEX)
}
