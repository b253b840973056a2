/*
 * Error variant that holds an optional URL string, which may be null.
 */
package com.bralevo.wpl.refactoring.data

data class ConnectionLostError(
    val url: String?
) : CommonError()
