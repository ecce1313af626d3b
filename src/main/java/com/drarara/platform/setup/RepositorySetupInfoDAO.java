/*
 * Reads and writes the status row of MTA_REPOSITORY through the repository data source.
 * getRepositoryInfo maps that row into a RepositorySetupInfo and returns null when there is no row
 * or the table can't be read. updateStatus rewrites status, version, progress and updater in its
 * own transaction. Each call takes a fresh connection or transaction, so no state is kept between
 * calls.
 */
package com.drarara.platform.setup;

import com.drarara.commons.sql.ISQLRowMapper;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.conversion.SqlTimestamp2UtilDateConverter;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.conversion.ConversionUtils;
import com.drarara.commons.util.version.Version;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class RepositorySetupInfoDAO {

    private IPlatformDataSourceProvider mDataSource;

    RepositorySetupInfoDAO(IPlatformDataSourceProvider pRepositoryDataSource) {
        mDataSource = pRepositoryDataSource;
    }
    
    public RepositorySetupInfo getRepositoryInfo() {
        
        
        Connection conn = SQLUtils.getConnection(mDataSource.getRepositoryDatasource());
        try {

            // The current schema comes from the dialect's function, aliased SCHEMA_NAME, because
            // repositories before 3.1.5 build their name from it.
            String sql = "SELECT CREATOR, CREDATE, UPDATOR, UPDDATE, PROGRESS, REPOVERSION, STATUS, REPOTYPE, "
                    + DBMeta.getDialect(conn).currentSchemaFunction() + " SCHEMA_NAME" + " FROM MTA_REPOSITORY";

            ISQLRowMapper<RepositorySetupInfo> sqlRowMapper = new ISQLRowMapper<RepositorySetupInfo>() {

                @Override
                public RepositorySetupInfo mapRow(SQLResultSet rs) {
                    RepositorySetupInfo setupInfo = new RepositorySetupInfo();
                    setupInfo.setCreationUser((String) rs.getObject("CREATOR"));
                    setupInfo.setCreationDate(SqlTimestamp2UtilDateConverter.sqlTimestamp2UtilDate((Timestamp) rs.getObject("CREDATE")));
                    setupInfo.setLastUpgradeUser((String) rs.getObject("UPDATOR"));
                    setupInfo.setLastUpgradeDate(SqlTimestamp2UtilDateConverter.sqlTimestamp2UtilDate((Timestamp) rs.getObject("UPDDATE")));
                    setupInfo.setSetupProgressInfo((String) rs.getObject("PROGRESS"));
                    // STATUS, REPOVERSION and REPOTYPE are parsed from text, so the stored values
                    // must match RepositoryStatus names, the version format and RepositoryType
                    // constants.
                    setupInfo.setSetupStatus(ConversionUtils.convertStringToEnum((String) rs.getObject("STATUS"), RepositorySetupInfo.RepositoryStatus.class));
                    setupInfo.setRepositoryVersion(Version.parseVersion((String) rs.getObject("REPOVERSION")));
                    setupInfo.setRepositoryType(RepositoryType.valueOf((String) rs.getObject("REPOTYPE")));
                    setupInfo.setDatabaseSchema((String) rs.getObject("SCHEMA_NAME"));

                    return setupInfo;
                }
            };
            RepositorySetupInfo setupInfo = SQLUtils.querySingleRow(conn, sql, Collections.<String, Object> emptyMap(), sqlRowMapper); 
            // No row was found: the table can be read but holds no repository.
            if (setupInfo == null) {
                return null;
            }
            
            // repository name is stored since version 3.1.5.
            // for prior versions, it is built.
            if (setupInfo.getRepositoryVersion().isLowerThan(Version.parseVersion("3.1.5"))) {
                setupInfo.setRepositoryName(setupInfo.getRepositoryType()+ " - " + setupInfo.getDatabaseSchema());
            } else {
                // From 3.1.5 on, a second query reads the stored REPONAME.
                String repoName = (String) SQLUtils.querySingleValue(conn, "SELECT REPONAME FROM MTA_REPOSITORY");
                setupInfo.setRepositoryName(repoName);
            }
            return setupInfo;
        }
        catch (SQLCoreException e) {
            // the repository table cannot be read: no repository info
            return null;
        }
        finally {
            // The connection is closed on every path, including both null returns.
            SQLUtils.close(conn);
        }
        
    }
    
    /**
     * A null pProgress clears PROGRESS, as the create job's last task does; pVersion and pStatus
     * are written as text.
     */
    public void updateStatus(final RepositorySetupInfo.RepositoryStatus pStatus, final Version pVersion, final Integer pProgress, final String pUpdator) {
        // Runs inside SQLUtils.execute's transaction callback rather than on a connection supplied
        // by the caller.
        SQLUtils.execute(mDataSource.getRepositoryDatasource(), new ITransactionCallback<Object>() {
            @Override
            public Object doInTransaction(Connection pConnection) {
                Map<String, Object> map = new HashMap<>();
                // There is no WHERE clause, so every row is updated; the create job inserts a
                // single row.
                String update = "update MTA_REPOSITORY set UPDATOR=:V_USERNAME, UPDDATE=current_timestamp, PROGRESS=:PROGRESS, STATUS=:STATUS, REPOVERSION=:REPO_VERSION";
                map.put("V_USERNAME", pUpdator);
                map.put("PROGRESS", pProgress);
                map.put("REPO_VERSION", pVersion.toString());
                map.put("STATUS", pStatus.name());
                
                SQLUtils.executeUpdate(pConnection, update, map);
                return null;
            }
        });
    }

}
