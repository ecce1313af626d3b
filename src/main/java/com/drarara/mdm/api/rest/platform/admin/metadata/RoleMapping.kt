/*
 * Holds default roles plus entries that map a source group to target roles.
 */
package com.drarara.mdm.api.rest.platform.admin.metadata

data class RoleMapping(val defaultRoles: Collection<String>, val entries: Collection<Entry> ){

    /**
     * targetRoles is a single String, not a collection.
     */
    data class Entry(val regexMapping: Boolean, val sourceGroup: String, val targetRoles: String)

}
