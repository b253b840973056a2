package com.bralevo.wpl.refactoring.interactor.base.update

/**
 * Latest version is currently running
 */
object NoUpdate : UpdateType()
