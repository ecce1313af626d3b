package com.drarara.platform.idm.core.config

/**
 * The mapping from identity provider groups to platform roles: each entry maps a group, or the
 * groups matching a regular expression, to platform roles; the default roles go to every user.
 */
data class RoleMapping(val entries: Set<MappingEntry>, val defaultRoles: Set<String>) {

    /**
     * A group and the platform roles it maps to; for a regular expression entry,
     * the expression and the replacement that makes the role name from a matching group.
     */
    data class MappingEntry(
        val sourceGroupOrRegex: String,
        val targetRolesOrReplacementString: String,
        val regexMapping: Boolean,
    )
}
