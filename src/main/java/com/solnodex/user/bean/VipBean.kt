/*
 * Serializable VIP membership record with its type, level, deadline and status code. isAvailable
 * treats only status 20 (normal) as usable.
 */
package com.solnodex.user.bean

import java.io.Serializable

data class VipBean(
    var vipType: Int, //vip类型
    var level: Int, //vip会员等级
    var deadline: String?, //vip过期时间
    var status: Int?, //vip状态
) : Serializable {

    companion object {
        /**
         * 会员不可用。
         */
        const val VIP_STATUS_DISABLE: Int = 0

        /**
         * 会员过期。
         */
        const val VIP_STATUS_EXPIRED: Int = 11
        /**
         * 会员冻结中。
         */
        const val VIP_STATUS_FROZEN: Int = 10
        /**
         * 会员状态正常。
         */
        const val VIP_STATUS_NORMAL: Int = 20

        private const val serialVersionUID = 1011294886980433370L

    }

    /**
     * 判断会员状态是否可用
     */
    fun isAvailable(): Boolean {
        // A null status gives false. So does every code other than 20, whether disabled 0, frozen
        // 10, expired 11 or unknown.
        return status != null && status == VIP_STATUS_NORMAL
    }
}
