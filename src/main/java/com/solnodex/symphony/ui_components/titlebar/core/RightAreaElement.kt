package com.solnodex.symphony.ui_components.titlebar.core

/**
 * 右侧区域元素接口
 *
 * 可放入右侧两个槽位（rightSlot1 / rightSlot2）的元素
 */
interface RightAreaElement : TitleBarElementInterface
