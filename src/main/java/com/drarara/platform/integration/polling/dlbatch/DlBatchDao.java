/*
 * Writes one load's batch record into the DL_BATCH table of a given data location, looking up that
 * location's DataSource through the provider on each call. The load id is the match key, and every
 * other column is rewritten from the DlBatch, with absent optional values stored as SQL null.
 */
package com.drarara.platform.integration.polling.dlbatch;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.SQLConversionUtils;
import com.drarara.commons.sql.helper.SimpleJdbcHelper;
import com.drarara.commons.util.collections.MapBuilder;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;

import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DlBatchDao {

    /**
     * Table and column names of DL_BATCH on the data location side; the keys of the maps built
     * below must use exactly these names.
     */
    private static final String DL_BATCH = "DL_BATCH";
    private static final String B_LOADID = "B_LOADID";
    private static final String B_LOADCREDATE = "B_LOADCREDATE";
    private static final String B_LOADCREATOR = "B_LOADCREATOR";
    private static final String B_LOADTYPE = "B_LOADTYPE";
    private static final String B_STATUS = "B_STATUS";
    private static final String B_BATCHID = "B_BATCHID";
    private static final String B_SUBMITDATE = "B_SUBMITDATE";
    private static final String B_SUBMITTER = "B_SUBMITTER";
    private static final String B_JOBCOMPLETIONDATE = "B_JOBCOMPLETIONDATE";

    private final DataLocationDataSourceProvider dataLocationDataSourceProvider;
    private final Logger logger = LoggerFactory.getLogger(getClass());

    public DlBatchDao(DataLocationDataSourceProvider dataLocationDataSourceProvider) {
        this.dataLocationDataSourceProvider = Preconditions.checkNotNull(dataLocationDataSourceProvider);
    }

    /**
     * Upsert DL_BATCH
     *
     * @param dataLocationName dlBatch Data Location
     * @param dlBatch          dlBatch to upsert
     */
    public void upsertDlBatch(DataLocationName dataLocationName, DlBatch dlBatch) {
        logger.trace("Upsert {}", dlBatch);
        // The lookup happens on each call, so the DAO keeps no per-location state and one instance
        // serves every data location.
        DataSource dlocDataSource = dataLocationDataSourceProvider.getDataSource(dataLocationName);
        // The load id alone is passed as the match key for the upsert; every other column goes
        // into the value map.
        ImmutableMap<String, Object> whereParameters = ImmutableMap.<String, Object>of(
                B_LOADID, dlBatch.getLoadId().longValue()
        );
        Map<String, Object> updateParameters = MapBuilder.<String, Object>create()
                .put(B_LOADCREDATE, SQLConversionUtils.utilDate2SqlTimestamp(dlBatch.getLoadCreationDate()))
                .put(B_LOADCREATOR, dlBatch.getLoadCreator())
                .put(B_LOADTYPE, dlBatch.getLoadType().name())
                .put(B_STATUS, dlBatch.getLoadStatus().name())
                .put(B_BATCHID, dlBatch.getBatchId().map(BatchId::longValue).orElse(-dlBatch.getLoadId().longValue()))
                .put(B_SUBMITDATE, dlBatch.getSubmitDate().map(SQLConversionUtils::utilDate2SqlTimestamp).orElse(null))
                .put(B_SUBMITTER, dlBatch.getSubmitter().orElse(null))
                .put(B_JOBCOMPLETIONDATE, dlBatch.getBatchCompletionDate().map(SQLConversionUtils::utilDate2SqlTimestamp).orElse(null))
                .build();

        SimpleJdbcHelper.upsert(dlocDataSource, DL_BATCH, whereParameters, updateParameters, ImmutableMap.of());
    }

}
