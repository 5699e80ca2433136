package com.solnodex.analytics.data

import org.json.JSONObject

/**
 * 用户信息打点属性
 *
 * "dn_login_type"	登陆方式	string	游客、手机号、微信、邮箱、一键登录、其他（字符串说明）
 * "dn_phonenumber"	手机号	string	用户手机号
 * "dn_wx_openid"	微信 OPENID	string	用户微信openid
 * "dn_user_type"	用户类型	string	VIP、普通、游客（字符串说明）
 */

data class AnalyticsUserProperty(
        val loginType:Int,//登录类型
        val isVip: Boolean,//是否是VIP
        val phoneNumber:String,//用户手机号
        val wxOpenId:String//微信用户openid
):TrackProperty{

    override fun putToContainer(container: JSONObject) {
        // Unlisted codes stay visible, e.g. loginType 4 becomes "其他4".
        val dnLoginType: String = when(loginType){
            3-> "邮箱"
            1-> "手机号"
            5-> "一键登录"
            2-> "微信"
            0-> "游客"
            else -> "其他$loginType"
        }
        container.put("dn_login_type",dnLoginType)
        // User type also depends on loginType: code 0 is always reported as 游客, even when isVip is
        // true.
        val dnUserType = when(loginType){
            0-> "游客"
            else->{
                if (isVip) "VIP" else "普通"
            }
        }
        container.put("dn_user_type",dnUserType)
        // Phone number and openid are written even when empty.
        container.put("dn_phonenumber",phoneNumber)
        container.put("dn_wx_openid",wxOpenId)

    }

}
