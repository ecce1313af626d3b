/*
 * Records a new direct-delete load as a row in MTA_INTEG_LOAD and returns its load id. The
 * constructor resolves the dialect's UUID converter once. createDirectDeleteLoad then takes a load
 * id from LoadService and a revision from the SEQ_REVISION sequence, and looks up the data
 * location's UUID by name in MTA_DATA_LOCATION before inserting. Every new row starts with status
 * RUNNING and a creation time taken from the injected clock.
 */
package com.drarara.mdm.datahub.services.load.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.conversion.IDBConverter;
import com.drarara.commons.sql.helper.SimpleJdbcHelper;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.mdm.datahub.services.load.DirectDeleteLoadRepository;
import com.drarara.mdm.datahub.services.load.LoadService;
import com.drarara.platform.repository.domain.repository.DirectDeleteLoad;

import java.math.BigDecimal;
import java.time.Clock;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

public class JdbcDirectDeleteLoadRepository implements DirectDeleteLoadRepository {

    private static final String MTA_INTEG_LOAD = "MTA_INTEG_LOAD";
    private static final String MTA_DATA_LOCATION = "MTA_DATA_LOCATION";

    private final DataSource repositoryDataSource;
    private final LoadService loadService;
    private final Clock clock;
    /**
     * Converts between Java UUIDs and the database representation used by the dialect of
     * repositoryDataSource; it serves both the row's own UUID and the data location reference.
     */
    private final IDBConverter<Object, UUID> uuidConverter;

    public JdbcDirectDeleteLoadRepository(DataSource repositoryDataSource, LoadService loadService, Clock clock) {
        this.repositoryDataSource = checkNotNull(repositoryDataSource);
        this.loadService = checkNotNull(loadService);
        this.clock = checkNotNull(clock);
        // Resolved once from the data source's dialect, so every insert and lookup reuses the same
        // converter.
        uuidConverter = DBMeta.getDialect(repositoryDataSource)
                .uuidConverter();
    }

    @Override
    public LoadId createDirectDeleteLoad(DataLocationName dlocName, String deleteAuthor) {
        // Delegates with a null application name, so the APP_NAME column is left out of the
        // insert.
        return createDirectDeleteLoad(dlocName, deleteAuthor, null);
    }

    @Override
    public LoadId createDirectDeleteLoad(DataLocationName dlocName, String deleteAuthor, ApplicationName appName) {
        checkNotNull(dlocName);
        checkNotNull(deleteAuthor);
        // The same id is written to the LOADID column and returned to the caller, linking the
        // caller to the inserted row.
        final LoadId loadId = loadService.nextLoadId();
        Map<String, Object> values = new HashMap<>();
        values.put("UUID", uuidConverter.convertToDB(UUID.randomUUID()));
        values.put("REVISION", nextRevision());
        // CREDATE follows whatever Clock was supplied to the constructor rather than reading the
        // system time directly.
        values.put("CREDATE", Date.from(clock.instant()));
        values.put("CREATOR", deleteAuthor);
        values.put("CLASSNAME", DirectDeleteLoad.class.getSimpleName());
        // The data location is resolved by name to its UUID, which is converted back to the
        // database form for the O_DATALOCATION reference.
        values.put("O_DATALOCATION", uuidConverter.convertToDB(datalocationUUID(dlocName)));
        values.put("LOADID", loadId.longValue());
        values.put("STATUS", LoadStatus.RUNNING.name());
        // APP_NAME is put into the map only when an application name is given; otherwise the
        // insert omits that column.
        if (appName != null) {
            values.put("APP_NAME", appName.nameString());
        }

        SimpleJdbcHelper.insert(repositoryDataSource, MTA_INTEG_LOAD, values);

        return loadId;
    }

    /**
     * Selects the MTA_DATA_LOCATION row whose NAME matches and maps its UUID column back to a UUID
     * through the dialect converter.
     */
    private UUID datalocationUUID(DataLocationName dataLocationName) {
        return SimpleJdbcHelper.select(repositoryDataSource, MTA_DATA_LOCATION,
                ImmutableMap.of("NAME", dataLocationName.nameString()),
                (rs, rowNum) -> uuidConverter.convertFromDB(rs.getObject("UUID"), UUID.class));
    }

    /**
     * Each call draws a fresh value from the SEQ_REVISION sequence through the dialect, so each
     * created load row gets its own revision.
     */
    private BigDecimal nextRevision() {
        return DBMeta.getDialect(repositoryDataSource)
                .nextSeqVal(repositoryDataSource, "SEQ_REVISION");
    }

}
