package com.solnodex.component.mall.checkout
