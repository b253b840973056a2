/*
 * Serializable sealed root of the results that UpdateHelper returns.
 */
package com.bralevo.wpl.refactoring.interactor.base.update

import java.io.Serializable

sealed class UpdateType : Serializable
