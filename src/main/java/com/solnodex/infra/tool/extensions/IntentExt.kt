/*
 * Extension functions for building and reading Intents. The flag helpers mutate and return the
 * same Intent so calls can be chained. putExtras stores pairs by their runtime type and also backs
 * setResultOk. The reified launch helpers create explicit Intents for the Activity class T before
 * passing them to startActivity. Readers fall back to a default, or finish the Activity, when a
 * value is absent.
 */
package com.solnodex.infra.tool.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import java.io.Serializable

/**
 * Intent 相关扩展函数
 */

/**
 * 在新任务栈中启动
 */
fun Intent.newTask(): Intent = apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }

/**
 * 清除栈中所有页面
 */
fun Intent.clearTask(): Intent = apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK) }

/**
 * 设置单顶模式
 */
fun Intent.singleTop(): Intent = apply { addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP) }

/**
 * 清除顶部页面
 */
fun Intent.clearTop(): Intent = apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }

/**
 * 类型安全的 putExtra - 支持多个键值对
 */
fun Intent.putExtras(vararg pairs: Pair<String, Any?>): Intent {
    // Branches are tried in order, so a String takes the String overload rather than CharSequence,
    // and a value that is both Parcelable and Serializable is stored as Parcelable; a later pair
    // with the same key overwrites an earlier one.
    pairs.forEach { (key, value) ->
        when (value) {
            is Int -> putExtra(key, value)
            is Long -> putExtra(key, value)
            is Boolean -> putExtra(key, value)
            is Byte -> putExtra(key, value)
            is Char -> putExtra(key, value)
            is Short -> putExtra(key, value)
            is String -> putExtra(key, value)
            is Float -> putExtra(key, value)
            is Double -> putExtra(key, value)
            is CharSequence -> putExtra(key, value)
            is Parcelable -> putExtra(key, value)
            is Serializable -> putExtra(key, value)
            is BooleanArray -> putExtra(key, value)
            is ByteArray -> putExtra(key, value)
            is CharArray -> putExtra(key, value)
            is ShortArray -> putExtra(key, value)
            is IntArray -> putExtra(key, value)
            is LongArray -> putExtra(key, value)
            is FloatArray -> putExtra(key, value)
            is DoubleArray -> putExtra(key, value)
            is Bundle -> putExtra(key, value)
            // A null value is stored as a null String extra, so the key is still present in the
            // extras.
            null -> putExtra(key, null as String?)
            else -> throw IllegalArgumentException("不支持的类型: ${value::class.java.name}")
        }
    }
    return this
}

/**
 * 从 Intent Extras 中获取值，如果不存在则返回默认值
 */
inline fun <reified T : Any> Intent.getExtraOrDefault(key: String, defaultValue: T): T {
    // Dispatches on the reified class: for example, getExtraOrDefault("n", 5) with no "n" extra
    // reaches getIntExtra and returns 5.
    return when (T::class) {
        Int::class -> getIntExtra(key, defaultValue as Int) as T
        Long::class -> getLongExtra(key, defaultValue as Long) as T
        Boolean::class -> getBooleanExtra(key, defaultValue as Boolean) as T
        // The String getter takes no default argument, so a missing or null value falls back to
        // defaultValue here.
        String::class -> getStringExtra(key) as? T ?: defaultValue
        Float::class -> getFloatExtra(key, defaultValue as Float) as T
        Double::class -> getDoubleExtra(key, defaultValue as Double) as T
        else -> (extras?.get(key) as? T) ?: defaultValue
    }
}

/**
 * 判断 Intent 是否包含指定 Key
 */
fun Intent.hasExtra(key: String): Boolean {
    return extras?.containsKey(key) == true
}

/**
 * 将 Intent Extras Bundle 转为 Map
 */
fun Intent.extrasToMap(): Map<String, Any?> {
    return mutableMapOf<String, Any?>().apply {
        extras?.keySet()?.forEach { key ->
            this[key] = extras?.get(key)
        }
    }
}

/**
 * 获取所有 extras 的键
 */
fun Intent.getExtraKeys(): Set<String> {
    return extras?.keySet() ?: emptySet()
}

/**
 * 简化 Activity 启动，使用泛型
 */
inline fun <reified T : Activity> Context.intentFor(block: Intent.() -> Unit = {}): Intent {
    return Intent(this, T::class.java).apply(block)
}


/**
 * 使用指定 Flags 启动 Activity
 */
inline fun <reified T : Activity> Context.startActivityWithFlags(
    flags: Int,
    block: Intent.() -> Unit = {}
) {
    val intent = Intent(this, T::class.java).apply {
        // setFlags replaces any flags the Intent already had, and block runs afterwards so it can
        // add more.
        setFlags(flags)
        block()
    }
    startActivity(intent)
}

/**
 * 清除任务栈并创建新栈启动
 */
inline fun <reified T : Activity> Context.startActivityClearTask() {
    val intent = Intent(this, T::class.java).apply {
        // Assigning flags replaces them: the existing task is cleared and T starts as the root of
        // a new task.
        flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
    }
    startActivity(intent)
}

/**
 * 启动 Activity 并处理 Extras
 */
inline fun <reified T : Activity> Context.startActivity(block: Intent.() -> Unit = {}) {
    val intent = intentFor<T>(block)
    startActivity(intent)
}

/**
 * 安全地从 Intent 获取指定类型的值，获取不到时关闭 Activity
 */
inline fun <reified T : Any> Activity.requireExtra(key: String, block: (T) -> Unit) {
    // A missing key, a null value or a value not of type T all give null here, and then the
    // Activity finishes without running block.
    val value = (intent.extras?.get(key) as? T)
    if (value != null) {
        block(value)
    } else {
        finish()
    }
}

/**
 * 设置成功结果
 */
fun Activity.setResultOk(vararg pairs: Pair<String, Any?>) {
    // Values go through putExtras, so an unsupported type throws IllegalArgumentException.
    setResult(Activity.RESULT_OK, Intent().putExtras(*pairs as Array<out Pair<String, Any>>))
}

/**
 * 返回取消结果
 */
fun Activity.setResultCanceled() {
    setResult(Activity.RESULT_CANCELED)
}
