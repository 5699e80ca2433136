package com.solnodex.lib.network.model

/**
 * 响应解析器接口，用于解析不同格式的API响应
 * 定义了统一的方法来获取业务状态码、数据和错误信息
 */
interface IResponseParser<T> {
    /**
     * 获取业务状态码
     * 用于标识接口返回的业务结果状态
     */
    val yCode: String get() = "-1"

    /**
     * 获取响应数据
     * 具体的业务数据内容，类型由泛型决定
     */
    val yData: T

    /**
     * 获取错误信息
     * 当请求失败时的错误描述文本
     */
    val errorMessage: String

    /**
     * 判断请求是否成功
     * @return true表示请求成功，false表示请求失败
     */
    fun isSuccess(): Boolean
}
