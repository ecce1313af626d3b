/*
 * Hands out revision ids by reading the next value of the SEQ_REVISION sequence in the repository
 * database.
 */
package com.drarara.mdm.discovery.core

import com.drarara.commons.sql.meta.DBMeta
import com.drarara.mdm.discovery.core.domain.RevisionId
import javax.sql.DataSource

/**
 * Class used to generate a new revision id
 */
class RevisionIdProvider(private val repositoryDataSource: DataSource) {

    fun nextRevisionId(): RevisionId {
        val revisionId = DBMeta.getDialect(repositoryDataSource)
                .nextSeqVal(repositoryDataSource, "SEQ_REVISION")
        // The sequence value is turned into a Long before being wrapped.
        return RevisionId.valueOf(revisionId.toLong())
    }

}
