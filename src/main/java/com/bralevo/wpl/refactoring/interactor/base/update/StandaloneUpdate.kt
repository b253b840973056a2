package com.bralevo.wpl.refactoring.interactor.base.update

/**
 * Update is available as standalone distribution
 * @param url url of the distribution package
 * @param isForce whether the update is forced
 */
data class StandaloneUpdate(val url: String, val isForce: Boolean) : UpdateType()
