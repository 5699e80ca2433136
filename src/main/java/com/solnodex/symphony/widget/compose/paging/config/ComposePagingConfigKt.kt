package com.solnodex.symphony.widget.compose.paging.config
