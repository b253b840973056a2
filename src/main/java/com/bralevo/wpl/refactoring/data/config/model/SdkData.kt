/*
 * Describes one SDK entry: only name and key are required, port defaults to 0, and id, host and
 * ssl default to null.
 */
package com.bralevo.wpl.refactoring.data.config.model

data class SdkData(
    val name: String,
    val key: String,
    val id: String? = null,
    val host: String? = null,
    val port: Int? = 0,
    val ssl: Boolean? = null
)
