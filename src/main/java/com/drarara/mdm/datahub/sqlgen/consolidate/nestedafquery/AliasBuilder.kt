package com.drarara.mdm.datahub.sqlgen.consolidate.nestedafquery

import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.util.naming.NameUtil

class AliasBuilder(private val dbType: DBType, initialUsedAliases: Collection<String> = emptySet()) {

    /**
     * Copied into a new set, so the caller's collection never changes while aliases are added
     * here.
     */
    val usedAliases: MutableSet<String> = initialUsedAliases.toMutableSet()

    /**
     * Builds an alias derived from the wished name that is not already used,
     * and registers it as used.
     */
    fun buildAlias(wishedName: String): String {
        val alias = NameUtil.convertAnyNameToDBName(dbType.name, wishedName, usedAliases)
        // Registering the alias keeps later calls from returning it again.
        this.usedAliases += alias!!
        return alias
    }
}
