/*
 * Contract for recording that the user chose to skip an update.
 */
package com.bralevo.wpl.refactoring.interactor.update

interface UpdateInteractor {

    fun skipUpdate()

}
