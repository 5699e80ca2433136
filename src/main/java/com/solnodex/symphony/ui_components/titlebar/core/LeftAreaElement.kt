package com.solnodex.symphony.ui_components.titlebar.core

/**
 * 左侧区域元素接口
 *
 * 可放入左侧两个槽位（leftSlot1 / leftSlot2）的元素
 */
interface LeftAreaElement : TitleBarElementInterface
