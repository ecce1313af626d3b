package com.drarara.mdm.datahub.sqlgen.dml

import com.drarara.commons.sql.meta.DBType

/**
 * Describes a DML statement that is translated into SQL statements depending on the target DB technology.
 */
interface DmlDescriptor {
    /**
     * @param dbType the target DB technology
     * @return a List of DB specific SQL statements.
     */
    fun buildStatements(dbType: DBType): List<String>
}
