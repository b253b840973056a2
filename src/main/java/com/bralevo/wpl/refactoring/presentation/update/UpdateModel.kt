/*
 * Immutable holder of the update flags and URL that the presenter reads.
 */
package com.bralevo.wpl.refactoring.presentation.update

class UpdateModel(
        override val isGooglePlay: Boolean,
        override val isForce: Boolean,
        override val updateUrl: String) :
        UpdateContract.Model
