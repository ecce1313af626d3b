/*
 * Holds one client id per thread; each thread sees the empty id until set replaces it.
 */
package com.drarara.mdm.appbuilder.backend.adapter.restapi.utils

object ClientIdStore {

    private val threadLocal = ThreadLocal.withInitial { ClientId("") }

    fun set(clientId: ClientId) {
        threadLocal.set(clientId)
    }

    fun get(): ClientId { return threadLocal.get() }
}
