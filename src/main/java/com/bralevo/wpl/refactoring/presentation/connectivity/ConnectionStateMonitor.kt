/*
 * Network callback that forwards availability changes to at most one registered listener,
 * reporting true from onAvailable and false from onLost.
 */
package com.bralevo.wpl.refactoring.presentation.connectivity

import android.net.ConnectivityManager
import android.net.Network

class ConnectionStateMonitor: ConnectivityManager.NetworkCallback() {
    /**
     * Registering a second listener replaces the first; while none is set, network events are
     * dropped.
     */
    private var connectionChangedListener: ConnectionChangedListener? = null

    override fun onAvailable(network: Network?) {
        super.onAvailable(network)
        connectionChangedListener?.onConnectionChanged(true)
    }

    override fun onLost(network: Network?) {
        super.onLost(network)
        connectionChangedListener?.onConnectionChanged(false)
    }

    fun registerListener(connectionChangedListener: ConnectionChangedListener) {
        this.connectionChangedListener = connectionChangedListener
    }

    fun unregisterListener() {
        this.connectionChangedListener = null
    }
}
