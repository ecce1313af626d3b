/*
 * Contract for saving and loading preferences by user name; load never returns null.
 */
package com.drarara.mdm.discovery.core.domain

interface DiscoveryUserPrefsRepository {

    fun save(userName: String, prefs: DiscoveryUserPrefs)

    fun load(userName: String): DiscoveryUserPrefs
}
