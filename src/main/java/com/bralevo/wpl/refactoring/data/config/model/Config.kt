/*
 * Bundles the wrapper URL, update data, location settings and SDK list as one immutable value.
 */
package com.bralevo.wpl.refactoring.data.config.model

data class Config(
    val wrapperUrl: String,
    val update: UpdateData,
    val location: LocationConfig,
    val sdkList: List<SdkData>
)
