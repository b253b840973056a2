package com.bralevo.wpl.refactoring.data

import com.bralevo.wpl.refactoring.interactor.base.update.UpdateType

/**
 * Reported through the error channel and carries which kind of update applies.
 */
data class UpdateAvailable(
    val updateType: UpdateType
) : CommonError()
