/*
 * Returns the NetworkChangeReceiver value itself whenever the provider is invoked, making no new
 * instance.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.network.NetworkChangeReceiver

typealias NetworkChangeReceiverProvider = () -> NetworkChangeReceiver

val networkChangeReceiverProvider: NetworkChangeReceiverProvider = {
    NetworkChangeReceiver
}
