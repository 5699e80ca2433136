/*
 * Remote-layer failure carried as an IOException with a message.
 */
package com.solnodex.component.mall.impl.data.remote

import java.io.IOException

internal class MallRemoteDataException(message: String) : IOException(message)
