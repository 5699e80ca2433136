package com.solnodex.symphony.knowledge.records.cratediggingv2.components
