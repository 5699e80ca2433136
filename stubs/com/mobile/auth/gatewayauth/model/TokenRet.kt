// Stand-in for the Aliyun one-click number auth SDK's com.mobile.auth.gatewayauth.model.TokenRet: the JSON a
// token callback carries (code, msg, token).
package com.mobile.auth.gatewayauth.model

import org.json.JSONObject

class TokenRet(var code: String?, var msg: String?, var token: String?) {
    companion object {
        @JvmStatic
        fun fromJson(json: String): TokenRet {
            val o = JSONObject(json)
            return TokenRet(o.optString("code", null), o.optString("msg", null), o.optString("token", null))
        }
    }
}
