/*
 * Receives true when a network becomes available and false when one is lost.
 */
package com.bralevo.wpl.refactoring.presentation.connectivity

interface ConnectionChangedListener {
    fun onConnectionChanged(connectionAvailable: Boolean)
}
