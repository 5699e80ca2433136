package com.solnodex.common.ui.titlebar.core

/** 左侧区域接口 - 这些元素可以被放置在左槽（左槽1、左槽2） */
interface LeftAreaElement : TitleBarElementInterface
