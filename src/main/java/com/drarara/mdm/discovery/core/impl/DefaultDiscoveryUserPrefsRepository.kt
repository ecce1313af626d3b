/*
 * Stores and loads discovery preferences keyed by user name, through a DAO built over the given
 * JDBC data source.
 */
package com.drarara.mdm.discovery.core.impl

import com.drarara.mdm.discovery.core.domain.DiscoveryUserPrefs
import com.drarara.mdm.discovery.core.domain.DiscoveryUserPrefsDao
import com.drarara.mdm.discovery.core.domain.DiscoveryUserPrefsRepository
import javax.sql.DataSource

class DefaultDiscoveryUserPrefsRepository(repositoryDataSource: DataSource):DiscoveryUserPrefsRepository{

    private val dao=DiscoveryUserPrefsDao(repositoryDataSource)

    override fun save(userName: String, prefs: DiscoveryUserPrefs) {
        dao.set(userName,prefs)
    }

    override fun load(userName: String): DiscoveryUserPrefs {
        // A user with no stored preferences gets DiscoveryUserPrefs.DEFAULT, so load never returns
        // null.
        return dao.get(userName)?:DiscoveryUserPrefs.DEFAULT
    }
}
