package com.solnodex.component.mall.detail
