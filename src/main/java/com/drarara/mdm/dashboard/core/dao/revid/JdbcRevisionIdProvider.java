/*
 * Supplies revision IDs from the repository database: each call to next asks the dialect resolved
 * for the data source for the next value of the SEQ_REVISION sequence and wraps it as a
 * RevisionId.
 */
package com.drarara.mdm.dashboard.core.dao.revid;

import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.mdm.dashboard.core.RevisionId;

import javax.sql.DataSource;

public class JdbcRevisionIdProvider implements RevisionIdProvider {

	private final DataSource repositoryDataSource;
	
	public JdbcRevisionIdProvider(final DataSource repositoryDataSource) {
		this.repositoryDataSource = repositoryDataSource;
	}
	
	@Override
	public RevisionId next() {
		// The sequence value arrives as a number and is narrowed with longValue before becoming a
		// RevisionId.
		return RevisionId.valueOf(DBMeta.getDialect(repositoryDataSource).nextSeqVal(repositoryDataSource, "SEQ_REVISION").longValue());
	}
	
}
