/*
 * Records a running duplicates-management load as a new row in MTA_INTEG_LOAD. createLoad
 * assembles the column values in a map and inserts them through SimpleJdbcHelper. Along the way it
 * looks up the data location's UUID by name in MTA_DATA_LOCATION and draws a revision number from
 * the SEQ_REVISION sequence. UUIDs go through a converter taken once from the database dialect, so
 * the new row's key and the looked-up reference share the same stored form.
 */
package com.drarara.mdm.dataui.domain.dups.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.conversion.IDBConverter;
import com.drarara.commons.sql.helper.SimpleJdbcHelper;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsManagerDefinition;
import com.drarara.platform.repository.domain.repository.DirectDupsManagementLoad;

import java.time.Clock;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * JDBC-based DAO implementation for {@link DirectDupsManagementLoad}
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class JdbcDirectDupsManagementLoadDao implements DirectDupsManagementLoadDao{
	private static final String MTA_INTEG_LOAD = "MTA_INTEG_LOAD";
	private static final String MTA_DATA_LOCATION = "MTA_DATA_LOCATION";

	private final DataSource repositoryDataSource;
	
	private final IDBConverter<Object, UUID> uuidConverter;
	/**
	 * CREDATE is stamped from this clock's current instant, so creation times are read in UTC
	 * whatever the server's zone.
	 */
	private final Clock clock = Clock.systemUTC();
	
	public JdbcDirectDupsManagementLoadDao(DataSource repositoryDataSource) {
		this.repositoryDataSource = Preconditions.checkNotNull(repositoryDataSource);
		// The converter handles both directions: it writes the freshly generated row UUID and
		// reads back the data location UUID from a result set.
		this.uuidConverter  = DBMeta.getDialect(repositoryDataSource).uuidConverter();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createLoad(DataLocationName dataLocationName, ApplicationName applicationName, LoadId loadId, String owner, DupsManagerDefinition dupsManagerDefinition) {
		
	    Preconditions.checkNotNull(dataLocationName);
	    Preconditions.checkNotNull(applicationName);
	    Preconditions.checkNotNull(loadId);
	    Preconditions.checkNotNull(owner);
	    
		// Map keys are MTA_INTEG_LOAD column names. Each new load starts with status RUNNING, and
		// CLASSNAME stores the simple name of DirectDupsManagementLoad.
		Map<String,Object> values = new HashMap<>();
		values.put("UUID", this.uuidConverter.convertToDB(UUID.randomUUID()));
		values.put("REVISION", nextRevision());
		values.put("CREDATE", Date.from(this.clock.instant()));
		values.put("CREATOR", owner);
		values.put("CLASSNAME", DirectDupsManagementLoad.class.getSimpleName());
		// The data location UUID is read from the database and then converted back to its database
		// form, because this column refers to that location's row.
		values.put("O_DATALOCATION", uuidConverter.convertToDB(datalocationUUID(dataLocationName)));
		values.put("LOADID", loadId.longValue());
		values.put("STATUS", LoadStatus.RUNNING.name());
		values.put("APP_NAME", applicationName.nameString());
		values.put("DUPSMGR_NAME", dupsManagerDefinition.getName());
		SimpleJdbcHelper.insert(repositoryDataSource, MTA_INTEG_LOAD, values);
	}


	/**
	 * Returns the UUID of the data location with the specified name
	 * @param dataLocationName the name of the data location
	 * @return the UUID
	 */
	private UUID datalocationUUID(DataLocationName dataLocationName) {
		// Selects the UUID column of the MTA_DATA_LOCATION row whose NAME matches the given name,
		// and maps it to a UUID with the dialect converter.
		return SimpleJdbcHelper.select(this.repositoryDataSource, MTA_DATA_LOCATION, 
				SimpleJdbcHelper.Columns.of("UUID"),
				ImmutableMap.of("NAME", dataLocationName.nameString()),
				(rs, rowNum) -> {
					return this.uuidConverter.convertFromDB(rs.getObject("UUID"), UUID.class);
				});
	}

	/**
	 * Returns the next revision from the sequence
	 * @return the next revision
	 */
	private Object nextRevision() {
		// The sequence value is returned exactly as the dialect provides it and stored unconverted
		// in the REVISION column.
		return DBMeta.getDialect(this.repositoryDataSource).nextSeqVal(this.repositoryDataSource, "SEQ_REVISION");
	}
}
