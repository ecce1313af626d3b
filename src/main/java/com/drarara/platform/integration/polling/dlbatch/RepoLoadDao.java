/*
 * Reads integration loads, each joined with its optional batch and its data location, from the
 * repository database and turns every row into a RepoLoad. It also records how far each load has
 * been synced. queryRepoLoadsToSync selects loads whose load or batch revision is above the last
 * synced revision, restricted to the given data locations and paginated through the database
 * dialect. updateRepoLoadLastDlBatchSyncedRevision stores a load's combined revision, so the load
 * stops matching until a later revision is stored on the load or its batch. queryRepoLoad fetches
 * one load by id and location. Both queries share one base select and one row mapper, which is
 * tolerant on the sync path and strict on the single lookup.
 */
package com.drarara.platform.integration.polling.dlbatch;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.SQLConversionUtils;
import com.drarara.commons.sql.helper.SimpleJdbcHelper;
import com.drarara.commons.sql.meta.AbstractDialect;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.collections.MapBuilder;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.services.load.LoadType;
import com.drarara.mdm.datahub.services.load.impl.LoadStatusDbUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

@ParametersAndReturnValuesAreNonnullByDefault
public class RepoLoadDao {

    /**
     * Named parameters referenced by the pagination clause that the dialect appends, and bound in
     * queryRepoLoadsToSync.
     */
    private static final String V_PAGE_OFFSET = "V_PAGE_OFFSET";
    private static final String V_PAGE_LIMIT = "V_PAGE_LIMIT";

    /**
     * Maps one joined row to a RepoLoad. With returnNullOnError set, a row that fails to map
     * yields null instead of an exception, and callers must filter those nulls out.
     */
    private static class RepoLoadRowMapper implements RowMapper<RepoLoad> {
        private final boolean returnNullOnError;

        RepoLoadRowMapper(boolean returnNullOnError) {
            this.returnNullOnError = returnNullOnError;
        }

        private final Logger logger = LoggerFactory.getLogger(getClass());

        @Override
        @Nullable
        public RepoLoad mapRow(ResultSet rs, int rowNum) throws SQLException {
            // Declared before the try so the warning can report whichever of the two values was
            // parsed before the failure; either may still be null.
            DataLocationName dataLocationName = null;
            LoadId loadId = null;
            try {
                loadId = LoadId.valueOf(rs.getBigDecimal("B_LOADID"));

                dataLocationName = DataLocationName.valueOf(rs.getString("DL_NAME"));
                // REVISION is the greater of the batch and load revisions, with a missing value
                // treated as 0. For example, a load at 3 with a batch at 5 gives 5, and a load
                // with no batch gives the load's own revision.
                long loadOrBatchRevision = rs.getLong("REVISION");
                DlBatch dlBatch = DlBatch.builder()
                                         .loadId(loadId)
                                         .loadCreator(rs.getString("IL_CREATOR"))
                                         .loadCreationDate( SQLConversionUtils.sqlTimestamp2UtilDate(rs.getTimestamp("IL_CREDATE")))
                                         .loadStatus(LoadStatusDbUtils.createFromDbStatuses(rs.getString("IL_STATUS"), rs.getString("IB_STATUS")))
                                         .loadType(LoadType.fromMdaClassName(rs.getString("IL_CLASSNAME")))
                                         .batchId(Optional.ofNullable(rs.getBigDecimal("IB_BATCHID")).map(BatchId::valueOf))
                                         .submitDate(Optional.ofNullable(SQLConversionUtils.sqlTimestamp2UtilDate(rs.getTimestamp("B_SUBMITDATE"))))
                                         .submitter(Optional.ofNullable(rs.getString("B_SUBMITTER")))
                                         .batchCompletionDate(Optional.ofNullable(SQLConversionUtils.sqlTimestamp2UtilDate(rs.getTimestamp("IB_COMPLETION_DATE"))))
                                         .build();
                return RepoLoad.create(dataLocationName, dlBatch, loadOrBatchRevision);
            } catch (SQLException | RuntimeException e) {
                // When tolerant, a broken row is logged and skipped instead of failing the whole query
                if (returnNullOnError) {
                    logger.warn("Error building RepoLoad for dataLocationName: [{}], loadId: [{}]", dataLocationName, loadId, e);
                    return null;
                }
                // Strict mode lets the original exception escape, which fails the whole query.
                throw e;
            }
        }
    }

    private static final List<String> SELECT_REPO_FOR_SYNC_COLS = List.of(
            "DL_NAME",
            "B_LOADID",
            "IL_CREATOR",
            "IL_CREDATE",
            "IL_STATUS",
            "IB_STATUS",
            "IL_CLASSNAME",
            "IB_BATCHID",
            "B_SUBMITTER",
            "B_SUBMITDATE",
            "IB_COMPLETION_DATE",
            "REVISION"
    );

    /**
     * Base select shared by both queries. It ends inside the where clause after excluding
     * ContinuousLoad, so each extension must begin with "and".
     */
    private static final String SELECT_REPO_LOAD_BASE =  """
    select
      DL.NAME AS DL_NAME,
      IL.LOADID AS B_LOADID,
      IL.CREATOR AS IL_CREATOR,
      IL.CREDATE AS IL_CREDATE,
      IL.STATUS AS IL_STATUS,
      IB.STATUS AS IB_STATUS,
      IL.CLASSNAME AS IL_CLASSNAME,
      IB.BATCHID AS IB_BATCHID,
      IL.BATCH_SUBMITTER AS B_SUBMITTER,
      IL.SUBMIT_DATE AS B_SUBMITDATE,
      IB.COMPLETION_DATE IB_COMPLETION_DATE,
      (case when coalesce(IB.REVISION,0) > coalesce(IL.REVISION,0) then coalesce(IB.REVISION,0) else coalesce(IL.REVISION,0) end) AS REVISION
    from MTA_INTEG_LOAD IL
      inner join MTA_DATA_LOCATION DL on (IL.O_DATALOCATION = DL.UUID)
      left join MTA_INTEG_BATCH IB on IB.R_INTEGLOAD = IL.UUID
    where
      IL.CLASSNAME <> 'ContinuousLoad'
      
""";

    // $$DL_NAMES$$ is replaced with the quoted data location names before execution
    private static final String SELECT_REPO_FOR_SYNC = SELECT_REPO_LOAD_BASE + """
  and (
    IL.LAST_DL_BATCH_SYNCED_REVISION is null
    or IL.LAST_DL_BATCH_SYNCED_REVISION < IL.REVISION\s
    or (IB.REVISION is not null and IL.LAST_DL_BATCH_SYNCED_REVISION < IB.REVISION)
  )
  and DL.NAME in ($$DL_NAMES$$)
order by IL.LOADID desc
""";

    /**
     * Filters on both load id and data location name through named parameters; no pagination is
     * added.
     */
    private static final String SELECT_REPO_LOAD_BY_LOADID = SELECT_REPO_LOAD_BASE + """
  and IL.LOADID = :V_LOADID
  and DL.NAME = :V_DATALOCATION
""";

    private static final String MTA_INTEG_LOAD = "MTA_INTEG_LOAD";

    private final DataSource repoDataSource;
    private final NamedParameterJdbcTemplate repoJdbcTemplate;

    /**
     * The data source is kept as well as the template because the pagination dialect and
     * SimpleJdbcHelper both need it directly.
     */
    public RepoLoadDao(DataSource repoDataSource) {
        this.repoDataSource = Preconditions.checkNotNull(repoDataSource);
        this.repoJdbcTemplate = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repoDataSource);
    }

    public List<RepoLoad> queryRepoLoadsToSync(List<DataLocationName> syncReadyDataLocationNames, int limit) {
        // Returning early avoids building "in ()", which is not valid SQL.
        if (syncReadyDataLocationNames.isEmpty()) {
            return List.of();
        }
        String paginatedQuery = buildSelectRepoLoadsToSync(syncReadyDataLocationNames);
        // The offset is always 0, so each call reads from the top of the descending LOADID order.
        // Rows that fail to map are logged and dropped, so the result can hold fewer than limit
        // loads even when more rows matched.
        return repoJdbcTemplate.query(paginatedQuery, Map.of(V_PAGE_OFFSET, 0, V_PAGE_LIMIT, limit), new RepoLoadRowMapper(true))
                        .stream()
                        .filter(Objects::nonNull)
                        .collect(GuavaCollectors.toImmutableList());

    }

    private String buildSelectRepoLoadsToSync(List<DataLocationName> syncReadyDataLocationNames) {
        // The location names are written into the SQL text as string literals rather than bound as
        // parameters. Each name is rendered by the dialect helper and the results are joined with
        // ", ", so two names produce two comma-separated literals inside the parentheses.
        String query = SELECT_REPO_FOR_SYNC.replace("$$DL_NAMES$$",
                                                    syncReadyDataLocationNames.stream()
                                                                              .map(DataLocationName::nameString)
                                                                              .map(AbstractDialect::toIsoStringLiteral)
                                                                              .collect(Collectors.joining(", "))
        );
        // The dialect is looked up from the data source, and it appends its own pagination clause
        // that refers to the two named parameters.
        return DBMeta.getDialect(repoDataSource).appendPagination(query, V_PAGE_OFFSET, V_PAGE_LIMIT);

    }

    /**
     * Writes the combined revision that was read with this load. The load then stops matching the
     * sync query until its load or batch revision rises above the stored value.
     */
    void updateRepoLoadLastDlBatchSyncedRevision(RepoLoad repoLoad){
        Map<String, Object> setColumns = MapBuilder.<String, Object>create()
                                                   .put("LAST_DL_BATCH_SYNCED_REVISION", repoLoad.getLoadOrBatchRevision())
                                                   .build();
        // The update is keyed by LOADID alone; the data location plays no part here.
        Map<String,Object> where = Map.of("LOADID", repoLoad.getLoadId().longValue());
        SimpleJdbcHelper.updateSingle(repoDataSource,
                                      MTA_INTEG_LOAD,
                                      where,
                                      setColumns);
    }

    public Optional<RepoLoad> queryRepoLoad(DataLocationName dataLocationName, LoadId loadId) {
        try {
            // queryForObject throws EmptyResultDataAccessException when no row matches, which is
            // turned into an empty result below. The strict mapper lets mapping errors propagate
            // to the caller.
            RepoLoad repoLoad = repoJdbcTemplate.queryForObject(
                    SELECT_REPO_LOAD_BY_LOADID,
                    Map.of("V_DATALOCATION", dataLocationName.nameString(), "V_LOADID", loadId.longValue()),
                    new RepoLoadRowMapper(false)
            );
            // The strict mapper never returns null, so this check only satisfies the nullable
            // return of queryForObject.
            return Optional.of(Objects.requireNonNull(repoLoad));
        } catch (final EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }
}
