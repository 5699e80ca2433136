/*
 * Wraps a server reply made of a string code, a payload of type T and a message, and exposes them
 * through IResponseParser. The network layer uses it to test for success and pull out the data or
 * error text. Success is only an exact match of code against CODE_OK, so every other value,
 * including the business codes in the companion, counts as failure.
 */
package com.solnodex.symphony.common.data.solnodex.bean

import com.solnodex.lib.network.model.IResponseParser

data class DynaResponse<T> (
    var code: String = "",
    var data: T,
    var message: String?
) : IResponseParser<T> {

    /**
     * Uses string equality, so "000000" succeeds while "0" fails, as does the empty constructor
     * default.
     */
    override fun isSuccess(): Boolean {
        return code == CODE_OK
    }

    /**
     * Falls back to "-1" if code holds null at runtime, which Gson can leave in a field that
     * Kotlin types as non-null.
     */
    override val yCode: String
        get() = code ?: "-1"

    // data may be absent; the parser's callers null-check yData before use.
    @Suppress("UNCHECKED_CAST")
    override val yData: T
        get() = data as T

    /**
     * Turns a null message into an empty string so callers always get non-null text.
     */
    override val errorMessage: String
        get() = message ?: ""

    /**
     * Prints under the name BaseBean; for code "000000" with null data and message it gives
     * BaseBean{code='000000', data=null, message='null'}.
     */
    override fun toString(): String {
        return "BaseBean{" +
                "code='" + code + '\'' +
                ", data=" + data +
                ", message='" + message + '\'' +
                '}'
    }

    /**
     * Only CODE_OK is compared inside this class.
     */
    companion object {

        //成功
        const val CODE_OK = "000000"   //正确得到请求的数据
        const val CODE_INTERNAL_ERROR = "FFF999"    //内部错误

        // 服务端返回的业务码
        const val B00001 = "B00001"
        const val B00002 = "B00002"
        const val B00003 = "B00003"
        const val B00004 = "B00004"
        const val B00005 = "B00005"
        const val B00006 = "B00006"
        const val B00007 = "B00007"
        const val B00008 = "B00008"
        const val B00009 = "B00009"
        const val B00010 = "B00010"
        const val B00011 = "B00011"
        const val B00012 = "B00012"
        const val B00013 = "B00013"
        const val B00014 = "B00014"
        const val B00015 = "B00015"
        const val B00016 = "B00016"
        const val B00017 = "B00017"
        const val B00018 = "B00018"
        const val B00019 = "B00019"
        const val B00020 = "B00020"
        const val B00021 = "B00021"
        const val B10002 = "B10002"
        const val B11005 = "B11005"
        const val B12001 = "B12001"
        const val B12002 = "B12002"
        const val B12013 = "B12013"
        const val B17011 = "B17011"
        const val B50001 = "B50001"
        const val B50002 = "B50002"
        const val B50003 = "B50003"
        const val B50004 = "B50004"
        const val B50005 = "B50005"
        const val B50006 = "B50006"
        const val B50007 = "B50007"
        const val B50008 = "B50008"
        const val B50009 = "B50009"
        const val B50010 = "B50010"
        const val B50011 = "B50011"
        const val B50012 = "B50012"
        const val B50013 = "B50013"
        const val B50014 = "B50014"
        const val B50015 = "B50015"
        const val B50016 = "B50016"
        const val B50017 = "B50017"
        const val B50020 = "B50020"
        const val B50021 = "B50021"
        const val B50022 = "B50022"
        const val B80009 = "B80009"
        const val B82003 = "B82003"
        const val B90001 = "B90001"
        const val B90002 = "B90002"
        const val B90003 = "B90003"
        const val B90004 = "B90004"

        /**
         * Each constant's value is the same string as its name, so a match against yCode compares
         * raw codes.
         */
        const val C00001 = "C00001"
        const val C00002 = "C00002"

        /**
         * These follow the same pattern, with each constant's value equal to its name.
         */
        const val A00001 = "A00001"
        const val A00002 = "A00002"
        const val A00003 = "A00003"
        const val A00004 = "A00004"
        const val A00005 = "A00005"
        const val A00006 = "A00006"
        const val A00007 = "A00007"
    }
}
