/*
 * Holds an Android update's version string, a force-update flag and an update URL as one immutable
 * value.
 */
package com.bralevo.wpl.refactoring.data.config.model

data class AndroidUpdateData(
    val version: String,
    val isForceUpdate: Boolean,
    val updateUrl: String
)
