/*
 * Error variant that carries a LocationCheckResult value.
 */
package com.bralevo.wpl.refactoring.data

import com.bralevo.wpl.refactoring.interactor.base.location.LocationCheckResult

data class CheckLocationError(
    val result: LocationCheckResult
) : CommonError()
