package com.solnodex.common.ui.titlebar.core

/** 右侧区域接口 - 这些元素可以被放置在右槽（右槽1、右槽2） */
interface RightAreaElement : TitleBarElementInterface
