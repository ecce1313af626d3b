package com.drarara.platform.setup.repository;

import com.drarara.platform.setup.RepositoryInfo;
import com.drarara.platform.setup.RepositoryInfoDAO;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

/**
 * Administration of the repository database: grants the user of the read-only repository data
 * source the right to read every table of the repository schema.
 */
public class RepositoryAdminService {

	private final DataSource repositoryDataSource;
	private final DataSource repositoryReadOnlyDataSource;
	private final RepositoryInfoDAO repositoryInfoDAO;

	public RepositoryAdminService(DataSource repositoryDataSource, DataSource repositoryReadOnlyDataSource,
			RepositoryInfoDAO repositoryInfoDAO) {
		this.repositoryDataSource = repositoryDataSource;
		this.repositoryReadOnlyDataSource = repositoryReadOnlyDataSource;
		this.repositoryInfoDAO = repositoryInfoDAO;
	}

	/**
	 * Grants select on each table of the repository schema to the read-only user.
	 *
	 * @throws IllegalStateException when there is no repository or a grant fails
	 */
	public void grantReadOnlyAccessToRepository() {
		final RepositoryInfo info = repositoryInfoDAO.getRepositoryInfo();
		if (info == null) {
			throw new IllegalStateException("No repository");
		}
		try (Connection readOnly = repositoryReadOnlyDataSource.getConnection();
				Connection conn = repositoryDataSource.getConnection()) {
			final String grantee = readOnly.getMetaData().getUserName();
			final DatabaseMetaData meta = conn.getMetaData();
			final String quote = meta.getIdentifierQuoteString().trim();
			final List<String> tables = new ArrayList<>();
			try (ResultSet rs = meta.getTables(null, info.getDatabaseSchema(), "%", new String[] { "TABLE" })) {
				while (rs.next()) {
					tables.add(quote + rs.getString("TABLE_SCHEM") + quote + "." + quote + rs.getString("TABLE_NAME") + quote);
				}
			}
			try (Statement stmt = conn.createStatement()) {
				for (String table : tables) {
					stmt.execute("grant select on " + table + " to " + quote + grantee + quote);
				}
			}
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot grant read-only access to the repository", e);
		}
	}
}
