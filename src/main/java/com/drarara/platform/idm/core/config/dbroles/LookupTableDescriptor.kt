package com.drarara.platform.idm.core.config.dbroles

/**
 * The database table that lists the roles of each user, one row a user and role.
 */
data class LookupTableDescriptor(val tableName: String, val userColumnName: String, val roleColumnName: String)
