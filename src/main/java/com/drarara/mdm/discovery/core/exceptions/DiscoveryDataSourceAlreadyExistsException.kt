/*
 * Signals an attempt to create a discovery data source whose name is already stored.
 */
package com.drarara.mdm.discovery.core.exceptions

import com.drarara.mdm.discovery.core.domain.DiscoveryDataSource

class DiscoveryDataSourceAlreadyExistsException(val dataSource: DiscoveryDataSource) :
    Exception("Discovery data source '${dataSource.name}' already exist")
