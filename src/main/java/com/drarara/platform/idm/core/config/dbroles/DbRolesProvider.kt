package com.drarara.platform.idm.core.config.dbroles

/**
 * The lookup of more user roles in a database table. It takes place only when enabled and both
 * the data source and the table are described.
 */
data class DbRolesProvider(
    val dataSourceDescriptor: DataSourceDescriptor?,
    val lookupTableDescriptor: LookupTableDescriptor?,
    val isEnabled: Boolean,
)
