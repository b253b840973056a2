/*
 * Wraps a single AndroidUpdateData, which Config reaches through its update field.
 */
package com.bralevo.wpl.refactoring.data.config.model

data class UpdateData(val androidUpdateData: AndroidUpdateData)
