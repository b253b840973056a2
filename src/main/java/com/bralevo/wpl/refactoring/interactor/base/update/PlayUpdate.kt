package com.bralevo.wpl.refactoring.interactor.base.update

/**
 * Newer version is available in google play
 * @param isForce whether the update is forced
 */
data class PlayUpdate(val isForce: Boolean) : UpdateType()
