/*
 * Records a skipped update by setting the flag on the shared Repository.
 */
package com.bralevo.wpl.refactoring.interactor.update

import com.bralevo.wpl.refactoring.data.Repository

class UpdateInteractorImpl(private val repository: Repository) : UpdateInteractor {

    override fun skipUpdate() {
        repository.skipUpdate = true
    }
}
